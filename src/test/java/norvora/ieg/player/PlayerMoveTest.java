/*
 * Drives the web player through moving between pages: next stores answers in the engine's format,
 * and previous shows them again. It also covers errors that keep the page open, a stale sync
 * token, finishing on the last page, save and exit, and plain exit. Each test uses its own
 * execution id, so their states stay apart.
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

/** The move jobs: answering a page and moving on, errors, finish, save and exit. */
class PlayerMoveTest {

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
  void nextStoresTheAnswersAndBackShowsThem() throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=move1");
    app.press("next", Map.of("First name", "Ann", "Date of birth", "05/03/1990",
        "Gender", "GC1"));

    assertEquals("Work", app.title());
    // Stored answers use engine formats: the date as yyyyMMdd and an unticked boolean as "false".
    Map<String, String> stored = IEGEngine.getAnswers("move1");
    assertEquals("Ann", stored.get("FirstName"));
    assertEquals("19900305", stored.get("DateOfBirth"));
    assertEquals("false", stored.get("Student"));
    assertEquals("GC1", stored.get("Gender"));

    // Going back needs the current sync token, taken from the page's hidden field.
    app.get("/en_US/ProcessScript.do?action=previous&executionID=move1&synctoken="
        + app.fields().get("syncToken"));

    assertEquals("Personal details", app.title());
    assertEquals("Ann", app.fields().get(app.inputName("First name")));
    assertEquals("05/03/1990", app.fields().get(app.inputName("Date of birth")));
    assertTrue(app.body.contains("<option id=\"GC1\" selected value=\"GC1\">"));
  }

  @Test
  void anEmptyMandatoryAnswerAndABadDateBringThePageBack() throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=move2");
    // An empty mandatory answer and an impossible date are both reported on the same page.
    app.press("next", Map.of("First name", "", "Date of birth", "31/02/1990"));

    assertEquals("Personal details", app.title());
    assertTrue(app.body.contains(
        "<li class=\"level-error\"><span>Error</span><div>First name must be entered."));
    assertTrue(app.body.contains(
        "<li class=\"level-error\"><span>Error</span><div>Date of birth is not a valid date. Enter it as dd/MM/yyyy."));
    // The bad date is shown again as it was typed, and the engine stays on the first page.
    assertEquals("31/02/1990", app.fields().get(app.inputName("Date of birth")));
    assertEquals("P1", IEGEngine.getCurrentPageID("move2"));

    // On reload the error list is gone, because messages are shown only once.
    app.get("/en_US/IEGPlayer.jsp?executionID=move2");
    assertFalse(app.body.contains("ieg-error-messages"), "messages are shown once");
  }

  @Test
  void theEngineRefusesAPageThatIsOutOfDate() throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=move6");
    // A sync token that does not match is refused; the same page is shown with an error.
    app.get("/en_US/ProcessScript.do?action=previous&executionID=move6&synctoken=stale");

    assertEquals("Personal details", app.title());
    assertTrue(app.body.contains("<li class=\"level-error\"><span>Error</span><div>This page is out of date."),
        app.body);
  }

  @Test
  void nextOnTheLastPageFinishesAndSaveAndExitOrExitQuit() throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=move3");
    app.press("next", Map.of("First name", "Ann"));
    app.press("next", Map.of("Occupation", "Baker"));
    app.nextUntil("Anything else");
    assertEquals("Anything else", app.title());

    app.press("next", Map.of("Comments", "None"));
    // Next on the last page redirects to the finished page for this execution.
    assertTrue(app.url.contains("/ieg/finished.html?executionID=move3&"), app.url);
    assertTrue(app.body.contains("Thank you"));

    app.get("/en_US/IEGPlayer.jsp?executionID=move4");
    // Save and exit stores the valid date but not the empty first name, and it does not stop on
    // the mandatory error.
    app.press("save_and_exit", Map.of("First name", "", "Date of birth", "05/03/1990"));
    assertTrue(app.url.contains("/ieg/saved.html?executionID=move4&"), app.url);
    assertEquals("19900305", IEGEngine.getAnswers("move4").get("DateOfBirth"));
    assertEquals(null, IEGEngine.getAnswers("move4").get("FirstName"));

    app.get("/en_US/IEGPlayer.jsp?executionID=move5");
    app.press("next", Map.of("First name", "Ann"));
    app.press("next", Map.of("Occupation", "Baker"));
    app.nextUntil("Anything else");
    // Exit leaves without storing the answers of the current page.
    app.press("exit", Map.of("Comments", "Not kept"));
    assertTrue(app.url.contains("/ieg/saved.html?executionID=move5&"), app.url);
    assertEquals(null, IEGEngine.getAnswers("move5").get("Comments"));
  }
}
