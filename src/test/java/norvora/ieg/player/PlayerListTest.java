/*
 * Drives the web player through the household list. It adds members, changes one, refuses a delete
 * link without the form token, and then removes one. It also reads the page's custom output. The
 * household list is read as one text line per table row, so each assertion compares the whole
 * visible row.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The list jobs: adding, changing and removing household members; the custom output. */
class PlayerListTest {

  private static PlayerWebApp app;

  @BeforeAll
  static void start() throws Exception {
    app = new PlayerWebApp();
  }

  @AfterAll
  static void stop() throws Exception {
    app.close();
  }

  /** Opens the household summary page of a new execution. */
  private static void openHousehold(String executionID) throws Exception {
    // Each test uses its own execution id, so the two tests do not share any answers.
    app.get("/en_US/IEGPlayer.jsp?executionID=" + executionID);
    app.press("next", Map.of("First name", "Ann"));
    app.nextUntil("Your household");
  }

  private static void addMember(Map<String, String> answers) throws Exception {
    app.follow("add-link-202");
    // Checks that the add link really opened the member page before the answers are pressed.
    assertTrue(app.body.contains(">Household member</h2>"));
    app.press("next", answers);
  }

  /** The text of each row of the household list. */
  private static List<String> rows() {
    // Reads only the first table body on the page, so the page must contain one.
    String table = app.body.substring(app.body.indexOf("<tbody>"), app.body.indexOf("</tbody>"));
    List<String> rows = new ArrayList<String>();
    Matcher row = Pattern.compile("<tr[^>]*>(.*?)</tr>").matcher(table);
    while (row.find()) {
      // Drops tags and non-breaking spaces and folds runs of whitespace, leaving cell texts
      // separated by single spaces.
      rows.add(row.group(1).replaceAll("<[^>]*>", " ").replace("&nbsp;", "")
          .replaceAll("\\s+", " ").trim());
    }
    return rows;
  }

  @Test
  void membersAreAddedChangedAndRemoved() throws Exception {
    openHousehold("list1");
    // An empty list shows a single placeholder row.
    assertEquals(List.of("Nobody has been added yet."), rows());

    addMember(Map.of("First name", "Ann", "Last name", "Smith", "Date of birth", "05/03/1980",
        "Gender", "GC1", "Monthly income", "1234.5"));
    addMember(Map.of("First name", "Bob", "Last name", "Smith", "Gender", "GC2"));
    // The date is shown as dd/MM/yyyy and the gender code as its text. Income 1234.5 is shown
    // grouped with two decimals; a missing date or income leaves no text.
    assertEquals(List.of("Ann Smith 05/03/1980 Female 1,234.50 Change | Remove",
        "Bob Smith Male Change | Remove"), rows());

    // Row links end with a zero-based index, so 1 edits Bob's row; the form opens with his current
    // answers.
    app.follow("cluster-edit-link-202-1");
    assertEquals("Bob", app.fields().get(app.inputName("First name")));
    app.press("next", Map.of("First name", "Robert"));
    assertEquals(List.of("Ann Smith 05/03/1980 Female 1,234.50 Change | Remove",
        "Robert Smith Male Change | Remove"), rows());

    // A delete link is refused as an expired form without the page's form token.
    Matcher delete = Pattern.compile("href=\"(ProcessScript.do[^\"]*action=delete[^\"]*)&amp;"
        + "__o3synch=").matcher(app.body);
    assertTrue(delete.find());
    app.get("/en_US/" + delete.group(1).replace("&amp;", "&"));
    assertTrue(app.body.contains("The page could not be loaded."));
    // Reloading the page shows that the refused delete removed nobody.
    app.get("/en_US/IEGPlayer.jsp?executionID=list1");
    assertEquals(2, rows().size());

    app.follow("delete-link-202-0");
    assertEquals(List.of("Robert Smith Male Change | Remove"), rows());
  }

  @Test
  void theCustomOutputShowsTheHouseholdAndTheIncomes() throws Exception {
    openHousehold("list2");
    addMember(Map.of("First name", "Ann", "Last name", "Smith", "Date of birth", "05/03/1980",
        "Gender", "GC1", "Source of income", "Wages", "Monthly income", "1234.5"));
    addMember(Map.of("First name", "Bob", "Last name", "Smith", "Gender", "GC2"));

    List<String> lines = new ArrayList<String>();
    // The custom output is taken as the text of each h2 or span that has an inline style, in page
    // order.
    Matcher line = Pattern.compile("<(h2|span) style=\"[^\"]*\">([^<]*)<").matcher(app.body);
    while (line.find()) {
      lines.add(line.group(2));
    }
    // The household block appears twice, and then the income block follows. Bob has no date of
    // birth, so his line holds an empty field between commas.
    assertEquals(List.of(
        "The Smith household", "Ann Smith, 05/03/1980, Female. Main applicant: Yes",
        "Bob Smith, , Male. Main applicant: No",
        "The Smith household", "Ann Smith, 05/03/1980, Female. Main applicant: Yes",
        "Bob Smith, , Male. Main applicant: No", "Income", "Wages: 1,234.50"), lines);
  }
}
