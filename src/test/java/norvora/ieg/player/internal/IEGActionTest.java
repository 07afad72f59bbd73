/*
 * Checks that IEGAction, given posted items and the page's form metadata, refuses Next with an
 * empty first name but lets save_and_exit through, whatever position the save-and-exit field has
 * among the page's items. A map-backed request handler and an action with an empty subExecute let
 * invokeBOPIs be called directly.
 */
package norvora.ieg.player.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import norvora.interfaces.IEGPageNavigatorPkg.IEGEngine;
import norvora.interfaces.IEGPageNavigatorPkg.IEGPageNavigator_move_TH;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestItem;
import norvora.omega3.request.SimpleRequestItem;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.domain.marshal.MarshalException;
import norvora.util.client.model.internal.FormItems;
import norvora.util.common.path.DefaultPath;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.Test;

/**
 * The posted answers reach the engine with the save-and-exit flag cut out of the page's form
 * metadata, unless the action is save_and_exit.
 */
class IEGActionTest {

  private static final String kAnswers = "/data/si/ACTION/answers$currentPageAnswers";

  private final IEGAction action = new IEGAction() {
    @Override
    public ActionForward subExecute(ActionMapping mapping, HttpServletRequest request) {
      return null;
    }
  };

  /**
   * The posted request items by their form ID: page() fills the map and the handler reads it.
   */
  private final Map<String, RequestItem> posted = new HashMap<String, RequestItem>();

  private final RequestHandler handler = new RequestHandler() {
    public RequestItem getRequestItem(String name) {
      return posted.get(name);
    }

    public Map<String, RequestItem> getRequestItems() {
      return posted;
    }

    public String getSystemParameters() {
      return "";
    }

    public boolean isFramedRequest() {
      return false;
    }

    public void setTextHelperFields(TextHelper textHelper) {
    }
  };

  /** The metadata of a page whose items are added in the given order, with their values. */
  private String page(String... pathsAndValues) {
    FormItems items = new FormItems();
    // Arguments come as path and value pairs; an odd count fails at i + 1.
    for (int i = 0; i < pathsAndValues.length; i += 2) {
      String path = pathsAndValues[i];
      // Paths under /hf get type IEG_PLAYER and the others IEG_STRING; the last argument is true
      // only for answer paths under ans.
      String id = items.add(new DefaultPath(kAnswers, path),
          path.startsWith("/hf") ? "IEG_PLAYER" : "IEG_STRING", "First name",
          path.startsWith("ans"));
      SimpleRequestItem item = new SimpleRequestItem();
      // The value is posted under the ID the metadata gave its item, so the action can pair the
      // two.
      item.parse(id, pathsAndValues[i + 1]);
      posted.put(id, item);
    }
    return items.getMetadata();
  }

  private void post(String execution, String metadata, String move) throws Exception {
    // display creates the execution, as the engine starts one for an unknown ID, before the move
    // is sent.
    IEGEngine.display(execution);
    IEGPageNavigator_move_TH bean = new IEGPageNavigator_move_TH();
    bean.setFieldValue(2, execution);
    bean.setFieldValue(5, move);
    action.invokeBOPIs(new Object[][] {{bean, "ACTION"}}, handler, false, metadata, move);
  }

  @Test
  void theSaveAndExitFlagCountsOnlyForSaveAndExit() throws Exception {
    // The save-and-exit field sits first, last and in the middle, so each position is checked.
    String[][] orders = {
        {"/hf/executionID", "e", "/hf/validate-save-and-exit", "false",
            "ans/IEG_STRING/FirstName", ""},
        {"/hf/executionID", "e", "ans/IEG_STRING/FirstName", "",
            "/hf/validate-save-and-exit", "false"},
        {"/hf/validate-save-and-exit", "false", "/hf/executionID", "e",
            "ans/IEG_STRING/FirstName", ""}};
    int run = 0;
    for (String[] order : orders) {
      posted.clear();
      String metadata = page(order);
      // Fresh executions cut0, cut1 and cut2, so each run starts on page 1.
      String execution = "cut" + run++;

      MarshalException refused = assertThrows(MarshalException.class,
          () -> post(execution, metadata, "next"));
      assertEquals(-134000, refused.getMessageObject().getMessageID());

      // Outside a loop page, save_and_exit matches no move in the engine, so the execution stays
      // on P1.
      post(execution, metadata, "save_and_exit");
      assertEquals("P1", IEGEngine.getCurrentPageID(execution));
    }
  }
}
