/*
 * Shows the game canvas and drives it from one background thread that, while the canvas's running
 * flag is set, sleeps, requests garbage collection and asks for a repaint. The static instance
 * lets exit() close the application from anywhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

    static GameMIDlet	instance;
    GameCanvas 		canvas;
    Thread		thread;
    
    public GameMIDlet(){
        super();

        this.canvas = new GameCanvas(this);
        instance = this;
        this.thread = new Thread(this);
    }

    // --- IMPLEMENTATION ---

    // MIDlet implementation...
    public void startApp(){
        Display.getDisplay(this).setCurrent(canvas);
        // startApp can run again after a pause, and this check keeps Thread.start from being
        // called twice on the same thread.
        if(!thread.isAlive()) thread.start();
    }
    public void pauseApp(){}
    public void destroyApp(boolean force){}
    public static void exit(){
        //Cleanup
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
    // Game loop...
    public void run(){
        // Main Loop...
        while(true) {
            if(canvas.running){
                // Sleep...
                try{
                    // A 110 ms pause limits the loop to about nine repaints per second.
                    Thread.sleep(110);
                } catch(Exception e){}

                // Collect Garbage...
                System.gc();

                // Redraw the canvas...
                canvas.repaint();
            }
        }
  }
}
