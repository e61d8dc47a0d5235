/*
 * Shows the empty board as five Anon lines of 00:00. It then records two challenge runs, a 5 s
 * dodge named AAAA and a 1.2 s dodge named BBBB, and checks that the longer time comes first, the
 * shorter second, and the rest stay Anon.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class LeaderboardTest extends Phone {
  @Test
  public void fivePlacesLongestRunFirstNewRecordSlottedInOrder() {
    start(true);
    choose("排行榜");
    waitFor("排行榜", 2000);
    String anon = "Anon --- 00:00\n";
    assertEquals("  1 : " + anon + "  2 : " + anon + "  3 : " + anon + "  4 : " + anon + "  5 : " + anon, text());
    command("返回");
    waitFor("主菜单", 2000);
    String longer = record(5000, "AAAA");
    String shorter = record(1200, "BBBB");
    assertTrue(longer + " > " + shorter, longer.compareTo(shorter) > 0);
    choose("排行榜");
    waitFor("排行榜", 2000);
    assertEquals("  1 : AAAA --- " + longer + "\n  2 : BBBB --- " + shorter + "\n"
        + "  3 : " + anon + "  4 : " + anon + "  5 : " + anon, text());
    command("返回");
    waitFor("主菜单", 2000);
  }

  private static String record(long millis, String name) {
    challengeRun(millis);
    waitFor("玩家保存", 10000);
    ((TextField) ((Form) current()).get(0)).setString(name);
    command("确定");
    waitFor("主菜单", 2000);
    // currentEntry holds the run's time in the board's 00:00 form, so string order matches time
    // order.
    return GameCanvas.currentEntry;
  }
}
