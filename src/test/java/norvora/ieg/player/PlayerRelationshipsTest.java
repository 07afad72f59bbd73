/*
 * Drives the player through a two-member household to the relationships page, answers it, and
 * checks the summary row and that its edit link reopens the page with the stored choice. Ann is
 * added first, so she is the primary member whose relationship to Bob is asked.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The relationships job: the relationships page, its summary and the summary's edit link. */
class PlayerRelationshipsTest {

  /**
   * Labels, not input names: press and inputName find the input whose title is the label or starts
   * with the label and " (".
   */
  private static final String kType = "What is Ann Smith to Bob Smith?";

  private static final String kCarer = "Main carer of this person, though not a parent";

  @Test
  void theRelationshipChosenIsSummarisedAndItsEditLinkShowsItAgain() throws Exception {
    try (PlayerWebApp app = new PlayerWebApp()) {
      app.get("/en_US/IEGPlayer.jsp?executionID=rel1");
      app.press("next", Map.of("First name", "Ann"));
      app.nextUntil("Your household");
      // Each member is the household list's add link and then Next on the loop page, which stores
      // the entry and returns to the household page.
      for (String[] member : new String[][] {{"Ann", "GC1"}, {"Bob", "GC2"}}) {
        app.follow("add-link-202");
        app.press("next", Map.of("First name", member[0], "Last name", "Smith",
            "Gender", member[1]));
      }
      app.press("next", Map.of());

      assertTrue(app.body.contains("<h2 id=\"pageTitleHeading\">Relationships</h2>"));
      assertTrue(app.body.contains("<div title=\"Ann Smith\">Ann Smith</div>"));
      assertTrue(app.body.contains("<div title=\"Bob Smith\">Bob Smith</div>"));
      assertTrue(app.body.contains("<option id=\"RT1\" value=\"RT1\">Husband, wife or partner"));
      assertTrue(app.body.contains("<div class=\"caretakerDiv\">" + kCarer + "<input"));
      app.press("next", Map.of());
      // Next with nothing chosen still moves on, so the relationship is not mandatory; Previous
      // then returns to the relationships page.
      assertEquals("Relationships in your household", app.title(), "not mandatory");
      app.press("previous", Map.of());
      app.press("next", Map.of(kType, "RT2", kCarer, "true"));

      assertTrue(app.body.contains("<h2 id=\"pageTitleHeading\">Relationships in your household"));
      // Tags become spaces and whitespace collapses, so cells such as <td>Ann
      // Smith</td><td>Parent</td> read "Ann Smith Parent".
      String row = app.body.substring(app.body.indexOf("<tbody>"), app.body.indexOf("</tbody>"))
          .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
      assertEquals("Ann Smith Parent Bob Smith Yes Change", row);

      app.follow("cluster-edit-link-null-0");
      assertTrue(app.body.contains("<h2 id=\"pageTitleHeading\">Relationships</h2>"));
      assertEquals("RT2", app.fields().get(app.inputName(kType)));
      assertTrue(app.body.contains("<input checked class=\"ieg-checkbox\""));
    }
  }
}
