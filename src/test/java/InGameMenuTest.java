/*
 * Opens 副菜单 with the left soft key and checks its five items. It resumes with 继续游戏 and checks that
 * the run moved on, then opens the menu again and leaves by 回主菜单.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class InGameMenuTest extends Phone {
  @Test
  public void leftSoftKeyOpensTheMenuWhichResumesOrReturnsToMainMenu() {
    start(true);
    newGame("普通模式");
    key(KEY_MENU);
    waitFor("副菜单", 2000);
    assertEquals("继续游戏\n设置\n帮助\n回主菜单\n退出游戏\n", text());
    int x = canvas.playerX;
    choose("继续游戏");
    waitFor(null, 2000);
    dodge(600);
    // x is read before resuming, and after 600 ms of dodged running playerX must no longer equal
    // it.
    assertNotEquals("the run goes on", x, canvas.playerX);
    key(KEY_MENU);
    waitFor("副菜单", 2000);
    choose("回主菜单");
    waitFor("主菜单", 2000);
  }
}
