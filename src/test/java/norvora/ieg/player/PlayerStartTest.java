/*
 * Opens the start URL in the embedded web app and checks page 1: its title and help text, the
 * field labels with the mandatory marker on First name, the gender options, the form target and
 * the Next and Save and Exit buttons.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start job: the README's URL shows page 1 of the sample script. */
class PlayerStartTest {

  @Test
  void startURLShowsTheFirstPage() throws Exception {
    try (PlayerWebApp app = new PlayerWebApp()) {
      app.get("/en_US/IEGPlayer.jsp?executionID=start1");

      assertEquals(200, app.status);
      String page = app.body;
      assertTrue(page.contains("<h2 id=\"pageTitleHeading\">Personal details</h2>"), page);
      assertTrue(page.contains("<h3 class=\"titleWithHelp\">Your details</h3>"));
      assertTrue(page.contains("Enter your first name as it appears on your documents."));
      // (?s) lets .* cross lines, so matches() over the whole page checks that the mandatory
      // marker directly follows the First name label.
      assertTrue(page.matches("(?s).*<span class=\"field-label-text\">First name</span>"
          + "<span class=\"mandatory\">.*"));
      for (String label : new String[] {"Date of birth", "Full-time student", "Gender"}) {
        assertTrue(page.contains("<span class=\"field-label-text\">" + label + "</span></td>"));
      }
      assertTrue(page.contains("type=\"checkbox\""));
      assertTrue(page.contains("<option id=\"GC1\" value=\"GC1\">Female</option>"));
      // press() posts to this form id, resolved against the page URL, so the execution ID must be
      // in it.
      assertEquals("ProcessScript.do?executionID=start1", app.attribute("form", "id"));
      assertTrue(page.contains("name=\"__o3btn.next\""));
      assertTrue(page.contains("name=\"__o3btn.save_and_exit\""));
    }
  }
}
