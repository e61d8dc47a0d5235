/*
 * Opens 副菜单 with the left soft key during a normal run and exits from it, which reaches Launcher.
 */
import org.junit.Test;

public class GameMenuExitTest extends Phone {
  @Test
  public void exitInTheGameMenuEndsTheMidlet() {
    start(true);
    newGame("普通模式");
    key(KEY_MENU);
    waitFor("副菜单", 2000);
    choose("退出游戏");
    waitFor("Launcher", 2000);
  }
}
