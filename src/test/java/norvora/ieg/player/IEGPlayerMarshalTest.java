/*
 * Tests the marshal in both directions. assemble turns form items keyed by path into the engine's
 * answer XML, converting each value by the domain segment of its path. preResolve parses a page
 * response, and then get, getRaw and getList read values back by path. A field that fails
 * validation is not thrown on its own: each field error is chained behind one marshal error.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.model.FormItem;
import norvora.util.common.JDEException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

import org.junit.jupiter.api.Test;

/** The player marshal: the answers a page posts, and the parts of a page response. */
class IEGPlayerMarshalTest {

  /**
   * Kept in insertion order, so answers and field errors come out in a fixed order. Putting an
   * existing key again replaces its item but keeps its place.
   */
  private final Map<Path, FormItem> data = new LinkedHashMap<Path, FormItem>();

  /**
   * The path serves as the item's id, its map key and its target path. Its second segment names
   * the domain and its last segment names the question.
   */
  private void item(String path, String domain, String label, boolean mandatory, String value) {
    data.put(new DefaultPath(path), new FormItem() {
      public String getID() {
        return path;
      }

      public String getValue() {
        return value;
      }

      public String getLabel() {
        return label;
      }

      public String getDomainName() {
        return domain;
      }

      public boolean isMandatory() {
        return mandatory;
      }

      public Path getTargetPath() {
        return new DefaultPath(path);
      }
    });
  }

  @Test
  void assembleGivesEachAnswerInTheEngineFormat() throws Exception {
    // The hidden execution id goes onto the request element, not into an answer.
    item("/hf/executionID", "IEG_PLAYER", "", false, "E1");
    item("ans/IEG_STRING/FirstName", "IEG_STRING", "First name", true, "Ann");
    // A dd/MM/yyyy date is sent as yyyyMMdd, so 05/03/1990 becomes 19900305.
    item("ans/IEG_DATE/DateOfBirth", "IEG_DATE", "Date of birth", false, "05/03/1990");
    // A boolean with no value is sent as false.
    item("ans/IEG_BOOLEAN/Student", "IEG_BOOLEAN", "Student", false, null);
    // An empty optional answer is sent as an empty, self-closing answer element.
    item("ans/IEG_STRING/Comments", "IEG_STRING", "Comments", false, "");

    String xml = new IEGPlayerMarshal().assemble(data);

    assertTrue(xml.contains("execution-id=\"E1\""), xml);
    assertTrue(xml.contains("action=\"next-page\""));
    assertTrue(xml.contains("<answer question-id=\"FirstName\">Ann</answer>"));
    assertTrue(xml.contains("<answer question-id=\"DateOfBirth\">19900305</answer>"));
    assertTrue(xml.contains("<answer question-id=\"Student\">false</answer>"));
    assertTrue(xml.contains("<answer question-id=\"Comments\"/>"));
  }

  @Test
  void everyFieldErrorIsChainedBehindTheMarshalError() throws Exception {
    item("/hf/executionID", "IEG_PLAYER", "", false, "E1");
    // A blank of only whitespace counts as missing for a mandatory answer.
    item("ans/IEG_STRING/FirstName", "IEG_STRING", "First name", true, " ");
    // 31 February is not a real date, so this gives a conversion error.
    item("ans/IEG_DATE/DateOfBirth", "IEG_DATE", "Date of birth", false, "31/02/1990");

    // Both bad fields are reported together under one MarshalException.
    MarshalException e = assertThrows(MarshalException.class,
        () -> new IEGPlayerMarshal().assemble(data));

    assertEquals(-134000, e.getMessageObject().getMessageID());
    // The date error, from the item inserted later, comes first in the chain. The mandatory error
    // follows it and ends the chain.
    JDEException dateError = e.getNextException();
    JDEException mandatoryError = dateError.getNextException();
    assertEquals(Arrays.asList(-122101, -122100), Arrays.asList(
        dateError.getMessageObject().getMessageID(),
        mandatoryError.getMessageObject().getMessageID()));
    // Argument zero of each field error is the item's label, which becomes the field name in the
    // message.
    assertEquals("Date of birth", dateError.getMessageObject().getZeroArgument());
    assertEquals("First name", mandatoryError.getMessageObject().getZeroArgument());
    assertEquals("ACTION", ((ConversionException) dateError).getBOPIInstanceName());
    assertEquals(null, mandatoryError.getNextException());
  }

  @Test
  void withoutSaveAndExitValidationAMandatoryAnswerMayBeEmpty() throws Exception {
    item("/hf/executionID", "IEG_PLAYER", "", false, "E1");
    // validate-save-and-exit set to false turns off the mandatory check, so the empty answer is
    // sent as an empty element.
    item("/hf/validate-save-and-exit", "IEG_PLAYER", "", false, "false");
    item("ans/IEG_STRING/FirstName", "IEG_STRING", "First name", true, "");

    assertTrue(new IEGPlayerMarshal().assemble(data)
        .contains("<answer question-id=\"FirstName\"/>"));
  }

  @Test
  void threeFieldDatesAreJoinedAndEachTickedCodeIsAnAnswer() throws Exception {
    item("/hf/executionID", "IEG_PLAYER", "", false, "E1");
    // The $day, $month and $year parts of one question are joined into a single yyyyMMdd answer:
    // day 5, month 3 and year 1990 give 19900305.
    item("ans/IEG_THREE_FIELD_DATE/MovedIn/$day", "IEG_THREE_FIELD_DATE", "Moved", false, "5");
    item("ans/IEG_THREE_FIELD_DATE/MovedIn/$month", "IEG_THREE_FIELD_DATE", "Moved", false, "3");
    item("ans/IEG_THREE_FIELD_DATE/MovedIn/$year", "IEG_THREE_FIELD_DATE", "Moved", false, "1990");
    // Each code with a value becomes its own answer, in map order. LA2 has a null value, so it is
    // left out.
    item("multi-ans/IEG_CODETABLE_CODE/Languages$0", "IEG_CODETABLE_CODE", "LA1", false, "LA1");
    item("multi-ans/IEG_CODETABLE_CODE/Languages$1", "IEG_CODETABLE_CODE", "LA2", false, null);
    item("multi-ans/IEG_CODETABLE_CODE/Languages$2", "IEG_CODETABLE_CODE", "LA3", false, "LA3");

    String xml = new IEGPlayerMarshal().assemble(data);

    assertTrue(xml.contains("<answer question-id=\"MovedIn\">19900305</answer>"), xml);
    assertTrue(xml.contains("<answer question-id=\"Languages\">LA1</answer>"
        + "<answer question-id=\"Languages\">LA3</answer>"), xml);

    // Replacing the day and month gives 31/02/1990, which is not a real date, so the joined date
    // gets its own error ID with the question label as argument.
    item("ans/IEG_THREE_FIELD_DATE/MovedIn/$day", "IEG_THREE_FIELD_DATE", "Moved", false, "31");
    item("ans/IEG_THREE_FIELD_DATE/MovedIn/$month", "IEG_THREE_FIELD_DATE", "Moved", false, "2");
    MarshalException e = assertThrows(MarshalException.class,
        () -> new IEGPlayerMarshal().assemble(data));
    assertEquals(-122102, e.getNextException().getMessageObject().getMessageID());
    assertEquals("Moved", e.getNextException().getMessageObject().getZeroArgument());
  }

  @Test
  void aThreeFieldDatePartIsReadWithoutItsLeadingZero() throws Exception {
    IEGPlayerMarshal marshal = new IEGPlayerMarshal();
    // preResolve parses the response once; the object it returns is what get and getRaw read from.
    Object response = marshal.preResolve("<response>"
        + "<answer question-id='MovedIn' internal-id='403' loopindex='0'>19900305</answer>"
        + "</response>");

    // The path's fourth segment is the answer's internal id. A date part is read as a plain
    // number, so day 05 comes back as "5".
    assertEquals("5", marshal.getRaw(response,
        new DefaultPath("ans/IEG_THREE_FIELD_DATE/MovedIn/403/$day")));
    assertEquals("1990", marshal.getRaw(response,
        new DefaultPath("ans/IEG_THREE_FIELD_DATE/MovedIn/403/$year")));
    // Without a part suffix the whole date is formatted as dd/MM/yyyy.
    assertEquals("05/03/1990", marshal.get(response,
        new DefaultPath("ans/IEG_THREE_FIELD_DATE/MovedIn/403")));
  }

  @Test
  void getReadsAnswersFlagsAndArgumentsOfTheResponse() throws Exception {
    IEGPlayerMarshal marshal = new IEGPlayerMarshal();
    Object response = marshal.preResolve("<response>"
        + "<answer question-id='DateOfBirth' internal-id='11' loopindex='0'>19900305</answer>"
        + "<answer question-id='FirstName' internal-id='11' loopindex='0' read-only='true'>"
        + "Ann</answer>"
        + "<argument id='T1'>a &lt;BR /&gt; b &amp; &lt;i&gt;</argument></response>");

    assertEquals("05/03/1990", marshal.get(response, new DefaultPath("ans/IEG_DATE/DateOfBirth/11")));
    // No answer has internal id 12, so the value is empty rather than an error.
    assertEquals("", marshal.get(response, new DefaultPath("ans/IEG_DATE/DateOfBirth/12")));
    // The is-read-only suffix reads the answer's read-only attribute as a Boolean.
    assertEquals(Boolean.TRUE,
        marshal.getRaw(response, new DefaultPath("ans/IEG_STRING/FirstName/is-read-only")));
    // Once the entities are parsed, BR is kept as markup. The ampersand and the other angle
    // brackets are written back as numeric character references.
    assertEquals(Arrays.asList("a <BR /> b &#38; &#60;i&#62;"),
        marshal.getList(response, new DefaultPath("args/T1")));
    // A multi-answer question with no answers in the response reads as an empty string.
    assertEquals("", marshal.get(marshal.preResolve("<response/>"),
        new DefaultPath("multi-ans/IEG_CODETABLE_CODE/Languages")), "unanswered, read first");
  }
}
