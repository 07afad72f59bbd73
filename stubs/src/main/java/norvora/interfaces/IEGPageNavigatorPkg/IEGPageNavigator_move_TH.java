/*
 * Stand-in for the engine server's "move" operation bean (the server is not to be had): takes the
 * action, the posted answers, the page sync token and the list link and entry, moves the execution
 * in the in-memory engine and reports whether the script is finished.
 */
package norvora.interfaces.IEGPageNavigatorPkg;

import norvora.interfaces.ServerInterfaceBean;
import norvora.util.common.JDEException;

public class IEGPageNavigator_move_TH extends ServerInterfaceBean {

  public static final int kGotoPageID = 0;

  public static final int kActionLinkID = 1;

  public static final int kExecutionID = 2;

  public static final int kFinished = 3;

  public static final int kSyncToken = 4;

  public static final int kAction = 5;

  public static final int kAnswers = 6;

  public static final int kLoopIndex = 7;

  public IEGPageNavigator_move_TH() {
    super(new String[] {"key$gotoPageID", "key$actionLinkID", "key$executionID",
        "result$finished", "key$syncToken", "key$action", "answers$currentPageAnswers",
        "key$loopIndex"},
        new String[] {"SVR_STRING", "SVR_STRING", "SVR_STRING", "SVR_STRING", "SVR_STRING",
            "SVR_STRING", "IEG_PLAYER", "SVR_STRING"});
    // Read by the exit action, which makes no call.
    setFieldValue(kFinished, "false");
  }

  public void callServer() throws JDEException {
    boolean finished = IEGEngine.move(getFieldValue(kExecutionID), getFieldValue(kAction),
        getFieldValue(kGotoPageID), getFieldValue(kSyncToken), getFieldValue(kAnswers),
        getFieldValue(kActionLinkID), getFieldValue(kLoopIndex));
    setFieldValue(kFinished, String.valueOf(finished));
  }
}
