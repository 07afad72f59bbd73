/*
 * Drives the player through a PlayerWebApp and checks both the HTML it renders and the answers
 * IEGEngine stores for each execution. One app is created before all tests and closed after them.
 * Each test uses its own executionID, so the two executions keep separate answers. The flow goes
 * from a first page taking the first name, past a second page, to "Your home" (Q1), then "Car and
 * names" and "Check your answers"; back steps through these pages in reverse.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import norvora.interfaces.IEGPageNavigatorPkg.IEGEngine;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The other question kinds and the engine-driven cluster features of pages Q1 to Q3. */
class PlayerQuestionKindsTest {

  /**
   * Shared by both tests; body and title() reflect the page of the last get or press.
   */
  private static PlayerWebApp app;

  @BeforeAll
  static void start() throws Exception {
    app = new PlayerWebApp();
  }

  @AfterAll
  static void stop() throws Exception {
    app.close();
  }

  /** Opens page Q1 of a new execution. */
  private static void openYourHome(String executionID) throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=" + executionID);
    app.press("next", Map.of("First name", "Ann"));
    app.press("next", Map.of());
    assertEquals("Your home", app.title());
  }

  /** The answers of page Q1, by the titles of their inputs. */
  private static Map<String, String> yourHome(String hasCar) {
    return Map.ofEntries(Map.entry("Flat", "HT2"), Map.entry("Oil", "HE3"),
        Map.entry("You have a car", hasCar), Map.entry("English", "LA1"),
        Map.entry("French", "LA3"), Map.entry("Region - Region", "RE2"),
        Map.entry("Date you moved in (day)", "5"), Map.entry("Date you moved in (month)", "3"),
        Map.entry("Date you moved in (year)", "1990"),
        Map.entry("Name of the home (in the local language)", "Teach na Mara"));
  }

  /**
   * Sends the previous action with the syncToken field of the current page, so it needs a page
   * already loaded.
   */
  private void back(String executionID) throws Exception {
    app.get("/en_US/ProcessScript.do?action=previous&executionID=" + executionID
        + "&synctoken=" + app.fields().get("syncToken"));
  }

  @Test
  void theOtherKindsRenderAndTheirAnswersComeBackAfterNextAndBack() throws Exception {
    openYourHome("kinds1");
    String page = app.body;
    assertTrue(page.contains("<div class=\"codetableRadioDiv\"><fieldset"), "radio buttons");
    assertTrue(page.contains("<fieldset class=\"indentedRadioContentDiv\"><legend "
        + "class=\"sectionTabCurrentTextSpan\"><span>Main heating</span></legend><div "),
        "indented radios, titled once");
    // The backreference \1 requires the label's for attribute to equal the radio's own id.
    assertTrue(page.matches("(?s).*id=\"(__o3fi\\d+_-?\\d+)\" name=\"__o3fi\\d+\" title=\"Gas\" "
        + "type=\"radio\" value=\"HE1\"><label aria-hidden=\"true\" for=\"\\1\">.*"),
        "a radio's labels point at the radio");
    assertTrue(page.matches("(?s).*<fieldset class=\"multiSelectContentDiv\" id=\"Languages\">"
        + ".*type=\"checkbox\" value=\"LA4\".*"), "multi-select");
    assertTrue(page.contains("<th class=\"addPaddingRight\">Country</th>"
        + "<th class=\"addPaddingLeft\">Region</th>"), "hierarchy");
    assertTrue(page.contains("Choose your country, then the region within it.</p>"),
        "help beside a hierarchy without its label");
    assertTrue(page.contains("<option value=\"3\">March</option>"), "three-field date");
    // The DateIcon's targetID must equal the id of the input titled "Best date for a visit", again
    // through the backreference.
    assertTrue(page.matches("(?s).*<input [^>]*id=\"(__o3fi\\d+)\"[^>]*title=\"Best date for a "
        + "visit\".*data-dojo-type=\"cm.DateIcon\" datePattern=\"dd/MM/yyyy\"[^>]*targetID=\"\\1\""
        + " today=\"Today\">.*"), "date picker");
    assertTrue(page.contains("<td class=\"display-text-value\" style=\"width: 55%\">Give the "
        + "<b>name of your home</b>"), "display text");
    assertTrue(page.contains("<td class=\"divider\"><hr/></td>"), "divider");
    assertTrue(page.contains("<td class=\"containerField\">"), "inline container");
    assertTrue(page.contains("<td style=\"width: 55%\">&nbsp;</td>"), "skip field");
    assertTrue(page.contains("Tick this if you own or lease a car that you use at home.</p>"
        + "<p><a class=\"policyQuestionLinkDefault dialogPolicy\" "
        + "href=\"https://www.example.org/policy/cars\""), "field help and policy");
    assertTrue(page.contains("href=\"https://www.example.org/legislation/cars\""));

    // hasCar false, so this run never shows the car cluster.
    app.press("next", yourHome("false"));

    assertEquals("Car and names", app.title());
    Map<String, String> stored = IEGEngine.getAnswers("kinds1");
    assertEquals("HT2", stored.get("HomeType"));
    assertEquals("HE3", stored.get("Heating"));
    assertEquals("RE2", stored.get("Region"));
    // The three date inputs, day 5, month 3 and year 1990, are stored as the single value
    // "19900305".
    assertEquals("19900305", stored.get("MovedIn"));
    assertEquals("Teach na Mara", stored.get("HomeName"));

    back("kinds1");

    assertEquals("Your home", app.title());
    page = app.body;
    // After back, every option chosen on Q1 must come back checked.
    for (String checked : new String[] {"Flat", "Oil", "English", "French"}) {
      assertTrue(page.matches("(?s).*<input checked[^>]* title=\"" + checked + "\".*"), checked);
    }
    // Polish was never chosen and must stay unchecked.
    assertFalse(page.matches("(?s).*<input checked[^>]* title=\"Polish\".*"));
    assertTrue(page.contains("<option selected title=\"Ireland\" value=\"CO1\">"));
    assertTrue(page.contains("<option selected title=\"Munster\" value=\"RE2\">"));
    assertTrue(page.contains("<option selected value=\"5\">5</option>"));
    assertTrue(page.contains("<option selected value=\"3\">March</option>"));
    assertTrue(page.contains("<option selected value=\"1990\">1990</option>"));
    assertEquals("Teach na Mara",
        app.fields().get(app.inputName("Name of the home (in the local language)")));
  }

  @Test
  void theEngineShowsHidesLocksCollapsesAndExplainsClusters() throws Exception {
    openYourHome("kinds2");
    // hasCar true, so the conditional cluster c501 must be visible on the next page.
    app.press("next", yourHome("true"));

    assertEquals("Car and names", app.title());
    String page = app.body;
    assertTrue(page.contains("<div aria-live=\"assertive\" class=\"cluster conditional visible\" "
        + "id=\"c501\"><h3>Your car</h3>"), "conditional cluster shown");
    assertTrue(page.matches("(?s).*<span class=\"field-label-text read-only-label\">First name"
        + "</span>.*<td class=\"field-level-help-cell\">Ann</td>.*"), "read-only answer");
    assertTrue(page.contains("<div class=\"infoMessage-text\">Your first name is kept as you "
        + "gave it on the first page.</div>"), "informational message");
    assertTrue(page.contains("class=\"expand-collapse-img expanded-element\""), "expanded");

    // Only the car and name inputs are sent; the first name is shown read-only from page one.
    app.press("next", Map.of("Make of car", "Volvo", "Name you like to be called", "Annie"));

    assertEquals("Check your answers", app.title());
    page = app.body;
    assertTrue(page.contains("<td class=\"field-level-help-cell\">Ann</td>"), "text view");
    assertTrue(page.contains("<td class=\"field-level-help-cell\">No</td>"), "boolean view");
    assertTrue(page.contains("<td class=\"field-level-help-cell\">Flat</td>"), "code view");
    assertTrue(page.contains("<label style=\"padding-right: 3px;\">LA1</label>"
        + "<label style=\"padding-right: 3px;\">LA3</label>"), "multi-select view");
    assertTrue(page.contains("read-only-value\">Ireland</td><td class=\"codetable-hierarchy-"
        + "container-read-only read-only-value\">Munster</td>"), "hierarchy view");

    // After back from the check page, the expand-collapse image of "Car and names" shows as
    // collapsed.
    back("kinds2");

    assertTrue(app.body.contains("class=\"expand-collapse-img collapsed-element\""), "collapsed");
    // A second back reaches Q1. Answering it again with hasCar false must hide c501, so visibility
    // follows the latest answer.
    back("kinds2");
    app.press("next", yourHome("false"));

    assertEquals("Car and names", app.title());
    assertFalse(app.body.contains("id=\"c501\""), "conditional cluster hidden");
  }
}
