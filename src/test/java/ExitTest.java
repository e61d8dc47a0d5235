/*
 * Choosing 退出游戏 in 主菜单 ends the MIDlet, and the emulator then shows its Launcher.
 */
import org.junit.Test;

public class ExitTest extends Phone {
  @Test
  public void exitInMainMenuEndsTheMidlet() {
    start(true);
    choose("退出游戏");
    waitFor("Launcher", 2000);
  }
}
