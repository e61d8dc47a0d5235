/*
 * Replaces the canvas's Random with one whose nextInt() returns a fixed list of draws, calls
 * pickObstacle once for each draw, and records every obstacleType it leaves.
 */
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class ComboRuleTest extends Phone {
  @Test
  public void aThirdObstacleOfTheSameKindInARowIsDrawnAgain() {
    start(true);
    final int[] kinds = {2, 2, 2, 3, 3, 3, 0};
    canvas.random = new Random() {
      int next;
      public int nextInt() { return kinds[next++]; }
    };
    StringBuffer picked = new StringBuffer();
    for (int i = 0; i < kinds.length; i++) {
      canvas.pickObstacle();
      picked.append(canvas.obstacleType).append(' ');
    }
    // Draws 2 and 2 stand, and the third 2 leaves -1. The three 3s do the same, and the final 0
    // stands because it breaks the run.
    assertEquals("2 2 -1 3 3 -1 0 ", picked.toString());
  }
}
