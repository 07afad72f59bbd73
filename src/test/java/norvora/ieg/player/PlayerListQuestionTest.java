/*
 * Runs a script through the web player up to the household list and adds two members. It answers
 * the relationship page and reaches a page that asks one question about each member. The test
 * ticks and selects answers on that page and posts them. It then checks the answers stored by the
 * engine, and checks that going back shows them as checked or selected inputs again.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvora.interfaces.IEGPageNavigatorPkg.IEGEngine;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The list question job: one question about each household member, answered and shown again. */
class PlayerListQuestionTest {

  /**
   * One player app is shared by all tests in the class; it is opened before them and closed after
   * them.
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

  /** The name of the check box whose item label is the member's name. */
  private static String checkBox(String member) {
    // The label id is the check box name plus "_nameLabel", so the captured prefix is the box's
    // name.
    Matcher label = Pattern.compile("<label [^>]*id=\"([^\"]*)_nameLabel\"[^>]*>"
        + Pattern.quote(member) + "</label>").matcher(app.body);
    assertTrue(label.find(), "No check box for " + member);
    return label.group(1);
  }

  /** "name=value" of each checked input of the shown page. */
  private static Set<String> checked() {
    // A sorted set, so the comparison does not depend on input order in the page.
    Set<String> checked = new TreeSet<String>();
    Matcher input = Pattern.compile("<input ([^>]*)>").matcher(app.body);
    while (input.find()) {
      // Any input whose attribute text contains the word checked counts, whatever its position.
      if (input.group(1).matches("(?s).*\\bchecked\\b.*")) {
        checked.add(input.group(1).replaceAll(".*\\bname=\"([^\"]*)\".*", "$1") + "="
            + input.group(1).replaceAll(".*\\bvalue=\"([^\"]*)\".*", "$1"));
      }
    }
    return checked;
  }

  @Test
  void eachMemberIsAskedAndTheAnswersComeBackChecked() throws Exception {
    app.get("/en_US/IEGPlayer.jsp?executionID=lq1");
    app.press("next", Map.of("First name", "Ann"));
    app.nextUntil("Your household");
    app.follow("add-link-202");
    app.press("next", Map.of("First name", "Ann", "Last name", "Smith", "Gender", "GC1"));
    app.follow("add-link-202");
    app.press("next", Map.of("First name", "Bob", "Last name", "Smith", "Gender", "GC2"));
    app.press("next", Map.of());
    app.press("next", Map.of("What is Ann Smith to Bob Smith?", "RT1"));
    app.press("next", Map.of());

    assertTrue(app.body.contains(">What your household does</h2>"));
    assertEquals(Set.of(), checked());
    // Starts from the page's current form fields, so hidden fields such as the sync token are
    // posted unchanged.
    Map<String, String> fields = app.fields();
    fields.put(checkBox("Bob Smith"), "true");
    fields.put(app.inputName("In work: Ann Smith"), "WK1");
    fields.put(app.inputName("Not working: Bob Smith"), "WK3");
    // Supplies the name of the next button, which the form would otherwise send when it is
    // pressed.
    fields.put("__o3btn.next", "next");
    app.post("/en_US/" + app.attribute("form", "id"), fields);

    assertTrue(app.body.contains(">Anything else</h2>"));
    // The engine's entries for list 202 are in the order the members were added: Ann first, then
    // Bob.
    List<Map<String, String>> members = IEGEngine.getEntries("lq1", "202");
    // Ann's box was not ticked, so her answer is stored as "false".
    assertEquals("false", members.get(0).get("InEducation"));
    assertEquals("true", members.get(1).get("InEducation"));
    assertEquals("WK1", members.get(0).get("Work"));
    assertEquals("WK3", members.get(1).get("Work"));

    // Going back needs the page's current sync token; the stored answers then come back as checked
    // inputs.
    app.get("/en_US/ProcessScript.do?action=previous&executionID=lq1&synctoken="
        + app.fields().get("syncToken"));
    assertEquals(Set.of(checkBox("Bob Smith") + "=true", app.inputName("In work: Ann Smith")
        + "=WK1", app.inputName("Not working: Bob Smith") + "=WK3"), checked());
  }
}
