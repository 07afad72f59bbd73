package norvora.ieg.player;

import norvora.ieg.player.internal.IEGAction;
import norvora.interfaces.IEGPageNavigatorPkg.IEGPageNavigator_move_TH;
import norvora.omega3.request.RequestException;
import norvora.omega3.request.RequestHandler;
import norvora.omega3.request.RequestItem;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ScreenContext;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.util.xml.XMLEscaper;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class extension to handle IEG Player specific actions.
 *
 */
public class IEGPlayerAction extends IEGAction {

  /*
   * Engine action names
   */
  public static final String kIEGEngineActionNext = "next";

  public static final String kIEGEngineActionPrevious = "previous";

  public static final String kIEGEngineActionGoto = "goto";

  public static final String kIEGEngineActionAdd = "add";

  public static final String kIEGEngineActionEdit = "edit";

  public static final String kIEGEngineActionDelete = "delete";

  public static final String kIEGEngineActionSaveAndExit = "save_and_exit";

  public static final String kIEGEngineActionExit = "exit";

  /*
   * Request parameter names
   */
  public static final String kExecutionIDParamName = "executionID";

  public static final String kScriptVersionParamName = "iegScriptVersion";

  public static final String kScriptTypeParamName = "iegScriptType";

  public static final String kScriptIDParamName = "scriptID";

  public static final String kGotoPageIDParamName = "iegpid";

  public static final String kSyncTokenParamName = "synctoken";

  public static final String kActionLinkIDParamName = "iegiid";

  public static final String kLoopIndexParamName = "ieglidx";

  public static final String kActionParamName = "action";

  public static final String kForwardParamsFieldName = "forwardParams";

  public static final String kSectionIndexDisplayFromParamName = "displayfrom";

  public static final String kSectionIndexDisplayMoveParamName = "displaymove";

  public static final String kWasPersonTabs = "wasPersonTabs";

  static final String kUniqueParamName = "__u";

  static final String kFormExpiredParamName = "__e";

  static final String kSessionExpiredParamName = "__s";

  /**
   * Key used for referring to the finish page in the Resource Store
   */
  private static final String kIEGFinishPageAsKey = "FINISH_PAGE_ID";

  /**
   * Key used for referring to the quit page in the Resource Store
   */
  private static final String kIEGQuitPageRSKey = "QUIT_PAGE_ID";

  /*
   * Forward name constants
   */
  private static final String kPlayerAction = "player";

  private static final String kFinishAction = "finish";

  private static final String kFinishURLParam = "finishURL";

  /*
   * Paths used
   */
  private static final String kFinishPath = "/IEGFinish.jspx";

  /*
   * HTTP methods
   */
  private static final String kHTTPRequestGet = "get";

  /*
   * Instance name of the TH object
   */
  private static final String kIEGTHInstanceName = "ACTION";

  /*
   * Unique number generator
   */
  private static int stUniqueSeed;

  /*
   * @see norvora.ieg.player.internal.IEGAction#subExecute(org.apache.struts.action.ActionMapping,
   *      HttpServletRequest)
   */

  @Override
  public ActionForward subExecute(final ActionMapping mapping,
      final HttpServletRequest request) throws Exception {
    // Both stay null until set; the error branch checks rh before it rebuilds a path, so a failure
    // inside init leaves the forward that error() chose unchanged.
    RequestHandler rh = null;
    StringBuffer path = null;
    ActionForward af;

    try {
      // Instantiate an IEGPageNavigator*_move_TH object for the current script
      IEGPageNavigator_move_TH navigatorTH = new IEGPageNavigator_move_TH();

      // Add (TH object, root path) tuple to an object[][]
      final Object[][] navigatorTHs = {
          {
              navigatorTH, kIEGTHInstanceName
          }
      };

      // Checking sync tokens should be enabled for the case of a POST
      // method or an ACTION=delete GET method
      boolean checkSyncToken;

      // Any method other than GET, compared without case, turns on the sync token check.
      checkSyncToken = !request.getMethod().equalsIgnoreCase(kHTTPRequestGet);

      // A GET is checked only when its action parameter is "delete" in any case, so a delete link
      // cannot be replayed without a token.
      if (!checkSyncToken) {
        checkSyncToken = kIEGEngineActionDelete
            .equalsIgnoreCase(request.getParameter(kActionParamName));
      }
      // Initialise the request handler
      rh = init(request, checkSyncToken);

      // Initialise THA objects, which populate the input params
      initBOPIs(navigatorTHs, request);

      // Does this request have a GET method?
      String action;

      // For non-GET requests the action comes from getAction first and falls back to the action
      // request item.
      if (!request.getMethod().equalsIgnoreCase(kHTTPRequestGet)) {

        // Does this request have any additional information about
        // the requested action, for example, an add, edit,
        // or delete action?
        action = getAction(rh);

        if (action == null) {
          // Get the action link that was clicked. This may be null if
          // there is no input form present for this page.
          final RequestItem actionRI = rh.getRequestItem(kActionParamName);

          // Only the exact, case-sensitive values "save_and_exit" and "exit" are kept from the
          // action item; any other value, or a missing item, becomes "next".
          if (actionRI != null
              && (actionRI
                  .getValue()
                  .equals(
                      kIEGEngineActionSaveAndExit)
                  || actionRI
                      .getValue()
                      .equals(kIEGEngineActionExit))) {
            action = actionRI.getValue();
          } else {
            action = kIEGEngineActionNext;
          }
        }

      } else {

        // A GET takes the raw action parameter, and a missing one means "goto".
        action = request.getParameter(kActionParamName);

        if (action == null) {
          action = kIEGEngineActionGoto;
        }
      }

      // Get default player forward
      af = mapping.findForward(kPlayerAction);

      // Get player forward path
      if (af != null) {
        // If the mapping has no "player" forward, path stays null, and the appendToPath calls
        // below get a null buffer.
        path = getPath(af);
      }

      // Set the script execution ID
      navigatorTH.setFieldValue(
          2,
          rh.getRequestItem(kExecutionIDParamName).getValue());

      // Set the action
      navigatorTH.setFieldValue(5, action);

      // Set the script sync token (if it exists)
      RequestItem ri = rh
          .getRequestItem(IEGPlayerConstants.kSyncToken);

      // The camel-case "syncToken" item wins; "synctoken" is read only when it is absent.
      if (ri != null) {
        navigatorTH.setFieldValue(
            4, ri.getValue());
      } else {
        // Try the lower case parameter name for the sync token.
        ri = rh.getRequestItem(kSyncTokenParamName);
        if (ri != null) {
          navigatorTH.setFieldValue(
              4, ri.getValue());
        }
      }

      // Set the script action link ID (if it exists)
      ri = rh.getRequestItem(kActionLinkIDParamName);

      if (ri != null) {
        navigatorTH.setFieldValue(
            1, ri.getValue());
      }

      // Set the dynamic cluster index (if it exists)
      ri = rh.getRequestItem(kLoopIndexParamName);

      if (ri != null) {
        navigatorTH.setFieldValue(
            7, ri.getValue());
      }

      // Set the forward link ID (if it exists)
      ri = rh.getRequestItem(kGotoPageIDParamName);

      if (ri != null) {
        navigatorTH.setFieldValue(
            0, ri.getValue());
      }

      // Only "previous" skips validation, so going back never fails on the answers of the page
      // being left.
      final boolean skipValidations = action
          .equals(kIEGEngineActionPrevious);

      // If page is not going to be exited
      if (!action.equals(kIEGEngineActionExit)) {
        // "exit" skips invokeBOPIs entirely, so field 3 is read without the move having run.
        String savedMetadata = (String) request.getSession().getAttribute(
            IEGPlayerConstants.kIEGMetaSessionAttribute);
        invokeBOPIs(
            navigatorTHs, rh, skipValidations, savedMetadata, action);
      }

      // Finished flag of the script
      final String scriptCompleted = navigatorTH
          .getFieldValue(3);

      boolean scriptSaveOrExit = false;

      // Execution ID, section index, forward params and the person-tabs flag go onto the player
      // path only when the script keeps running; a quit page is built with its own query string.
      if (!action.equals(kIEGEngineActionSaveAndExit)
          && !action.equals(kIEGEngineActionExit)) {
        appendToPath(
            path, kExecutionIDParamName,
            getParam(kExecutionIDParamName, rh));

        // Add the Section ID if provided
        try {
          // A missing display-from parameter ends up as a NullPointerException, which is swallowed
          // so the parameter is just left off.
          appendToPath(
              path, kSectionIndexDisplayFromParamName,
              getParam(kSectionIndexDisplayFromParamName, rh));
        } catch (NullPointerException e) {

          // Don't worry if it doesn't exist.
        }
        // Add the section arrow move flag if provided
        try {
          appendToPath(
              path, kSectionIndexDisplayMoveParamName,
              getParam(kSectionIndexDisplayMoveParamName, rh));
        } catch (NullPointerException e) {

          // Don't worry if it doesn't exist.
        }
        // Add the forward parameters if provided
        final RequestItem forwardParams = rh
            .getRequestItem(kForwardParamsFieldName);

        // An empty forwardParams value is not appended.
        if (forwardParams != null && !forwardParams.getValue().equals("")) {
          appendToPath(
              path, kForwardParamsFieldName, forwardParams.getValue());
        }

        // append wasPerson tabs flag only if it is set to true;
        final RequestItem wasPersonTabs = rh
            .getRequestItem(kWasPersonTabs);

        // The flag is carried only when its value is exactly "true".
        if (wasPersonTabs != null
            && wasPersonTabs.getValue().equals("true")) {
          appendToPath(path, kWasPersonTabs, wasPersonTabs.getValue());
        }

        // This is a last page - look for the finish page key in resource store
        if (scriptCompleted.equals("true")) {
          final StringBuffer finishPagePath = getPathFromResourceStore(
              rh, request, kIEGFinishPageAsKey);

          // When there is no script ID, or no resource entry, the player path is kept.
          if (finishPagePath != null) {
            path = finishPagePath;
          }
        }
      } else {
        // User has explicitly requested to Quit
        final StringBuffer quitPagePath = getPathFromResourceStore(
            rh, request, kIEGQuitPageRSKey);

        if (quitPagePath != null) {
          path = quitPagePath;
        }

        // This marks quit or save-and-exit so that getPageName and the dialog branch treat it like
        // a finish.
        scriptSaveOrExit = true;
      }

      // Add a unique parameter to the target URL, to pass the
      // navigation validation check
      appendToPath(
          path, kUniqueParamName,
          Integer.toHexString(stUniqueSeed++));

      // Read the screen context (o3ctx parameter) if it exists and append
      // the CDEJ system parameters.
      final RequestItem riCtx = rh.getRequestItem(IEGPlayerConstants.kScreenContextParameterName);
      final ScreenContext screenContext = new ScreenContext();

      if (riCtx != null) {
        // Without an o3ctx item the context stays at its default values.
        screenContext.clear();
        screenContext.set(riCtx.getValue());
      }

      // This always adds "&" plus the system parameters, so the path is expected to hold a "?"
      // already.
      appendCDEJParamsToActionPhasePath(path, rh);

      // Determine the page name from the screen context
      String pageName = PlayerUtils.getPageName(
          screenContext, scriptCompleted.equals("true"), scriptSaveOrExit);

      // Check if the dialog flag is set.

      if (screenContext.hasContextBits(256)) {
        // For a dialog (context bit 256) that stays in the script, the page name replaces
        // everything up to and including the first "?", which keeps the query. With no "?",
        // indexOf gives -1 and the whole path is kept as the query.
        if (!scriptCompleted.equals("true")
            && !scriptSaveOrExit) {
          final StringBuilder playerPath = new StringBuilder();
          playerPath.append("/").append(pageName).append("?");
          playerPath.append(
              path.substring(
                  path.indexOf("?") + 1, path.length()));
          path = new StringBuffer(playerPath);
        } else {
          // In case of finish page we need to set the redirect param in the
          // query
          final String modalFinishPagePath = pageName + "?redirect="
              + RequestUtils.escapeURL(path.toString());
          path = new StringBuffer(modalFinishPagePath);
        }
      }

      // Build full URL,
      addFI(path, rh, null);

      // If this is the last page, go to the finish page.

      if (scriptCompleted.equals("true")) {
        // Finish and exit both forward, without redirect, to /IEGFinish.jspx, which gets the built
        // URL in the "finishURL" request attribute.
        request.setAttribute(kFinishURLParam, path);
        af = new ActionForward(kFinishAction, kFinishPath, false);
      } else if (action.equals(kIEGEngineActionSaveAndExit)
          || action.equals(kIEGEngineActionExit)) {
        request.setAttribute(kFinishURLParam, path);
        af = new ActionForward(
            kIEGEngineActionSaveAndExit, kFinishPath,
            false);
      } else {
        af = getAF(af, path);
      }
    } catch (final JDEException e) {
      // error() may give its own forward; a null result falls back to "doFailure".
      af = error(e, request, mapping);

      if (af == null) {
        af = mapping
            .findForward("doFailure");
        final HttpSession session = request.getSession();

        // Equal last-access and creation times mean this request opened a new session, so the old
        // session is taken as expired and "__s=true" is added.
        if (session.getLastAccessedTime() == session.getCreationTime()) {
          path = getPath(af);
          appendToPath(path, kSessionExpiredParamName, "true");
          af = getAF(af, path);
        } else if (e.getMessageObject().getMessageID() == -117507) {
          path = getPath(af);
          appendToPath(path, kFormExpiredParamName, "true");
          af = getAF(af, path);
        }
      }

      // Without rh (init failed) the forward is returned as built, with no execution ID or context
      // parameters.
      if (af != null && rh != null) {

        path = getPath(af);

        // Only paths that start with "/servlet" get "/.." put in front.
        if (path.indexOf("/servlet") == 0) {
          // Servlet paths are made relative to the parent directory
          path = path.insert(0, "/..");
        }
        appendToPath(
            path, kExecutionIDParamName,
            getParam(kExecutionIDParamName, rh));

        // Add the Section ID if provided
        try {
          appendToPath(
              path, kSectionIndexDisplayFromParamName,
              getParam(kSectionIndexDisplayFromParamName, rh));
        } catch (final NullPointerException e1) {

          // Don't worry if it doesn't exist.
        }
        // Add the forward parameters if provided
        final RequestItem forwardParams = rh
            .getRequestItem(kForwardParamsFieldName);

        if (forwardParams != null && !forwardParams.getValue().equals("")) {
          appendToPath(
              path, kForwardParamsFieldName, forwardParams.getValue());
        }
        // Add a unique parameter to the target URL, to pass the
        // navigation validation check
        appendToPath(
            path, kUniqueParamName,
            Integer.toHexString(stUniqueSeed++));
        // Read the screen context (o3ctx parameter) if it exists and append
        // the CDEJ system parameters.
        final RequestItem riCtx = rh
            .getRequestItem(IEGPlayerConstants.kScreenContextParameterName);
        final ScreenContext screenContext = new ScreenContext();
        if (riCtx != null) {
          screenContext.clear();
          screenContext.set(riCtx.getValue());
        }

        appendCDEJParamsToActionPhasePath(path, rh);

        // Determine the page name from the screen context
        String pageName = PlayerUtils.getPageName(
            screenContext, false, false);

        // Check if the dialog flag is set.

        if (screenContext.hasContextBits(256)) {
          final StringBuilder playerPath = new StringBuilder();
          playerPath.append("/").append(pageName).append("?");
          playerPath.append(
              path.substring(
                  path.indexOf("?") + 1, path.length()));
          path = new StringBuffer(playerPath);
        }

        // Build full URL,
        addFI(path, rh, null);

        // Create the ActionForward for the constructed path.
        af = getAF(af, path);
      }
    }

    return af;

  }

  /**
   * Append the system parameters of the request handler to the path.
   */
  private void appendCDEJParamsToActionPhasePath(final StringBuffer path,
      final RequestHandler rh) throws RequestException {
    // No check for an existing "?" is made here.
    path.append("&").append(rh.getSystemParameters());
  }

  /**
   * Returns the URL path to the page stored in the resource store under the
   * given key.
   *
   * @param rh
   * @param request
   * @param rsKey
   *          The key required to query the resource store. This is
   *          the key for the quit page (QUIT_PAGE_ID) or finish page
   *          (FINISH_PAGE_ID)
   * @return StringBuffer containing the URL link to the page, null is
   *         returned if no script ID is present in the request.
   * @throws DataAccessException
   * @throws RequestException
   */
  private StringBuffer getPathFromResourceStore(final RequestHandler rh,
      final HttpServletRequest request, final String rsKey)
      throws DataAccessException, RequestException {

    final RequestItem riScriptID = rh
        .getRequestItem(kScriptIDParamName);
    final RequestItem riScriptVersion = rh
        .getRequestItem(kScriptVersionParamName);
    final RequestItem riScriptType = rh
        .getRequestItem(kScriptTypeParamName);

    final RequestItem riForwardParams = rh.getRequestItem(kForwardParamsFieldName);

    // Returns null when there is no scriptID. Version and type must then also be present, or
    // getValue fails on null.
    if (riScriptID != null) {

      final String scriptID = XMLEscaper.escapeXML(riScriptID.getValue());
      final String scriptVersion = XMLEscaper.escapeXML(riScriptVersion.getValue());
      final String scriptType = XMLEscaper.escapeXML(riScriptType.getValue());

      String forwardParams = "";

      if (riForwardParams != null) {
        forwardParams = riForwardParams.getValue();
      }

      // The resource entry key is "<scriptID>_<version>_<type>[<rsKey>]" built from XML-escaped
      // values, for example "S1_2_T[QUIT_PAGE_ID]".
      String resourcePropertiesFile = scriptID + "_" + scriptVersion + "_"
          + scriptType;

      String quitPage = ClientDataAccessor
          .getInstance()
          .get(
              ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(
                  (resourcePropertiesFile + "[" + rsKey + "]")));

      // A value holding a dot is taken as a file path such as a JSP; otherwise it is a UIM page
      // ID. A null value returns null so the caller keeps its current path.
      if (quitPage != null && quitPage.indexOf('.') != -1) {
        return constructContextRelativePath(
            quitPage, request, getParam(kExecutionIDParamName, rh),
            forwardParams);
      } else if (quitPage != null) {
        return constructUIMPath(
            quitPage, request, getParam(kExecutionIDParamName, rh),
            forwardParams);
      }

    }
    return null;
  }

  /**
   * Constructs a context relative path with a relative path and an execution ID
   * This is typically used to provide the path from a context relative FTL/JSP
   * e.g. /jsp/ieg/content/demoEndScriptTEXT.jsp
   *
   * @param quitPage
   *          Path retrieved from the resource store
   * @param request
   * @param executionID
   * @param forwardParams
   *          Forward parameters
   * @return StringBuffer containing the context relative path
   */
  private StringBuffer constructContextRelativePath(
      final String quitPage, final HttpServletRequest request,
      final String executionID, final String forwardParams) {
    final StringBuffer path = new StringBuffer();

    // quitPage is added right after the slash of the context path. forwardParams is added raw and
    // unescaped, so it must carry its own "&" separator.
    path.append(getApplicationContextPath(request)).append(quitPage).append("?")
        .append(kExecutionIDParamName).append("=")
        .append(RequestUtils.escapeURL(executionID));

    if (!forwardParams.equals("")) {
      path.append(forwardParams);
    }

    return path;
  }

  /**
   * This function constructs a UIM relative path with a UIM Page ID and an
   * execution ID. A URL like that would point to the context relative path
   * /locale/uimPageIDPage.do
   *
   * @param uimPageID
   *          Path retrieved from the resource store
   * @param request
   * @param executionID
   * @param forwardParams
   *          Forward parameters
   * @return The constructed StringBuffer containing the UIM Page path
   */
  private StringBuffer constructUIMPath(final String uimPageID,
      final HttpServletRequest request, final String executionID,
      final String forwardParams) {
    final Locale locale = getUserPreferences().getLocale();

    final StringBuffer path = new StringBuffer();

    // Gives, for example, "/ctx/en_US/ThanksPage.do?executionID=42" for locale en_US and page ID
    // "Thanks".
    path.append(getApplicationContextPath(request)).append(locale.toString())
        .append("/").append(uimPageID).append("Page.do")
        .append("?").append(kExecutionIDParamName).append("=")
        .append(RequestUtils.escapeURL(executionID));

    if (!forwardParams.equals("")) {
      path.append(forwardParams);
    }

    return path;
  }

  /**
   * This function constructs the application context path of the current
   * application followed by a slash.
   *
   * @param request
   *          Currently being processed request
   * @return context path of the application
   */
  private StringBuffer getApplicationContextPath(final HttpServletRequest request) {

    final StringBuffer path = new StringBuffer();

    // These three return values are discarded; only the context path is used.
    request.getScheme();
    request.getServerName();
    request.getServerPort();
    path.append(request.getContextPath()).append("/");

    return path;

  }
}
