/*
 * A challenge run confirmed with an empty name field lands at place 1 as ----. A second run left
 * by 返回 stores nothing, so the board text stays the same.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest extends Phone {
  @Test
  public void okWithAnEmptyFieldStoresDashesAtTheTopAndBackStoresNothing() {
    start(true);
    challengeRun(1500);
    waitFor("玩家保存", 10000);
    command("确定");
    waitFor("主菜单", 2000);
    // The expected board is built once and checked both after 确定 and after 返回.
    String board = "  1 : ---- --- " + GameCanvas.currentEntry + "\n"
        + "  2 : Anon --- 00:00\n  3 : Anon --- 00:00\n  4 : Anon --- 00:00\n  5 : Anon --- 00:00\n";
    choose("排行榜");
    waitFor("排行榜", 2000);
    assertEquals(board, text());
    command("返回");
    waitFor("主菜单", 2000);
    challengeRun(1500);
    waitFor("玩家保存", 10000);
    command("返回");
    waitFor("主菜单", 2000);
    choose("排行榜");
    waitFor("排行榜", 2000);
    assertEquals(board, text());
  }
}
