import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.EventDispatcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Test helper: starts GameMIDlet in MicroEmulator with no window and plays it as a user would. */
class Phone {
  /**
   * 主菜单's items in order, as StartTest expects them.
   */
  static final String[] MAIN_ITEMS = {"新游戏", "设置", "帮助", "排行榜", "关于", "退出游戏"};
  /**
   * -6 and -7 are the left and right soft keys; 50 and 56 are keys 2 and 8.
   */
  static final int KEY_MENU = -6, KEY_PAUSE = -7, KEY_2 = 50, KEY_8 = 56;

  /** Paint rate the tests play at: the phone painted about ten frames a second. */
  static int fps = 10;
  /**
   * The canvas of the MIDlet last booted.
   */
  static GameCanvas canvas;
  /** Everything the MIDlet printed since the last call of soundLines(). */
  static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

  /** Starts the MIDlet at the phone's paint rate and waits for 主菜单, pressing a key on the first screen if asked. */
  static void start(boolean skipSplash) {
    boot();
    if (skipSplash) {
      // Wait until downBackFrames is loaded before pressing the key.
      while (canvas.downBackFrames == null) { sleep(20); }
      key(KEY_2);
    }
    // Without the skip, three screens of 2 s each come first, hence 9 s.
    waitFor("主菜单", skipSplash ? 1000 : 9000);
  }

  static void boot() {
    final PrintStream out = System.out;
    // Output still reaches the console and is also kept in printed for soundLines().
    System.setOut(new PrintStream(new OutputStream() {
      public void write(int b) {
        out.write(b);
        // Locked because the MIDlet's threads write while soundLines() reads and resets.
        synchronized (printed) { printed.write(b); }
      }
    }, true));
    // Set before the emulator starts, so it paints at this rate.
    EventDispatcher.maxFps = fps;
    Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
    canvas = GameMIDlet.instance.canvas;
  }

  static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current() {
    return access().getCurrent();
  }

  static String title() {
    Displayable d = current();
    // The canvas counts as having no title: null stands for it.
    return d == null || d == canvas ? null : d.getTitle();
  }

  /**
   * Waits until the phone shows the screen with this title (null: the game canvas) and keeps it:
   * the canvas may build a screen twice before the first is shown.
   */
  static void waitFor(String title, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (true) {
      Displayable d = current();
      if (title == null ? d == canvas : d != null && d != canvas && title.equals(d.getTitle())) {
        sleep(200);
        if (current() == d) {
          return;
        }
      }
      if (System.currentTimeMillis() > end) {
        fail("waited " + millis + " ms for " + title + ", shows " + (d == canvas ? "canvas" : title()));
      }
      sleep(20);
    }
  }

  /** Chooses an item of the current list, as the select key does. */
  static void choose(String item) {
    // A ClassCastException follows if the current screen is not a List.
    final List list = (List) current();
    for (int i = 0; i < list.size(); i++) {
      if (list.getString(i).equals(item)) {
        // SELECT_COMMAND carries no item, only the list's selection, so select first.
        list.setSelectedIndex(i, true);
        serially(List.SELECT_COMMAND, list);
        return;
      }
    }
    fail(item + " not in " + list.getTitle());
  }

  /** Gives the current screen's command with this label. */
  static void command(String label) {
    Displayable d = current();
    // The emulator's UI lists the commands added to the current screen.
    Vector commands = access().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command c = ((CommandUI) commands.elementAt(i)).getCommand();
      if (c.getLabel().equals(label)) {
        serially(c, d);
        return;
      }
    }
    fail(label + " not on " + d.getTitle());
  }

  /** Runs the command on the event thread, as the phone does, and waits for it. */
  private static void serially(final Command c, final Displayable d) {
    // An array so the Runnable can set it; it is also the lock.
    final boolean[] done = {false};
    // callSerially runs it on the event thread after events already queued.
    Display.getDisplay(GameMIDlet.instance).callSerially(new Runnable() {
      public void run() {
        access().commandAction(c, d);
        synchronized (done) { done[0] = true; done.notify(); }
      }
    });
    synchronized (done) {
      try {
        // No wait if it already ran; otherwise at most 5 s.
        if (!done[0]) { done.wait(5000); }
      } catch (InterruptedException e) { }
    }
    // Fails if the command has not run within 5 s.
    assertTrue("command ran", done[0]);
  }

  static void key(int code) {
    // A press and a release, as one tap.
    access().keyPressed(code);
    access().keyReleased(code);
  }

  /** The list's items, or a form's text. */
  static String text() {
    StringBuffer sb = new StringBuffer();
    Displayable d = current();
    if (d instanceof List) {
      // One line per item, each ended by a newline.
      for (int i = 0; i < ((List) d).size(); i++) { sb.append(((List) d).getString(i)).append('\n'); }
    } else {
      Form f = (Form) d;
      for (int i = 0; i < f.size(); i++) {
        // Only StringItems count, joined with nothing between; a text field is left out.
        if (f.get(i) instanceof StringItem) { sb.append(((StringItem) f.get(i)).getText()); }
      }
    }
    return sb.toString();
  }

  /** Starts a game from 主菜单 in the given mode and waits until the runner runs. */
  static void newGame(String mode) {
    chooseMode(mode);
    waitUntilRunning();
  }

  /** Chooses 新游戏 and the mode in 主菜单: the canvas counts down to the run. */
  static void chooseMode(String mode) {
    choose("新游戏");
    waitFor("游戏模式", 2000);
    choose(mode);
    // The canvas shows at once and counts down on its own.
    waitFor(null, 2000);
  }

  static void waitUntilRunning() {
    long end = System.currentTimeMillis() + 8000;
    // lastPattern stays -1 until the run begins.
    while (canvas.lastPattern == -1) {
      assertTrue("the run starts", System.currentTimeMillis() < end);
      sleep(20);
    }
  }

  static void changeLane() {
    // From lane 1, key 2 goes to lane 0; from any other lane, key 8 goes to lane 1.
    key(canvas.playerState[2] == 1 ? KEY_2 : KEY_8);
  }

  static boolean hit() {
    int s = canvas.playerState[3];
    // States 4, 5 and 8 count as a hit.
    return s == 4 || s == 5 || s == 8;
  }

  /** Changes lane away from each obstacle, as long as the run lasts or until millis have passed. */
  static void dodge(long millis) {
    long end = System.currentTimeMillis() + millis;
    // Stops early once the canvas is no longer shown or the runner is home (state 6).
    while (System.currentTimeMillis() < end && current() == canvas && canvas.playerState[3] != 6) {
      // Only when the obstacle is in the runner's lane and he runs.
      if (canvas.obstacleType >= 0 && canvas.lastPattern == canvas.playerState[2] && canvas.playerState[3] == 1) {
        changeLane();
        // Give the lane change time to act before looking again.
        sleep(60);
      }
      // Fails at the first hit.
      assertFalse("dodged", hit());
      sleep(5);
    }
  }

  /** Steps into the lane of the next obstacle and waits until the runner hits it. */
  static void hitNext() {
    long end = System.currentTimeMillis() + 5000;
    while (!hit()) {
      assertTrue("the runner hits an obstacle", System.currentTimeMillis() < end);
      if (canvas.obstacleType >= 0 && canvas.playerX > 40 && canvas.lastPattern != canvas.playerState[2]) {
        changeLane();
        sleep(60);
      }
      sleep(5);
    }
  }

  /** Plays a challenge run: dodges for millis, then hits the next obstacle. */
  static void challengeRun(long millis) {
    newGame("挑战模式");
    dodge(millis);
    hitNext();
  }

  /** The Sound stand-in's lines printed since the last call. */
  static int soundLines() {
    String s;
    // Read and reset under the lock, so no line is counted twice or lost.
    synchronized (printed) { s = printed.toString(); printed.reset(); }
    int n = 0;
    for (int i = s.indexOf("Sound: "); i >= 0; i = s.indexOf("Sound: ", i + 1)) { n++; }
    return n;
  }

  static void sleep(long millis) {
    // An interruption ends the sleep early and is ignored.
    try { Thread.sleep(millis); } catch (InterruptedException e) { }
  }
}
