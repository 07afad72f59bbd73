/*
 * Drives one execution through the script and checks the navigation aids on each page. These cover
 * the section states, the progress values, the page title text, the person tabs with their images,
 * the links, and notes that persist across pages. A second test writes a copy of the configuration
 * with horizontal sections into the test classpath and clears the ResourceBundle cache. It then
 * checks the header panel's window and arrows, and removes the copy again.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvora.interfaces.IEGPageNavigatorPkg.IEGEngine;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The navigation aids: sections panel, progress bar, banner, page title, person tabs, notes. */
class PlayerNavigationAidsTest {

  private static PlayerWebApp app;

  @BeforeAll
  static void start() throws Exception {
    app = new PlayerWebApp();
  }

  @AfterAll
  static void stop() throws Exception {
    app.close();
  }

  /** The text of each element with that start tag, markup dropped. */
  private static List<String> texts(String startTag, String endTag) {
    // Both tags are regular expressions matched lazily over line breaks, so each match is the text
    // of one element.
    List<String> texts = new ArrayList<String>();
    Matcher text = Pattern.compile("(?s)" + startTag + "(.*?)" + endTag).matcher(app.body);
    while (text.find()) {
      texts.add(text.group(1).replaceAll("<[^>]*>", "").trim());
    }
    return texts;
  }

  /**
   * The notes field is the first textarea on the page.
   */
  private static String notesName() {
    Matcher notes = Pattern.compile("<textarea [^>]*name=\"([^\"]*)\"").matcher(app.body);
    assertTrue(notes.find(), "notes field");
    return notes.group(1);
  }

  @Test
  void theAidsFollowTheExecution() throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=aids1");
    // At the start the current section is selected and the later sections are disabled.
    assertEquals(List.of("About you"), texts("<tr class=\"selected\">", "</tr>"));
    assertEquals(List.of("Your household", "Finishing"),
        texts("<tr class=\"disabled\">", "</tr>"));
    assertEquals(List.of("0 % complete"), texts("<span class=\"completedText\">", "</span>"));
    assertEquals(List.of("QuestionnaireQuestionnaire"),
        texts("<td class=\"logoCell\">", "</td>"));
    assertTrue(app.body.contains("<div class=\"notes\">Notes</div>"));

    // The extra map fills the notes field, which has no label of its own to find it by.
    app.press("next", Map.of("First name", "Ann"), Map.of(notesName(), "Call after five"));
    assertEquals("Call after five", app.fields().get(notesName()));
    // The notes are stored in the engine as well as shown on the next page.
    assertEquals("Call after five", IEGEngine.getNotes("aids1"));
    app.nextUntil("Your household");
    app.follow("add-link-202");
    app.press("next", Map.of("First name", "Ann", "Gender", "GC1", "Date of birth", "05/03/1980"));
    app.follow("add-link-202");
    app.press("next", Map.of("First name", "Tim", "Gender", "GC2", "Date of birth", "01/06/2020"));
    app.press("next", Map.of());
    app.press("next", Map.of("What is Ann to Tim?", "RT2"));
    app.nextUntil("Anything else");

    // After moving on, the earlier sections become enabled links and the current one is selected.
    assertEquals(List.of("Finishing"), texts("<tr class=\"selected\">", "</tr>"));
    assertEquals(List.of("About you", "Your household"),
        texts("<tr class=\"enabled\">", "</tr>"));
    // The test pins both the bar width and the title text of the progress bar.
    assertTrue(app.body.contains("<div class=\"completedDiv\" style=\"width: 72%;\" "
        + "title=\"90% complete\">"));
    assertEquals(List.of("FINISHING ANYTHING ELSE"),
        texts("<td class=\"progressTextWithNotes\">", "</td>"));
    // Each person tab, current or known, gives its text up to the next tag; there is one tab per
    // member in the order added.
    assertEquals(List.of("Ann", "Tim"), texts("<td class=\"(?:current|known)Person\"[^>]*>", "<"));
    assertTrue(app.body.contains("src=\"../servlet/resource?r=woman.png\""));
    assertTrue(app.body.contains("src=\"../servlet/resource?r=boy.png\""));
    assertEquals(List.of("PolicyLegislationPrint"), texts("<div class=\"Links\">", "</div>"));
    assertEquals("Call after five", app.fields().get(notesName()));

    // A section link moves the engine to that section's page.
    app.follow("section-link-0");
    assertEquals("P1", IEGEngine.getCurrentPageID("aids1"));
    assertEquals(List.of("About you"), texts("<tr class=\"selected\">", "</tr>"));
  }

  /**
   * With the horizontal style the panel sits in the header with two of the three sections; its
   * arrows move that window, and a section link still goes to the section's page.
   */
  @Test
  void theHorizontalPanelMovesWithItsArrows() throws Exception {
    // The copy is written under target/test-classes so that the bundle loaded from the classpath
    // sees the horizontal style.
    Path shadow = Paths.get("target/test-classes/ieg-config-properties.properties");
    // Properties files are read and written as ISO-8859-1, so characters outside ASCII keep their
    // bytes.
    String settings = new String(Files.readAllBytes(
        Paths.get("src/main/resources/ieg-config-properties.properties")), "ISO-8859-1");
    Files.write(shadow, settings.replace("section.style=vertical", "section.style=horizontal")
        .getBytes("ISO-8859-1"));
    // The cache is cleared so the next page reads the copy, not an already loaded bundle.
    ResourceBundle.clearCache(getClass().getClassLoader());
    try {
      app.get("/en_US/IEGPlayer.jsp?executionID=aids2");
      app.press("next", Map.of("First name", "Ann"));
      app.nextUntil("Your household");
      assertEquals(List.of("Your household"), texts("<span class=\"sectionBarTextSpan\">",
          "</span>"));
      assertTrue(app.body.contains("<span class=\"sectionTabCurrentTextSpan\">&nbsp;</span>"));
      // One enabled section cell in the panel is hidden, so only two sections show.
      assertEquals(List.of("display: none"), texts("<td class=\"hEnabled\" style=\"", "\""));

      // The back arrow is the link whose id carries displaymove=true.
      Matcher back = Pattern.compile("<a [^>]*id=\"([^\"]*displaymove=true[^\"]*)\"")
          .matcher(app.body);
      assertTrue(back.find(), "back arrow");
      app.follow(back.group(1));
      // The arrow moves only the panel's window; the engine stays on the household page.
      assertEquals("HS", IEGEngine.getCurrentPageID("aids2"));
      // After the move the hidden enabled cell is shown and a disabled cell is hidden.
      assertTrue(app.body.contains("<td class=\"hEnabled\"><a class=\"h-section-link"));
      assertTrue(app.body.contains("<td class=\"hDisabled\" style=\"display: none\">"));

      app.follow("section-link-0");
      assertEquals("P1", IEGEngine.getCurrentPageID("aids2"));
    } finally {
      // Deleting the copy and clearing the cache again returns the other tests to the vertical
      // style.
      Files.delete(shadow);
      ResourceBundle.clearCache(getClass().getClassLoader());
    }
  }
}
