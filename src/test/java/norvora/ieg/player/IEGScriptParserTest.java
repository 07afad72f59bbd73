/*
 * Parses a small script definition, written as an XML string, through IEGScriptParser and checks
 * the IEGScript model it builds. The parser runs with a renderer context whose preferences give
 * the US locale and no named preferences. Each test derives its own variant from kScript by string
 * replacement, so the shared constant itself stays as written. The tests cover cluster layout
 * parameters, question bindings under the display and answer roots, packed text keys, read-only
 * pages, radio, multi-select and cluster visibility, and the failure on an unknown domain.
 */
package norvora.ieg.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import norvora.omega3.user.UserPreferences;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.model.Page;
import norvora.util.client.model.internal.DefaultDomainsContext;
import norvora.util.client.model.internal.DefaultStylesContext;
import norvora.util.client.model.internal.FormItems;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.view.ClientStyles;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.internal.DefaultRendererContext;
import norvora.util.common.path.DefaultPath;

import org.junit.jupiter.api.Test;

/** The script parser: pages, clusters and questions of a script definition. */
class IEGScriptParserTest {

  /**
   * One section with two pages: A is editable and holds a mandatory string question in cluster 5,
   * and B is read-only and holds a date question in cluster 6. The num-cols value carries
   * surrounding blanks and a newline, yet the test expects plain "2". Tests patch this text by
   * replacing the opening tag of page A or page B.
   */
  private static final String kScript = "<ieg-script show-sections='true'>\n"
      + "  <identifier id='T' type='TT' scriptversionnumber='V2'/>\n"
      + "  <section internal-id='1' script-id='T'>\n"
      + "    <title id='S1.Title'/><subtitle id='S1.Subtitle'/>\n"
      + "    <question-page id='A' script-id='T' set-focus='false'>\n"
      + "      <cluster internal-id='5'>\n"
      + "        <title id='C5.Title'/>\n"
      + "        <layout>\n"
      + "          <show-labels>true</show-labels>\n"
      + "          <num-cols> 2\n</num-cols>\n"
      + "        </layout>\n"
      + "        <question id='name' data-type='IEG_STRING' mandatory='true' "
      + "multi-select='false' show-field-help='false'><label id='name.Label'/></question>\n"
      + "      </cluster>\n"
      + "    </question-page>\n"
      + "    <question-page id='B' script-id='T' set-focus='false' read-only='true'>\n"
      + "      <cluster internal-id='6'>\n"
      + "        <question id='when' data-type='IEG_DATE' mandatory='false' "
      + "multi-select='false' show-field-help='false'><label id='when.Label'/></question>\n"
      + "      </cluster>\n"
      + "    </question-page>\n"
      + "  </section>\n"
      + "</ieg-script>";

  /**
   * Builds a fresh context and parser on every call, so no parser state crosses between tests;
   * getScript is read only after parse has run.
   */
  private static IEGScript parse(String script) {
    // The preferences answer Locale.US and return null for every preference name.
    RendererContext context = new DefaultRendererContext(new Page("test", new UserPreferences() {
      public Locale getLocale() {
        return Locale.US;
      }

      public String getUserPreference(String name) {
        return null;
      }
    }), new FormItems(), new FormItems(), ClientDataAccessor.getInstance(),
        new DefaultDomainsContext(ClientDomains.getInstance()),
        new DefaultStylesContext(ClientStyles.getInstance()));
    // The first path is the root of the source bindings and the second the root of the target
    // bindings, as the asserted paths show.
    IEGScriptParser parser = new IEGScriptParser(
        new DefaultPath("/data/si/DISPLAY/result$pageInformation"),
        new DefaultPath("/data/si/ACTION/answers$currentPageAnswers"), context);
    parser.parse(script);
    return parser.getScript();
  }

  @Test
  void clustersTakeTheirLayoutAndQuestionsTheirPathsAndTexts() {
    IEGScript script = parse(kScript);

    assertEquals("V2", script.getVersion());
    Container cluster = (Container) script.getPage("A").getComponents().get(0);
    assertEquals("c5", cluster.getID());
    assertEquals("true", cluster.getParameters().get("SHOW_LABELS"));
    assertEquals("2", cluster.getParameters().get("NUM_COLS"));
    assertEquals("cluster-flow-layout", cluster.getStyle().getName());

    Field name = (Field) script.getQuestion("name", "A");
    assertEquals("true", name.getParameters().get("MANDATORY"));
    assertEquals("/data/si/ACTION/answers$currentPageAnswers/ans/IEG_STRING/name",
        name.getBinding().getTargetPath().toString());
    assertEquals("/data/si/DISPLAY/result$pageInformation/ans/IEG_STRING/name",
        name.getBinding().getSourcePath().toString());
    // A question's label is packed as "__iegpacked:" + script-id + "_" + page id + ":" + text id,
    // giving T_A:name.Label here.
    assertEquals("__iegpacked:T_A:name.Label", name.getParameters().get("LABEL"));
    Container section = script.getSection("1");
    // Section texts are packed with the script-id alone. The subtitle does not replace the title
    // but goes to its own "subtitle" parameter.
    assertEquals("__iegpacked:T:S1.Title", section.getTitle(), "a subtitle keeps the title");
    assertEquals("__iegpacked:T:S1.Subtitle", section.getParameters().get("subtitle"));
  }

  @Test
  void questionsOfAReadOnlyPageHaveNoTarget() {
    Field when = (Field) parse(kScript).getQuestion("when", "B");

    assertNull(when.getBinding().getTargetPath());
    assertEquals("true", when.getParameters().get("read-only"));

    // A read-only relationship page inserted before page A must not make A read-only: name still
    // has its target path.
    Field name = (Field) parse(kScript.replace("<question-page id='A'", "<relationship-page "
        + "id='R' script-id='T' set-focus='false' read-only='true'/><question-page id='A'"))
        .getQuestion("name", "A");
    assertEquals("/data/si/ACTION/answers$currentPageAnswers/ans/IEG_STRING/name",
        name.getBinding().getTargetPath().toString(), "a read-only relationship page ends");
  }

  @Test
  void radioIndentMultiSelectAndClusterVisibilityShapeTheQuestions() {
    // Inserts page Q before B; heat's cluster-visible-id='8' ties the visibility of cluster 8 to
    // heat.
    IEGScript script = parse(kScript.replace("<question-page id='B'", "<question-page id='Q' "
        + "script-id='T' set-focus='false'><cluster internal-id='7'>"
        + "<question id='heat' data-type='IEG_CODETABLE_CODE' cluster-visible-id='8'>"
        + "<layout><type>radio-indent</type></layout></question>"
        + "<question id='langs' data-type='IEG_CODETABLE_CODE' multi-select='true'/></cluster>"
        + "<cluster internal-id='8'><question id='car' data-type='IEG_STRING'/></cluster>"
        + "</question-page><question-page id='B'"));

    Field heat = (Field) script.getQuestion("heat", "Q");
    // The radio-indent layout type picks the IEG_CT_RADIO domain, while the data-type parameter
    // and the binding path keep IEG_CODETABLE_CODE.
    assertEquals("IEG_CT_RADIO", heat.getDomain().getName());
    assertEquals("IEG_CODETABLE_CODE", heat.getParameters().get("data-type"));
    assertEquals("/data/si/ACTION/answers$currentPageAnswers/ans/IEG_CODETABLE_CODE/heat",
        heat.getBinding().getTargetPath().toString());
    Field langs = (Field) script.getQuestion("langs", "Q");
    // multi-select='true' swaps the "ans" segment of the path for "multi-ans".
    assertEquals("/data/si/DISPLAY/result$pageInformation/multi-ans/IEG_CODETABLE_CODE/langs",
        langs.getBinding().getSourcePath().toString());
    // Index 1 is cluster 8, the second on page Q; its IEGCondition's field is matched to heat
    // through the source path.
    Container car = (Container) script.getPage("Q").getComponents().get(1);
    assertEquals("c8", car.getID());
    assertEquals(heat.getBinding().getSourcePath().toString(),
        ((IEGCondition) car.getUserObject()).getField().getBinding().getSourcePath().toString());
  }

  @Test
  void aQuestionOfAnUnknownDomainStopsTheParse() {
    // The replace renames every IEG_STRING, which here is only the data-type of question name.
    assertThrows(RuntimeException.class,
        () -> parse(kScript.replace("IEG_STRING", "NO_SUCH_DOMAIN")));
  }

}
