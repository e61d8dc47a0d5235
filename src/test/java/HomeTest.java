/*
 * Dodges every obstacle of a normal run until the runner reaches home (state 6) and times the run.
 * It then waits for lastPattern to return to -1 as the round ends, and checks that the next run
 * starts on stage 2 with the canvas still shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class HomeTest extends Phone {
  @Test
  public void runnerWhoDodgesEachObstacleReachesHomeAfter18sAndRound2Begins() throws Exception {
    start(true);
    newGame("普通模式");
    long t0 = System.currentTimeMillis();
    dodge(25000);
    long t = System.currentTimeMillis() - t0;
    assertEquals("home", 6, canvas.playerState[3]);
    // dodge(25000) returns as soon as state 6 is reached, so t measures the run itself, which must
    // fall between 18 and 21 s.
    assertTrue("after 18 s of running, not " + t, t > 18000 && t < 21000);
    long end = System.currentTimeMillis() + 8000;
    while (canvas.lastPattern != -1) {
      assertTrue("the round ends", System.currentTimeMillis() < end);
      sleep(20);
    }
    waitUntilRunning();
    Field stage = GameCanvas.class.getDeclaredField("stageIndex");
    stage.setAccessible(true);
    assertEquals(2, stage.getInt(canvas));
    assertSame(canvas, current());
  }
}
