// Starts the game in MicroEmulator's window at the paint rate of the phone it was made for,
// about ten frames a second: GameCanvas asks for its next frame from inside paint(), so with
// no cap a run races by as fast as the host can paint.
public class Start {
    public static void main(String[] args) {
        org.microemu.device.ui.EventDispatcher.maxFps = 10;
        org.microemu.app.Main.main(new String[] {"GameMIDlet"});
    }
}
