/*
 * Checks that 帮助 shows the key help and that 返回 goes back to whichever menu opened it: 主菜单 the
 * first time, then the in-game 副菜单.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest extends Phone {
  @Test
  public void helpShowsTheKeysAndGoesBackWhereItWasOpened() {
    start(true);
    choose("帮助");
    waitFor("帮助", 2000);
    assertTrue(text().contains("游戏一共有十小关") && text().contains("数字键“3”:跳跃"));
    command("返回");
    waitFor("主菜单", 2000);
    newGame("普通模式");
    key(KEY_MENU);
    waitFor("副菜单", 2000);
    choose("帮助");
    waitFor("帮助", 2000);
    command("返回");
    waitFor("副菜单", 2000);
  }
}
