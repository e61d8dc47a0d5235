import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChallengeTest extends Phone {
  @Test
  public void runOfASecondOrMoreAsksForANameAndRunOf0000ForNone() {
    fps = 20; // the first obstacle must reach the runner within the run's first second
    start(true);
    challengeRun(0);
    waitFor("主菜单", 10000);
    // A run that ends before its first second stores 00:00 and asks for no name.
    assertEquals("00:00", GameCanvas.currentEntry);
    challengeRun(1500);
    waitFor("玩家保存", 10000);
    // Entries read mm:ss, so string order is time order.
    assertTrue(GameCanvas.currentEntry.compareTo("00:01") >= 0);
  }
}
