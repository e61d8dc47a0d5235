import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NormalModeTest extends Phone {
  @Test
  public void runnerWithNoInputHitsAnObstacleAndTheGameReturnsToMainMenu() {
    boot();
    // Unlike start(), the key is pressed during the second splash, not the first.
    while (canvas.imgSplashB == null) { sleep(20); }
    key(KEY_8); // a key during the second splash goes to 主菜单 at once, and the game plays on
    waitFor("主菜单", 1000);
    newGame("普通模式");
    // Drop earlier output so only this run's sounds are counted.
    soundLines();
    long end = System.currentTimeMillis() + 10000;
    while (!hit()) {
      assertTrue("an obstacle in the runner's lane stops him", System.currentTimeMillis() < end);
      sleep(20);
    }
    waitFor("主菜单", 6000);
    assertTrue("the hit and the game over sound", soundLines() >= 2);
  }
}
