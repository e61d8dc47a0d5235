/*
 * Opens 关于 from 主菜单, compares the form's whole text with the expected publisher and studio lines,
 * then checks that its 返回 command goes back to 主菜单.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest extends Phone {
  @Test
  public void aboutShowsThePublisherAndGoesBackToMainMenu() {
    start(true);
    choose("关于");
    waitFor("关于", 2000);
    assertEquals("发行商：示例发行公司\nhttp://games.publisher.example\n\n制作商：示例工作室\nwww.studio.example", text());
    command("返回");
    waitFor("主菜单", 2000);
  }
}
