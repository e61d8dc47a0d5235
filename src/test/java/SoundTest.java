/*
 * Turns sound off in 设置 and checks that a hit prints no Sound line. It then turns sound on from
 * 副菜单 during a run and checks that the next hit prints at least one. soundLines() is called before
 * each hit to discard earlier output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest extends Phone {
  @Test
  public void soundOffSilencesTheClipsAndSoundOnRestoresThem() {
    start(true);
    choose("设置");
    waitFor("设置", 2000);
    choose("声音关");
    waitFor("主菜单", 2000);
    newGame("普通模式");
    soundLines();
    hitNext();
    sleep(1500);
    assertEquals("no clip while the sound is off", 0, soundLines());
    waitFor("主菜单", 8000);
    newGame("普通模式");
    key(KEY_MENU);
    waitFor("副菜单", 2000);
    choose("设置");
    waitFor("设置", 2000);
    choose("声音开");
    waitFor("副菜单", 2000);
    choose("继续游戏");
    waitFor(null, 2000);
    soundLines();
    hitNext();
    sleep(500);
    assertTrue("the hit is heard again", soundLines() >= 1);
  }
}
