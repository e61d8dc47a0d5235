/*
 * Plays a normal run and steers into each obstacle's lane. When x is between 28 and 52, it jumps
 * (51) over types 0 and 1, both counted as a stone, squats (54) under a cane (type 3), and dodges
 * trees (type 2) until a stone and a cane are cleared. It then jumps at a tree and checks that the
 * runner is knocked down, state 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObstacleRulesTest extends Phone {
  @Test
  public void aJumpClearsAStoneASquatACaneButNotATree() {
    start(true);
    newGame("普通模式");
    boolean[] cleared = new boolean[4];
    int handled = -1, kind = -1;
    long end = System.currentTimeMillis() + 90000;
    while (!hit()) {
      assertTrue("met a stone, a cane and a tree", System.currentTimeMillis() < end);
      int x = canvas.playerX, type = canvas.obstacleType, lane = canvas.playerState[2];
      // A handled obstacle counts as cleared only once patternIndex has moved past it and no hit
      // ended the loop.
      if (canvas.patternIndex != handled && kind >= 0) {
        cleared[kind] = true; // the last one is behind the runner
        kind = -1;
      }
      if (type < 0 || canvas.playerState[3] != 1) {
        sleep(5);
      } else if (x > 52 && canvas.lastPattern != lane) {
        changeLane(); // face it
        sleep(60);
      } else if (x <= 52 && x > 28 && canvas.patternIndex != handled) {
        handled = canvas.patternIndex;
        kind = type == 1 ? 0 : type;
        if (kind == 2 && !(cleared[0] && cleared[3])) {
          changeLane(); // dodge the tree until the others are cleared
          kind = -1;
        } else {
          key(kind == 3 ? 54 : 51);
        }
      }
      sleep(5);
    }
    assertTrue("cleared a stone and a cane", cleared[0] && cleared[3]);
    assertEquals("knocked by the tree he jumped at", 2, kind);
    assertEquals(4, canvas.playerState[3]);
  }
}
