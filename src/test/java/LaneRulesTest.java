/*
 * During the countdown, key 8 moves the runner to lane 1 at y 96, key 2 moves him to lane 0 at y
 * 84, a second 2 changes nothing, and key 51 starts no jump. Once running, keepsLaneWhile presses
 * jump (51, state 2) or squat (54, state 7) and then a lane key. It checks that the lane holds
 * until that state ends and only then changes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaneRulesTest extends Phone {
  @Test
  public void laneChangesOnlyFromTheOtherLaneAndOnlyWhileRunningJumpsOnlyAfterTheCountdown() {
    start(true);
    chooseMode("普通模式");
    assertLane(1, 96, KEY_8);
    assertLane(0, 84, KEY_2);
    assertLane(0, 84, KEY_2);
    press(51);
    assertEquals("no jump during the countdown", 1, canvas.playerState[3]);
    waitUntilRunning();
    while (canvas.obstacleType < 0 || canvas.playerX >= 20) { // then the next obstacle is a second away
      dodge(50);
    }
    keepsLaneWhile(51, 2);
    keepsLaneWhile(54, 7);
  }

  /** Jumps or squats, and changes lane at once: only once he runs again does the runner change lane. */
  private static void keepsLaneWhile(int action, int state) {
    int lane = canvas.playerState[2];
    int change = lane == 1 ? KEY_2 : KEY_8;
    key(action);
    key(change);
    // Waits until state 1 (running) has given way to the jump or squat before reading the state
    // and lane.
    while (canvas.playerState[3] == 1) { sleep(5); }
    sleep(30);
    assertEquals(state, canvas.playerState[3]);
    assertEquals("no lane change while jumping or squatting", lane, canvas.playerState[2]);
    while (canvas.playerState[3] == state) { sleep(5); }
    assertLane(1 - lane, lane == 1 ? 84 : 96, change);
  }

  private static void assertLane(int lane, int y, int keyCode) {
    press(keyCode);
    assertEquals(lane, canvas.playerState[2]);
    assertEquals(y, canvas.playerState[1]);
  }

  private static void press(int keyCode) {
    key(keyCode);
    sleep(150);
  }
}
