import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest extends Phone {
  @Test
  public void companyScreenAndTwoSplashesThenMainMenu() throws Exception {
    long t0 = System.currentTimeMillis();
    start(false);
    // Company screen and two splashes of 2 s each: over 6 s in all.
    assertTrue("three screens of two seconds each come first", System.currentTimeMillis() - t0 > 6000);
    assertEquals(String.join("\n", MAIN_ITEMS) + "\n", text());

    // The phone pauses the MIDlet (a call, say) and resumes it with startApp once more.
    MIDletAccess app = MIDletBridge.getMIDletAccess(GameMIDlet.instance);
    // No assertion: a second startApp must only not throw.
    app.pauseApp();
    app.startApp();
  }
}
