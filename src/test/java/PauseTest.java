/*
 * Pauses a normal run with the right soft key for about 3.3 s and checks that playerX stands
 * still, no hit occurs and the canvas stays shown. It then resumes, dodges until home, and checks
 * that more than 21.5 s have passed in all, so the paused time is not counted in the run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends Phone {
  @Test
  public void rightSoftKeyStopsTheRunAndItsClockThenResumesIt() {
    start(true);
    newGame("普通模式");
    long t0 = System.currentTimeMillis();
    key(KEY_PAUSE);
    sleep(300);
    int x = canvas.playerX;
    sleep(3000);
    assertEquals("the obstacle stands still", x, canvas.playerX);
    assertFalse(hit());
    assertSame(canvas, current());
    key(KEY_PAUSE);
    sleep(600);
    assertNotEquals("the run goes on", x, canvas.playerX);
    dodge(30000);
    assertEquals("home", 6, canvas.playerState[3]);
    assertTrue("the pause is not counted in the 18 s", System.currentTimeMillis() - t0 > 21500);
  }
}
