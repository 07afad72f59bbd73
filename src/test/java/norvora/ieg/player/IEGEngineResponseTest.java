/*
 * Parses one engine response string and checks what the renderers read from it. It covers root
 * attributes, the state of each section, repeated answers, and the conditional and read-only
 * elements. Both element kinds are stored under a key built from their type, so the lookups below
 * depend on the type as well as the id.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The engine-response parser: what the renderers read of a page. */
class IEGEngineResponseTest {

  /**
   * Three sections cover each state, and one question answers twice in two loops. There are two
   * conditional elements of different types and three read-only elements of different types.
   */
  private static final String kResponse = "<response page-id='P2' script-id='S' "
      + "script-version='V1' script-type='T' schema-name='X' execution-id='9' sync-token='4' "
      + "capture-script-notes='true' script-notes='n' displayBanner='false' "
      + "disable-next-button='true' pages-out-of-sync='false' reset-script='false' "
      + "nav-updated='false'>"
      + "<section internal-id='1' enabled='true' current-section='false' goto-page-id='P1'/>"
      + "<section internal-id='2' enabled='true' current-section='true'/>"
      + "<section internal-id='3' enabled='false' current-section='false'/>"
      + "<answer question-id='q' internal-id='11' loopindex='0'>a</answer>"
      + "<answer question-id='q' internal-id='11' loopindex='1'>b</answer>"
      + "<conditionalElement internal-id='5' type='cluster' visible='true' function='f()' "
      + "initially-displayed='false'/>"
      + "<conditionalElement internal-id='6' type='list' visible='false' "
      + "initially-displayed='true'/>"
      + "<readOnlyElement id='7' type='cluster' dynamic='false' initially-enabled='true' "
      + "internal-id='70'/>"
      + "<readOnlyElement id='ignored' type='question-page' dynamic='true' function='g()' "
      + "initially-enabled='false' internal-id='71'/>"
      + "<readOnlyElement id='q' type='question' dynamic='false' initially-enabled='true' "
      + "internal-id='72'/>"
      + "</response>";

  @Test
  void rootAttributesAndSectionStates() throws Exception {
    IEGEngineResponse response = new IEGEngineResponse(kResponse);

    assertEquals("P2", response.getPageID());
    assertEquals("4", response.getSyncToken());
    assertTrue(response.getCaptureScriptNotes());
    assertEquals("n", response.getScriptNotes());
    assertTrue(response.getDisableNextButton());
    // The current section comes from the section flagged current-section='true', not from the page
    // id.
    assertEquals("2", response.getCurrentSectionID());
    assertEquals(IEGEngineResponse.SectionState.ENABLED, response.getSectionState("1"));
    // Only section 1 has goto-page-id, so only it has a summary page to return.
    assertEquals("P1", response.getSectionSummaryPageId("1"));
    assertEquals(IEGEngineResponse.SectionState.CURRENT, response.getSectionState("2"));
    assertEquals(IEGEngineResponse.SectionState.DISABLED, response.getSectionState("3"));
  }

  @Test
  void answersConditionalsAndReadOnlyElementsAreKeyedByTheirType() throws Exception {
    IEGEngineResponse response = new IEGEngineResponse(kResponse);

    // Answers sharing a question-id are collected in document order, and their loopindex values
    // line up with them by position.
    assertEquals(Arrays.asList("a", "b"), response.getAnswerValue("q"));
    assertEquals(Arrays.asList("0", "1"), response.getLoopIndexes("q"));
    // A cluster conditional is keyed as "c" plus its internal id, so the bare id "5" finds
    // nothing.
    assertEquals("f()", response.getConditionalElement("c5").getFunction());
    assertNull(response.getConditionalElement("5"));
    // A list conditional is keyed by its bare internal id. With no function attribute, its
    // function is null.
    assertFalse(response.getConditionalElement("6").isVisible());
    assertNull(response.getConditionalElement("6").getFunction());
    // A cluster read-only element is likewise keyed as "c" plus its id attribute, and its numeric
    // internal-id is kept separately.
    assertEquals(70, response.getReadOnlyElement("c7").getInternalId());
    // A question-page element is keyed by the response's page-id; its own id attribute is not
    // used.
    assertEquals("g()", response.getReadOnlyElement("P2").getFunction());
    // A question element is keyed by its id. With no function attribute it gives an empty string,
    // unlike the null that a conditional element gives.
    assertEquals("", response.getReadOnlyElement("q").getFunction());
  }
}
