/*
 * Base Struts action for the player. execute clears both message stores in the session, then hands
 * off to the subclass's subExecute. The helpers route failures into IEGMessages: error records a
 * JDEException and picks a forward, info turns a bean property into messages, and
 * handleRuntimeException reports a wrapped JDEException or rethrows. invokeBOPIs prepares each
 * text-helper bean, optionally runs standard request handling with adjusted metadata, then calls
 * the server for every bean.
 */
package norvora.ieg.player.internal;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestItem;
import norvora.omega3.request.SimpleRequestItem;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.ClientException;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.client.control.NorvoraAction;
import norvora.util.client.control.NGRequestHandler;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.model.internal.DefaultBOPIContext;
import norvora.util.client.model.internal.DefaultDataAccessorContext;
import norvora.util.client.model.internal.DefaultDomainsContext;
import norvora.util.client.model.internal.DefaultRequestHandlerContext;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.common.JDEException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class IEGAction extends NorvoraAction {

  public static final String kIEGEngineActionSaveAndExit = "save_and_exit";

  public ActionForward execute(ActionMapping actionMapping,
    ActionForm actionForm, HttpServletRequest request,
    HttpServletResponse httpServletResponse) throws Exception {

    // Both stores are cleared before subExecute runs, so messages left from an earlier request are
    // not shown with this one's.
    Omega3Messages.clear(2,
      request.getSession());

    IEGMessages.clear(2,
      request.getSession());
    return subExecute(actionMapping, request);
  }

  /**
   * The action's own work, run by execute once the message stores are cleared.
   */
  public abstract ActionForward subExecute(ActionMapping actionMapping,
    HttpServletRequest request) throws Exception;

  protected ActionForward error(JDEException e, HttpServletRequest request,
    ActionMapping actionMapping) {

    try {
      IEGMessages.addMessages(e, getUserPreferences().getLocale(),
        2, request.getSession());
      // Only an Omega3ServerException flagged as an application runtime error yields the
      // doSYSTEMError forward; every other path returns null.
      if (e instanceof Omega3ServerException
        && ((Omega3ServerException) e).isApplicationRuntimeError()) {
        return actionMapping.findForward("doSYSTEMError");
      }
    } catch (RuntimeException re) {
      // The result of handleRuntimeException is ignored here, so a wrapped JDEException ends in a
      // null return and anything else propagates.
      handleRuntimeException(re, request);
    }
    return null;
  }

  protected void info(InternalBOPI bean, String bopiInstanceName,
    String bopiPropertyName, HttpServletRequest request)
    throws ClientException {

    try {
      // The property's raw value is cast to String[]; a failed cast is a RuntimeException and goes
      // through the catch below.
      IEGMessages.addMessages(
        (String[]) bean.getRawProperties(
          bean.getPropertyIndex(bopiPropertyName)),
        bopiInstanceName, getUserPreferences().getLocale(),
        2, request.getSession());
    } catch (RuntimeException re) {
      handleRuntimeException(re, request);
    }

  }

  /**
   * Returns null after reporting a JDEException cause; every other exception, including one with
   * no cause, is rethrown unchanged.
   */
  protected ActionForward handleRuntimeException(RuntimeException re,
    HttpServletRequest request) {

    // Report a wrapped JDEException as a message, rethrow anything else
    if (re.getCause() != null) {
      if (re.getCause() instanceof JDEException) {
        IEGMessages.addMessages((JDEException) re.getCause(),
          getUserPreferences().getLocale(),
          2,
          request.getSession());
        return null;
      }
    }

    throw re;
  }

  /**
   * Each row of beans holds the bean in slot 0, used both as TextHelper and InternalBOPI, and its
   * instance name in slot 1. A duplicate name replaces the earlier map entry, yet both beans still
   * reach callServer.
   */
  protected void invokeBOPIs(Object[][] beans, RequestHandler rh,
    boolean skipStandardCalls, String savedMetadata, String currentAction)
    throws Exception {

    Map<String, InternalBOPI> bopis = new HashMap<String, InternalBOPI>();

    int i;
    for (i = 0; i < beans.length; i++) {
      /*
       * For framed requests, set up the optional validation list.
       */
      if (rh.isFramedRequest()) {
        ((TextHelper) beans[i][0]).setOptionalValidation(rh);
      }

      rh.setTextHelperFields((TextHelper) beans[i][0]);

      bopis.put((String) beans[i][1], (InternalBOPI) beans[i][0]);
    }

    // Standard request handling runs only when there is at least one bean and the caller has not
    // asked to skip it.
    if (beans.length > 0) {
      if (!skipStandardCalls) {
        Map<String, RequestItem> newRequestItems = new HashMap<String, RequestItem>(
          rh.getRequestItems());
        RequestItem o3fmetaReq = new SimpleRequestItem();
        String validationMetadata = savedMetadata;

        // sanitize metadata from custom validation for save and exit
        if (!currentAction.equals(kIEGEngineActionSaveAndExit)) {

          String start = "{";
          String end = "}";
          // Unless the action is save_and_exit, the entry holding "validate-save-and-exit" is cut
          // out. start keeps the text before the last comma ahead of it, and end keeps the text
          // from the "]" of the next "]," onward. E.g. "{a:[1],validate-save-and-exit:[x],b:[2]}"
          // becomes "{a:[1]" + ",b:[2]}".
          int customValidation = savedMetadata
            .indexOf("validate-save-and-exit");
          if (customValidation > -1) {
            if (savedMetadata.lastIndexOf(",",
              customValidation) > -1) {
              start = savedMetadata.substring(0,
                savedMetadata.lastIndexOf(",", customValidation));
            }

            if (savedMetadata.indexOf("],",
              customValidation) > -1) {
              end = savedMetadata
                .substring(savedMetadata.indexOf("],", customValidation) + 1);
            }

            validationMetadata = start + end;
          }

        }

        // The metadata goes into a copy of the request items, so rh's own items stay as they were.
        o3fmetaReq.parse("__o3fmeta", validationMetadata);
        newRequestItems.put("__o3fmeta", o3fmetaReq);
        NGRequestHandler.handleRequest(new DefaultRequestHandlerContext(
          new DefaultBOPIContext(bopis), newRequestItems),
          new DefaultDomainsContext(ClientDomains.getInstance()),
          new DefaultDataAccessorContext(ClientDataAccessor.getInstance()));
      }
    }
    // callServer runs for every bean even when the standard calls were skipped.
    for (i = 0; i < beans.length; i++) {
      ((TextHelper) beans[i][0]).callServer();
    }
  }
}
