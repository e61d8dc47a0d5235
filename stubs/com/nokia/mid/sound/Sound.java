// Stand-in for Nokia UI API's Sound, the phone's tone player (a device, not rebuilt here):
// it makes no sound and prints one line for each clip played.
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    private final byte[] data;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loop) {
        System.out.println("Sound: tone clip of " + data.length + " bytes, loop " + loop);
    }
}
