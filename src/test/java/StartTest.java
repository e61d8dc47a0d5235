import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Phone {
  @Test
  public void companyScreenAndTwoSplashesThenMainMenu() {
    long t0 = System.currentTimeMillis();
    start(false);
    assertTrue("three screens of two seconds each come first", System.currentTimeMillis() - t0 > 6000);
    assertEquals(String.join("\n", MAIN_ITEMS) + "\n", text());
  }
}
