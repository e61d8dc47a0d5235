import com.nokia.mid.sound.Sound;

//This class supports playing sound effects and controlling the mute control.

class SoundPlayer {
    // Actual "Sound" object used by this class...
    private Sound sound;

    /**
     * Static, so muting applies to every SoundPlayer; 0 means sound on and any other value mutes.
     * It is checked only when a clip starts.
     */
    public static int muteFlag= 0; //whether the game sound is mute
    public static int mode=0;
    private boolean idle=true;

     //sound information
    byte[] clipGameOver = {(byte)0x2,(byte)0x4A,(byte)0x3A,(byte)0x40,(byte)0x4,(byte)0x0,(byte)0x19,(byte)0x18,
                                     (byte)0x82,(byte)0xAC,(byte)0x30,(byte)0xC4,(byte)0x91,(byte)0x62,
                                     (byte)0xD,(byte)0x30,(byte)0xCB,(byte)0xC,(byte)0x30,(byte)0xAB,
                                     (byte)0x9,(byte)0xB4,(byte)0x0};

    byte[] clipHit = {(byte)0x2,(byte)0x4A,(byte)0x3A,(byte)0x40,(byte)0x4,(byte)0x0,(byte)0x9,(byte)0x18,
                      (byte)0x82,(byte)0xB0,(byte)0x2B,(byte)0x0,(byte)0x0};

    byte[] clipHome={(byte)0x2,(byte)0x4A,(byte)0x3A,(byte)0x40,(byte)0x4,(byte)0x0,(byte)0x21,(byte)0x18,
                                  (byte)0x82,(byte)0xB0,(byte)0x2D,(byte)0x2,(byte)0xB5,(byte)0x21,(byte)0x2,
                                  (byte)0x14,(byte)0x31,(byte)0x3,(byte)0x50,(byte)0x31,(byte)0x52,(byte)0xC,
                                  (byte)0x39,(byte)0x52,(byte)0x10,(byte)0x21,(byte)0x44,(byte)0x91,(byte)0x40,
                                  (byte)0x0};

    public SoundPlayer() {

    }

    // --- Implementation ---

    // Play a static clip - delist old clip and clean memory

     public void playClip(byte[] clip){
         //delist old clip and clean memory
         sound = null;
         // Dropping the old Sound before collecting lets its memory be reclaimed before the new
         // one is built, so only one clip is held.
         System.gc();

         // Now create our new Sound object...
         sound = new Sound(clip,Sound.FORMAT_TONE);

         // only play when not muted
         if (muteFlag== 0) {
             // Plays the clip once; when muted the Sound is still built but never played.
             sound.play(1);
             idle=false;
         }
     }

}
