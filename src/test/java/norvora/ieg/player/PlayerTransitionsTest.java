/*
 * Checks two ways of showing the player: the main-content fragment fetched on its own, whose
 * inline script carries the JSON update of the sections panel, progress bar and page title, and
 * the player in a dialog, moved through its pages up to the modal finish redirect. One web app
 * serves both tests, and each test uses its own execution ID so the engine's per-execution state
 * stays apart.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvora.interfaces.IEGPageNavigatorPkg.IEGEngine;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The in-page transition's main content with its JSON update, and the player in a dialog. */
class PlayerTransitionsTest {

  private static PlayerWebApp app;

  @BeforeAll
  static void start() throws Exception {
    app = new PlayerWebApp();
  }

  @AfterAll
  static void stop() throws Exception {
    app.close();
  }

  @Test
  void theMainContentComesWithTheJSONUpdateOfThePanels() throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=trans1");
    app.press("next", Map.of("First name", "Ann"));

    app.get("/en_US/IEGPlayerMainContent.jsp?executionID=trans1");
    assertFalse(app.body.contains("<html"));
    assertTrue(app.body.contains("<div aria-label=\"Questions\" id=\"main\""));
    // Without (?s) the dot stops at line ends, so the update script must be on one line; the
    // greedy group runs to the last ");});</script>", taking the whole argument of
    // updateManager.update.
    Matcher update = Pattern.compile("<script id=\"jsonUpdate\">.*?updateManager\\.update\\("
        + "(.*)\\);\\}\\);</script>").matcher(app.body);
    assertTrue(update.find(), "JSON update");
    JSONObject json = new JSONObject(update.group(1));
    JSONObject current = json.getJSONObject("sectionspanel").getJSONArray("sections")
        .getJSONObject(0);
    assertEquals("selected", current.getString("state"));
    assertEquals("About you (the section you are in)", current.getString("title"));
    assertEquals("10 % complete", json.getJSONObject("progressbar").getString("progressText"));
    assertEquals(8, json.getJSONObject("progressbar").getInt("progressWidth"));
    assertEquals("Work", json.getJSONObject("pagetitle").getString("pageTitle"));
  }

  @Test
  void aDialogMovesOnWithinItselfAndEndsOnTheModalFinishRedirect() throws Exception {
    // Opened with o3ctx, the page has the dialog's actions panel with its own Next, and the
    // content's Next stays only as a hidden button.
    app.get("/en_US/IEGPlayer.jsp?executionID=trans2&o3ctx=256");
    assertTrue(app.body.contains("<div class=\"actions-panel\""));
    assertTrue(app.body.contains("<span class=\"middle next\">Next</span>"));
    assertTrue(app.body.contains(
        "<input HIDEFOCUS=\"true\" class=\"hidden-button\" name=\"__o3btn.next\""),
        "the content's own Next button is hidden behind the dialog's");

    app.press("next", Map.of("First name", "Ann"));
    assertTrue(app.url.contains("/GetIEGState.do?executionID=trans2&"), app.url);
    // The web app loads classes parent-first, so the test reads the same engine state the player
    // changed.
    assertEquals("P2", IEGEngine.getCurrentPageID("trans2"));
    assertTrue(app.body.contains("<div class=\"actions-panel\""));
    app.nextUntil("Anything else");
    assertEquals("P3", IEGEngine.getCurrentPageID("trans2"));

    // Next on the last page finds no further page, so the engine marks the script finished and the
    // dialog ends on the redirect.
    app.press("next", Map.of());
    assertTrue(app.url.contains("/IEGModalFinishRedirect.jspx?redirect="), app.url);
    assertTrue(app.body.contains("href=\"/ieg/finished.html?executionID=trans2&amp;"),
        app.body);
  }
}
