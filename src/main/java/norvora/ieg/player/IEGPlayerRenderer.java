/*
 * Builds the HTML for one page of an IEG script run, working from the engine response and the
 * script's page, section and container definitions. render is the entry point: it resets the
 * per-thread function list, loads dynamic CDS domains once, parses the response and records the
 * response path and configuration resource name in the context. With renderFullPage set to "true"
 * it builds a complete html document: a head with CSS and scripts, and a body holding a form with
 * header, page body, footer and metadata. Otherwise it builds only the #main content plus a script
 * that passes a JSON description of the sections panel, progress bar, page title and person tabs
 * to the client-side update manager. Both paths share addMainContent, which renders error
 * messages, clusters and lists, the navigation panel and hidden fields. JavaScript functions found
 * while building clusters pile up in a ThreadLocal list and are written out after the content.
 */
package norvora.ieg.player;

import norvora.omega3.taglib.ScreenContext;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.model.internal.DefaultContainer;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.tab.ApplicationConfigUtils;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.PlugInTarget;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.LocaleUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Renders the documents for the IEG Processor (a.k.a. the Player).
 */
@SuppressWarnings({ "restriction", "unchecked" })
public class IEGPlayerRenderer extends AbstractEditRenderer {

  /**
   * DataAccessor path declarations for GetScriptSI.
   */
  static final Path kPathDeclareGetScriptSI = ClientPaths.BOPI_DECLARE_PATH.extendPath(
    "GET_SCRIPT/norvora/IEGPageNavigator/getScript");

  /**
   * DataAccessor path for GetScriptSI
   */
  static final Path kPathCallGetScriptSI = ClientPaths.BOPI_CALL_PATH.extendPath(
    "GET_SCRIPT");

  /**
   * DataAccessor path for main content file name in response from
   * IEGPageNavigator.getScript.
   */
  static final Path kPathGetScriptSIScriptProp = ClientPaths.BOPI_PATH.extendPath(
    "GET_SCRIPT/result$script");

  /**
   * DataAccessor Path declaration for the GetCDSDomainHierarchy server
   * interface.
   */
  private static final Path kPathDeclareCDSDomainsSI = ClientPaths.BOPI_DECLARE_PATH.extendPath(
    "GET_CDS_DOMAINS/norvora/ClientDomainHierarchy/get");

  /**
   * DataAccessor Path for the GetCDSDomainHierarchy server interface.
   */
  private static final Path kPathCallCDSDomainsSI = ClientPaths.BOPI_CALL_PATH.extendPath(
    "GET_CDS_DOMAINS");

  /**
   * DataAccessor Path for property containing string representation of CDS
   * domain hierarchy XML resource.
   */
  private static final Path kPathCDSDomainsSIHierachyXMLProp = ClientPaths.BOPI_PATH.extendPath(
    "GET_CDS_DOMAINS/result$document");

  /** Comment for banner and progress bar hidden */
  private static final String kBannerAndProgressBarHiddenComment = "banner and progress bar are hidden";

  /** Cluster ID parameter */
  private static final String kParamClusterID = "clusterID";

  /** Flag to determine whether the dynamic domains have been initialized. */
  private static volatile boolean stDynamicDomainsInitialised = false;

  /** list of functions to be output for scripts on page */
  private ThreadLocal<List<String>> threadLocalFunctions = new ThreadLocal<List<String>>();

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(final Field field, final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Discards any function list left on this thread by an earlier render, so getFunctions returns
    // only functions that addFunction registers during this request. Threads serving requests can
    // be reused, and without this a page could write out conditional scripts gathered for a
    // different page.
    threadLocalFunctions.remove();

    // Must run before the engine response is parsed. It calls the server only while the static
    // flag is false, so after one successful load every later render returns at once. A failed
    // load throws IEGPlayerException and the render stops here.
    initCDSDomains(context);

    // The renderFullPage field parameter picks the branch below: exactly "true" builds the whole
    // html document, and any other value builds only the main content and the JSON update script
    // used for in-page transitions.
    String renderFullPageParam = (String) field.getParameters().get(
      "renderFullPage");

    // The parsed response carries the page ID, execution ID, sync token and the per-element
    // conditional, read-only, informational-message and expand/collapse state that every later
    // step looks up by ID.
    IEGEngineResponse response = IEGPlayerRendererUtility.parseIEGEngineResponse(field,
      context);
    IEGScript script = PlayerUtils.getIEGScript(field, context, response);

    // The map is read only through string comparisons, with keys such as show-sections-panel,
    // show-progress-bar, validate-save-and-exit and highlight-validation. Several call sites call
    // equals on the show-sections-panel value, so that key must be present.
    Map<String, String> scriptConfig = IEGPlayerRendererUtility.initScriptConfig(script);

    // The response path and configuration resource name are stored in the context so that
    // PlayerUtils lookups made while rendering, such as getConfigurationProperty and
    // getConfigurationResourceName in addCSS, can resolve them. Both are set back to null after
    // either branch returns.
    PlayerUtils.setPlayerResponsePath(field.getBinding().getSourcePath(),
      context);

    PlayerUtils.setConfigurationResourceName(script.getConfigurationResource(),
      context);
    if (renderFullPageParam.equals("true")) {
      renderPage(script, field, fragment, context, contract, response,
        scriptConfig);
    } else {
      // The request parameters __e and __s flag a form-expired and a session-expired error. In
      // this partial path they are ORed into the single expiration argument of
      // renderMainContentOnly.
      boolean isFormExpiredError = "true".equals(context.getDataAccessor().get(
        ClientPaths.PARAM_PATH.extendPath("__e")));
      boolean isSessionExpiredError = "true".equals(context.getDataAccessor().get(
        ClientPaths.PARAM_PATH.extendPath("__s")));

      String transitionProp = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_TRANSITIONS, context, this);

      // A missing ScreenContext counts as not modal. Bit 256 is the same bit renderMainContentOnly
      // and renderPage test for inModal.
      ScreenContext screenContext = (ScreenContext) context.getDataAccessor().getRaw(
        PlayerUtils.kScreenContextPath);

      // Transitions are turned on only when the transitions property parses as true and the page
      // is not modal. Example: property "true" with bit 256 set gives transition false.
      boolean inModal = screenContext != null
        && screenContext.hasContextBits(256);

      // Just a quick check to make sure we are not in modal
      boolean transition = !inModal && Boolean.parseBoolean(transitionProp);

      try {

        renderMainContentOnly(script, field, fragment, context, contract,
          response, scriptConfig, isFormExpiredError || isSessionExpiredError,
          transition);
      } catch (JSONException e) {
        // A JSONException thrown while the update JSON is built is printed and not rethrown.
        // Rendering carries on to the cleanup steps, and whatever had already been appended to the
        // fragment stays there.
        e.printStackTrace();
      }
    }

    // cleanup
    PlayerUtils.setPlayerResponsePath(null, context);
    PlayerUtils.setConfigurationResourceName(null, context);
  }

  // The configuration is accepted only when the superclass accepts it and all five CSS properties
  // are set: body class, LTR main sheet, RTL main sheet, props resource and template. renderPage
  // and addCSS read these with getProperty, so a missing one is caught when the plug-in is
  // configured.
  @Override
  public boolean acceptConfiguration() throws PlugInException {
    return super.acceptConfiguration()
      && (getProperty(IEGPropertyName.PROP_CSS_BODY_CLASS.getPropertyName()) != null)
      && (getProperty(IEGPropertyName.PROP_CSS_MAIN_LTR.getPropertyName()) != null)
      && (getProperty(IEGPropertyName.PROP_CSS_MAIN_RTL.getPropertyName()) != null)
      && (getProperty(IEGPropertyName.PROP_CSS_PROPS.getPropertyName()) != null)
      && (getProperty(IEGPropertyName.PROP_CSS_TEMPLATE.getPropertyName()) != null);
  }

  /**
   * Renders only the main content, followed by a script that passes the
   * updated panels to the client side update manager as JSON.
   *
   * @param script
   * @param field
   * @param fragment
   * @param context
   * @param contract
   * @param response
   * @param scriptConfig
   * @param isExpirationError
   * @param transition
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   * @throws JSONException
   */
  private void renderMainContentOnly(IEGScript script, final Field field,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract, IEGEngineResponse response,
    Map<String, String> scriptConfig, boolean isExpirationError,
    boolean transition)
    throws ClientException, DataAccessException, PlugInException,
    JSONException {
    // Uses the same context bits as renderPage: 256 sets inModal and 4096 sets inTab. A null
    // ScreenContext leaves both false.
    ScreenContext screenContext = (ScreenContext) context.getDataAccessor().getRaw(
      PlayerUtils.kScreenContextPath);
    // The page container for the current page ID supplies the name and parameters that later
    // decide whether person tabs are shown and which navigation buttons appear.
    Container page = script.getPage(response.getPageID());
    boolean inModal = false;
    boolean inTab = false;
    if (screenContext != null) {
      inModal = screenContext.hasContextBits(256);
      inTab = screenContext.hasContextBits(4096);
    }

    String hideTitlePanelPropValue = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_MODAL_HIDE_TITLE_PANEL_PROP, context, this);
    // Defaults to true, so a modal page with no configured value hides the in-body title panel.
    // Boolean.parseBoolean turns any value other than a case-insensitive "true" into false.
    boolean hideTitlePanel = true;
    if (hideTitlePanelPropValue != null) {
      hideTitlePanel = Boolean.parseBoolean(hideTitlePanelPropValue);
    }

    IEGEngineResponseReadOnlyElement iegReadOnlyElement = response.getReadOnlyElement(response.getPageID());
    // The page counts as read-only whenever the response has a read-only element keyed by the page
    // ID. The element's contents, such as its dynamic flag, are not checked at page level.
    boolean readOnly = false;
    if (iegReadOnlyElement != null) {
      readOnly = true;
    }

    String anchorNavPanelPropValue = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_MODAL_ANCHOR_NAV_PANEL_PROP, context, this);
    // Same default rule as hideTitlePanel: unset means true, so a modal page puts its navigation
    // in a separate panel unless it is configured otherwise.
    boolean anchorNavPanel = true;
    if (anchorNavPanelPropValue != null) {
      anchorNavPanel = Boolean.parseBoolean(anchorNavPanelPropValue);
    }

    boolean isExternal = PlayerUtils.isExternalStyle(context, this);
    // The #main div built here has the same id, aria-label, role and no-sections class that
    // addPageBody gives it in the full page. This lets the client-side update manager put it in
    // place of the existing #main element.
    Element mainContentRootDiv = fragment.getOwnerDocument().createElement(
      "div");
    mainContentRootDiv.setAttribute("id", "main");
    mainContentRootDiv.setAttribute("aria-label",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_FORM_CONTENT_LABEL_TEXT, context, this));
    mainContentRootDiv.setAttribute("role",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REGION_ROLE_MAIN, context, this));

    boolean isHorizontalLayout = PlayerUtils.isHorizontalLayout(context, this);
    // Gets the no-sections class in a horizontal layout or when the sections panel is off.
    // Example: vertical layout with show-sections-panel "false" gives class no-sections, and
    // vertical with "true" gives no class.
    if (isHorizontalLayout
      || !scriptConfig.get("show-sections-panel").equals("true")) {
      mainContentRootDiv.setAttribute("class", "no-sections");
    }

    // The content is built in its own fragment and then appended to the output in one step. Its
    // return value, which says whether validation messages were present, is not needed on this
    // path.
    DocumentFragment mainDivFragment = fragment.getOwnerDocument().createDocumentFragment();
    addMainContent(mainContentRootDiv, mainDivFragment, script, field,
      context, contract, response, scriptConfig, readOnly, inModal, inTab,
      hideTitlePanel, anchorNavPanel, isHighlightValidation(context,
        scriptConfig), isExternal);

    fragment.appendChild(mainDivFragment);

    // Form metadata, mandatory-field metadata and the synchronizer token are added as siblings
    // after the main content. The full page adds them inside the form element through PlayerUtils
    // instead.
    IEGPlayerRendererUtility.addFormMetaData(fragment, field);
    IEGPlayerRendererUtility.addFormMandatoryMetaData(fragment, field);
    IEGPlayerRendererUtility.addFormSynchronizerTokenAsString(fragment, field);

    // Runs after addMainContent so that every function registered by addClustersAndLists for this
    // page is already in the thread's list.
    IEGPlayerRendererUtility.addPageFunctions(fragment, getFunctions());

    String sectionStyleProp = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_SECTION_STYLE_PROP, context, this);

    // Only the string "horizontal" selects the horizontal sections JSON. This comes from the
    // section style property, which is separate from the PlayerUtils.isHorizontalLayout check used
    // for the markup above.
    boolean isHorizontal = sectionStyleProp.equals("horizontal");

    boolean showSections = "true".equals(scriptConfig.get("show-sections-panel"));
    boolean showProgressBar = "true".equals(scriptConfig.get("show-progress-bar"));
    // Person tabs apply to every page except one named summary-page, and only when the page
    // parameter showPersonTabs is exactly "true".
    boolean showPersonTabs = !page.getName().equals("summary-page")
      && "true".equals(page.getParameters().get("showPersonTabs"));

    // The update object always carries transition, pagetitle and pageconfiguration. It carries
    // sectionspanel and progressbar only when scriptConfig enables them, and persontabs only under
    // the condition below. Example: sections "true" and progress bar "false" give the keys
    // transition, sectionspanel, pagetitle and pageconfiguration.
    JSONObject jsonToSend = new JSONObject();
    jsonToSend.put("transition", transition);

    if (showSections) {
      // Built by the same helper that the full page uses for its sections panel markup, so both
      // outputs describe the same sections, response and sync token.
      Component component = getSectionsPanelComponent(script, context, response);

      JSONObject sectionsPanelJSONObj = IEGJSONUtility.getSectionsPanelJSON(
        component, context, getLocale(), this, isHorizontal, isExternal,
        transition);

      jsonToSend.put("sectionspanel", sectionsPanelJSONObj);
    }
    if (showProgressBar) {
      Component progressBarComponent = getProgressBarComponent(script,
        context, response);
      JSONObject progressBarJSONObj = IEGJSONUtility.getProgressBarJSON(
        progressBarComponent, context, getLocale(), this, isExternal,
        transition);

      jsonToSend.put("progressbar", progressBarJSONObj);
    }

    Component pageTitleComponent = script.getPageTitleComponent(
      response.getPageID(), context);

    // The renderer is taken from the title component's style plug-in and cast to
    // IEGPageTitleRenderer. A style configured with any other renderer type makes this cast throw
    // ClassCastException.
    JSONObject pageTitleJSONObj = IEGJSONUtility.getPageTitleJSON(
      pageTitleComponent, context, getLocale(),
      (IEGPageTitleRenderer) pageTitleComponent.getStyle().getPlugIn(
        "component-renderer", PlugInTarget.SELF),
      isExternal, transition);

    jsonToSend.put("pagetitle", pageTitleJSONObj);

    JSONObject pageConfigurationJSONObj = IEGJSONUtility.getPageConfigurationJSON(page);
    jsonToSend.put("pageconfiguration", pageConfigurationJSONObj);

    // Tabs JSON is sent only when the request reports wasPersonTabs "true", meaning the previous
    // page already rendered the tabs markup. In that case addMainContent skips the tabs markup, so
    // the client updates the tabs that already exist.
    if (showPersonTabs
      && "true".equals(context.getDataAccessor().get(
        ClientPaths.PARAM_PATH + "/" + "wasPersonTabs"))) {
      Component personTabsComponent = getPersonTabsComponent(context);

      JSONObject personTabsJSONObj = IEGJSONUtility.getPersonTabsJSON(
        personTabsComponent, context, getLocale(),
        (IEGPersonTabsPanelRenderer) personTabsComponent.getStyle().getPlugIn(
          "component-renderer", PlugInTarget.SELF),
        isExternal, transition);

      jsonToSend.put("persontabs", personTabsJSONObj);
    }

    // The script with id jsonUpdate loads ieg/update-manager through the AMD require call and
    // passes it the JSON. The JSON text is run through JavaScriptEscaper.escapeJSON before it is
    // placed in the script body.
    Element updateManagerScript = fragment.getOwnerDocument().createElement(
      "script");
    updateManagerScript.setAttribute("id", "jsonUpdate");
    PlayerUtils.appendText(updateManagerScript,
      "require(['ieg/update-manager'], function(updateManager) {"
        + "updateManager.update("
        + JavaScriptEscaper.escapeJSON(jsonToSend.toString()) + ");});");

    fragment.appendChild(updateManagerScript);

    // The warning script is written only when the engine reports that navigation changed, and only
    // if the display property allows it (see addNavigationChangedWarning).
    if (response.getNavUpdated()) {
      addNavigationChangedWarning(context, fragment);
    }

    // With a modal and anchored navigation panel, the visible buttons come from a separate
    // ieg-modal-nav-panel component, and addMainContent puts only hidden submit inputs in #main.
    // The parameters follow the same rules as the navigation cluster: next is forced to "false"
    // when the engine disables it, and read-only pages always get exit and never save-and-exit.
    if (inModal && anchorNavPanel) {
      ContainerBuilder containerBuilder = ComponentBuilderFactory.createContainerBuilder();
      containerBuilder.setStyle(context.getStyle("ieg-modal-nav-panel"));

      containerBuilder.setParameter("executionID", response.getExecutionID());
      containerBuilder.setParameter("syncToken", response.getSyncToken());
      containerBuilder.setParameter("showBackButton",
        (String) page.getParameters().get("showBackButton"));

      boolean disableNextButton = response.getDisableNextButton();
      if (!disableNextButton) {
        containerBuilder.setParameter("showNextButton",
          (String) page.getParameters().get("showNextButton"));
      } else {
        containerBuilder.setParameter("showNextButton", "false");
      }

      if (!readOnly) {
        containerBuilder.setParameter("showExitButton",
          (String) page.getParameters().get("showExitButton"));
        containerBuilder.setParameter("showSaveExitButton",
          (String) page.getParameters().get("showSaveExitButton"));
      } else {
        containerBuilder.setParameter("showSaveExitButton", "false");
        // always need an exit button for read only
        containerBuilder.setParameter("showExitButton", "true");
      }

      // Rendered with a fresh sub-contract and appended after the update script in the same
      // fragment. This matches the position renderPage gives the panel after the form.
      context.render(containerBuilder.getComponent(), fragment,
        contract.createSubcontract());
    }
  }

  /**
   * Renders the complete player page.
   *
   * @param script
   * @param field
   * @param fragment
   * @param context
   * @param contract
   * @param response
   * @param scriptConfig
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private void renderPage(IEGScript script, final Field field,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract, IEGEngineResponse response,
    Map<String, String> scriptConfig)
    throws ClientException, DataAccessException, PlugInException {

    boolean hasMessages = false;
    // These flags choose which body is built below: the session-expiry report, the form-expiry
    // report or the normal page body.
    boolean isFormExpiredError = "true".equals(context.getDataAccessor().get(
      ClientPaths.PARAM_PATH.extendPath("__e")));
    boolean isSessionExpiredError = "true".equals(context.getDataAccessor().get(
      ClientPaths.PARAM_PATH.extendPath("__s")));

    boolean isExternalStyle = PlayerUtils.isExternalStyle(context, this);
    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(context);
    // The root element gets lang from the locale's standard string, dir from PlayerUtils, and the
    // id ieg-root. The dir value is compared with "rtl" later to choose the RTL stylesheet and
    // body class.
    Element html = fragment.getOwnerDocument().createElement("html");

    String htmlLanguage = LocaleUtils.toStandardString(getLocale());
    html.setAttribute("lang", htmlLanguage);

    String htmlDirection = PlayerUtils.getHtmlPresentationDirection(getLocale());
    html.setAttribute("dir", htmlDirection);

    html.setAttribute("id", "ieg-root");

    Element head = fragment.getOwnerDocument().createElement("head");

    // A Content-Type meta element declaring UTF-8 is the first child of head.
    Element meta = fragment.getOwnerDocument().createElement("meta");
    meta.setAttribute("content", "text/html;charset=UTF-8");
    meta.setAttribute("http-equiv", "Content-Type");
    head.appendChild(meta);

    Element link = fragment.getOwnerDocument().createElement("link");
    link.setAttribute("rel", "stylesheet");
    link.setAttribute("href", "../themes/norvora/fonts/main-ibm-font.css");
    head.appendChild(link);

    // Bit 256 is read as inModal and bit 4096 as inTab, the same test renderMainContentOnly makes.
    // Without a ScreenContext both stay false.
    ScreenContext screenContext = (ScreenContext) context.getDataAccessor().getRaw(
      PlayerUtils.kScreenContextPath);
    boolean inModal = false;
    boolean inTab = false;

    if (screenContext != null) {
      inModal = screenContext.hasContextBits(256);
      inTab = screenContext.hasContextBits(4096);
    }

    // Stylesheet links are added to head before the JavaScript. addJavaScript receives inModal and
    // the external-style flag so it can pick the scripts for that mode.
    addCSS(head, htmlDirection, context, isHighContrastMode, isExternalStyle);
    IEGPlayerRendererUtility.addJavaScript(head, context, this, inModal,
      isExternalStyle, getLocale());

    // Add application exit confirmation script
    if (ApplicationConfigUtils.isGuardAgainstLeavingSet(isExternalStyle)) {
      // Added only when the application configuration guards against leaving for this style.
      // Wrapping the call in dojo/ready installs the exit confirmation only after the DOM has
      // loaded.
      Element appExitConfirmationScript = fragment.getOwnerDocument().createElement(
        "script");
      appExitConfirmationScript.setAttribute("type", "text/javascript");

      PlayerUtils.appendText(
        appExitConfirmationScript,
        "require(['dojo/ready','norvora/util/ui/AppExitConfirmation'],   function(ready, appExit) {      ready(function(){               appExit.install();    });}); ");
      head.appendChild(appExitConfirmationScript);
    }
    
    // As in the partial path, a read-only element for the page ID makes the whole page read-only.
    // The flag is passed to addPageBody and to the modal navigation panel.
    IEGEngineResponseReadOnlyElement iegReadOnlyElement = response.getReadOnlyElement(response.getPageID());
    boolean readOnly = false;
    if (iegReadOnlyElement != null) {
      readOnly = true;
    }

    // Read once here and used again when the modal navigation panel is built after the form.
    boolean disableNextButton = response.getDisableNextButton();

    Element title = fragment.getOwnerDocument().createElement("title");

    String windowTitle = null;
    // The page title component is used here only for the description shown in the modal header.
    // addPageBody renders its own copy for the in-body title panel.
    Component pageTitleComponent = script.getPageTitleComponent(
      response.getPageID(), context);

    // Script that makes the localized properties available on the client side.
    IEGPlayerRendererUtility.addPropertiesScript(fragment, head, context, this);

    // Script that provides the text for the dialog shown when the page has a
    // network error.
    IEGPlayerRendererUtility.addLocalizedNetworkConnectionErrorDialogText(
      fragment, head, context, this);

    // The window title is the system title and the application title joined by one space. Example:
    // "System" and "Application" give "System Application". The same string fills the title
    // element, the modal script and the modal header heading.
    windowTitle = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_SYS_TITLE_PROP, context, this)
      + " "
      + PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_APP_TITLE_PROP, context, this);
    // Modal pages get extra script that receives the window title.
    if (inModal) {
      IEGPlayerRendererUtility.addModalJavaScript(head, context, windowTitle,
        this);
    }

    PlayerUtils.appendText(title, windowTitle);
    head.appendChild(title);

    // base target _self makes links and form submissions open in the current frame or window.
    Element base = fragment.getOwnerDocument().createElement("base");
    base.setAttribute("target", "_self");
    head.appendChild(base);

    html.appendChild(head);
    Element body = fragment.getOwnerDocument().createElement("body");
    body.setAttribute("id", "PlayerBody");

    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    // External styles add norvora-external-app and, in high-contrast mode only, high-contrast.
    // Internal styles add norvora-internal-app and never the high-contrast class.
    String bodyCssClass;
    if (isExternal) {
      bodyCssClass = getProperty(IEGPropertyName.PROP_CSS_EXTERNAL_BODY_CLASS.getPropertyName())
        + " norvora-external-app";
      if (isHighContrastMode) {
        bodyCssClass = bodyCssClass + " high-contrast";
      }
    } else {
      bodyCssClass = getProperty(IEGPropertyName.PROP_CSS_BODY_CLASS.getPropertyName())
        + " norvora-internal-app";
    }

    /*
     * ADDITION OF RTL in case of RTL directionality - set class to 'rtl'
     */
    if (htmlDirection.equals("rtl")) {
      // Example: external, high contrast, RTL, mobile browser, modal gives "<body class>
      // norvora-external-app high-contrast rtl mobile modal".
      bodyCssClass = bodyCssClass + " " + htmlDirection;
    }

    if (RendererUtils.isMobileBrowser(context)) {
      bodyCssClass = bodyCssClass + " mobile";
    }
    
    if (!inModal) {
      body.setAttribute("class", bodyCssClass);
    } else {
      // Non-modal pages get no modal suffix.
      body.setAttribute("class", bodyCssClass + " modal");
    }

    Container page = script.getPage(response.getPageID());

    String anchorNavPanelPropValue = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_MODAL_ANCHOR_NAV_PANEL_PROP, context, this);
    
    // Unset means true, the same default the partial path uses.
    boolean anchorNavPanel = true;
    if (anchorNavPanelPropValue != null) {
      anchorNavPanel = Boolean.parseBoolean(anchorNavPanelPropValue);
    }

    String hideTitlePanelPropValue = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_MODAL_HIDE_TITLE_PANEL_PROP, context, this);
    
    // Unset means true, so modal pages use the header below instead of the in-body title panel
    // unless configured otherwise.
    boolean hideTitlePanel = true;
    if (hideTitlePanelPropValue != null) {
      hideTitlePanel = Boolean.parseBoolean(hideTitlePanelPropValue);
    }

    // Built only for modal pages that hide the title panel. addPageBody adds its title panel only
    // when the page is not modal or hideTitlePanel is false, so the page gets exactly one of the
    // two.
    if (inModal && hideTitlePanel) {
      Element headerDiv = fragment.getOwnerDocument().createElement("div");
      headerDiv.setAttribute("class", "page-header");

      Element pageTitleBar = fragment.getOwnerDocument().createElement("div");
      pageTitleBar.setAttribute("class", "page-title-bar");

      Element titleDiv = fragment.getOwnerDocument().createElement("div");
      titleDiv.setAttribute("class", "title");

      Element h1 = fragment.getOwnerDocument().createElement("h1");

      Element span = fragment.getOwnerDocument().createElement("span");
      // The modal heading shows the window title, not the page title. BidiUtils then marks the
      // span so that mixed-direction text displays correctly.
      PlayerUtils.appendTextNode(span, windowTitle);

      // Ensure title is correctly bidirectional.
      BidiUtils.addBTDStyle(span);

      h1.appendChild(span);

      titleDiv.appendChild(h1);
      pageTitleBar.appendChild(titleDiv);

      headerDiv.appendChild(pageTitleBar);

      Element pageDescriptionDiv = fragment.getOwnerDocument().createElement(
        "div");
      pageDescriptionDiv.setAttribute("class", "page-description");

      Element descriptionTitle = fragment.getOwnerDocument().createElement(
        "div");
      descriptionTitle.setAttribute("class", "description-title mand-help");
      // The description comes from the page title component, unpacked for the current locale. A
      // null or empty result puts a non-breaking space in the div instead of leaving it without
      // text.
      String description = PlayerUtils.unpackText(
        pageTitleComponent.getDescription(), context, getLocale());
      if ((description == null) || description.equals("")) {
        PlayerUtils.appendNbsp(descriptionTitle);
      } else {
        PlayerUtils.appendTextNode(descriptionTitle, description);
      }
      pageDescriptionDiv.appendChild(descriptionTitle);
      PlayerUtils.addPrintItem(context, fragment, pageDescriptionDiv, this,
        false);

      headerDiv.appendChild(pageDescriptionDiv);

      // Modal page description needs to be updated on page transition
      Element updateScript = fragment.getOwnerDocument().createElement(
        "script");
      updateScript.setAttribute("type", "text/javascript");

      // Subscribes to the /norvora/ieg/pagetitle topic so that the update manager refreshes this
      // modal header when an in-page transition publishes a new title.
      PlayerUtils.appendText(
        updateScript,
        "require([\'dojo/topic\',\'ieg/update-manager\'], function(topic, updateManager) "
          + "{topic.subscribe(\"/norvora/ieg/pagetitle\", function(e){updateManager.updatePageTitle(e)})});");
      headerDiv.appendChild(updateScript);
      body.appendChild(headerDiv);
    }

    String executionID = response.getExecutionID();

    Element form = fragment.getOwnerDocument().createElement("form");
    // Modal forms combine three class parts. Example: anchorNavPanel true and hideTitlePanel false
    // give "modalForm anchorNav noHideTitlePanel". Non-modal forms always get "tabForm".
    String formClass = "";
    if (inModal) {
      formClass = "modalForm";
      if (anchorNavPanel) {
        formClass = formClass + " anchorNav";
      } else {
        formClass = formClass + " noAnchorNav";
      }
      if (hideTitlePanel) {
        formClass = formClass + " hideTitlePanel";
      } else {
        formClass = formClass + " noHideTitlePanel";
      }
      form.setAttribute("class", formClass);
    } else {
      form.setAttribute("class", "tabForm");
    }
    // The form posts with autocomplete off. The execution ID travels in the id attribute as
    // ProcessScript.do?executionID=<id>, while action is only "#".
    form.setAttribute("method", "post");
    form.setAttribute("autocomplete", "off");
    form.setAttribute("id", "ProcessScript.do?executionID=" + executionID);

    form.setAttribute("action", "#");

    // Modal pages get the extra class doc4Modal in front of t2.
    Element pageRootDiv = fragment.getOwnerDocument().createElement("div");
    if (!inModal) {
      pageRootDiv.setAttribute("class", "t2");
    } else {
      pageRootDiv.setAttribute("class", "doc4Modal t2");
    }

    // The link's href #main points at the main content div that addPageBody creates with id main.
    // Its text and the region's aria-label both use the skip-to-form label property.
    Element skipLinkDiv = fragment.getOwnerDocument().createElement("div");
    Element skipLink = fragment.getOwnerDocument().createElement("a");
    skipLinkDiv.setAttribute("class", "skipLink");
    skipLinkDiv.setAttribute("role", "region");
    skipLinkDiv.setAttribute(
      "aria-label",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_SKIP_TO_FORM_LABEL_TEXT, context, this));
    // Tab index -1 keeps the skip link out of the tab order.
    skipLinkDiv.setAttribute("tabIndex", "-1");
    skipLink.setAttribute("href", "#main");
    skipLink.setAttribute("tabIndex", "-1");
    PlayerUtils.appendTextNode(skipLink,
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_SKIP_TO_FORM_LABEL_TEXT, context, this));
    skipLinkDiv.appendChild(skipLink);
    pageRootDiv.appendChild(skipLinkDiv);

    // The header is always added. The combined expiration flag keeps the progress bar and the
    // horizontal sections panel out of it when either expiry error is present.
    addPageHeader(pageRootDiv, script, field, context, contract, response,
      scriptConfig, isFormExpiredError || isSessionExpiredError, inModal,
      isExternal);

    // Session expiry is checked first, so if __s and __e are both "true" the session report is
    // shown. Pages out of sync show the same form-expiry report as __e.
    if (isSessionExpiredError) {
      IEGPlayerRendererUtility.addSessionExpiryErrorReport(pageRootDiv, context,
        response.getExecutionID(), this, getLocale());
    } else if (!isFormExpiredError && !response.getPagesOutOfSync()) {
      // Only this branch renders clusters, so only this branch can register functions for the
      // script block written at the end of this method.
      hasMessages = addPageBody(pageRootDiv, script, field, context, contract,
        response, scriptConfig, readOnly, inModal, inTab, hideTitlePanel,
        anchorNavPanel, isHighlightValidation(context, scriptConfig),
        isExternal);
      // The page must have a setFocus parameter, because its value is cast and compared directly.
      // The warning is added only when setFocus is "true" and the engine reports changed
      // navigation.
      if ((((String) page.getParameters().get("setFocus")).equals("true"))
        && response.getNavUpdated()) {
        /*
         * Navigation has updated on the current page, so add the navigation
         * changed warning.
         */
        addNavigationChangedWarning(context, fragment);
      }
    } else {
      IEGPlayerRendererUtility.addFormExpiryErrorReport(pageRootDiv, context,
        response.getExecutionID(), this);
    }

    // The footer is added in every branch, including both expiry reports.
    IEGPlayerRendererUtility.addPageFooter(pageRootDiv, field, context,
      contract, response);

    form.appendChild(pageRootDiv);

    PlayerUtils.addFormMetaData(form, field);

    // Only the exact string "true" turns AppScan mode on.
    boolean appScan = "true".equals(PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_APPSCAN_MODE_ENABLED, context, this));

    if (!appScan) {
      // Do not include the synchronizer token when in AppScan mode.
      PlayerUtils.addFormSynchronizerToken(form, field);
    }

    // The mandatory-field metadata is the form's last child, after the page root div and the other
    // metadata.
    PlayerUtils.addMandatoryFieldMetaData(form, field);
    body.appendChild(form);

    // In the full page the modal navigation panel is rendered into its own fragment and appended
    // to the body after the form, so its buttons sit outside the form element.
    if (inModal && anchorNavPanel) {
      DocumentFragment navFragment = fragment.getOwnerDocument().createDocumentFragment();
      ContainerBuilder containerBuilder = ComponentBuilderFactory.createContainerBuilder();
      containerBuilder.setStyle(context.getStyle("ieg-modal-nav-panel"));

      containerBuilder.setParameter("executionID", executionID);
      containerBuilder.setParameter("syncToken", response.getSyncToken());
      containerBuilder.setParameter("showBackButton",
        (String) page.getParameters().get("showBackButton"));

      if (!disableNextButton) {
        containerBuilder.setParameter("showNextButton",
          (String) page.getParameters().get("showNextButton"));
      } else {
        containerBuilder.setParameter("showNextButton", "false");
      }

      if (!readOnly) {
        containerBuilder.setParameter("showExitButton",
          (String) page.getParameters().get("showExitButton"));
        containerBuilder.setParameter("showSaveExitButton",
          (String) page.getParameters().get("showSaveExitButton"));
      } else {
        containerBuilder.setParameter("showSaveExitButton", "false");
        // always need an exit button for read only
        containerBuilder.setParameter("showExitButton", "true");
      }

      context.render(containerBuilder.getComponent(), navFragment,
        contract.createSubcontract());
      body.appendChild(navFragment);
    }

    // Page metadata goes on the body, not in the form.
    PlayerUtils.addPageMetaData(body, field);

    List<String> functionsList = getFunctions();
    // Only the functions collected during this request are written out. For expired forms the
    // list is empty.
    if (!functionsList.isEmpty()) {
      // The script element is attached to the body before its text is added. The two processing
      // instructions use the standard JAXP names that a javax.xml.transform serializer reads to
      // switch output escaping off and back on. This lets characters such as < and & in the
      // function text come out unescaped as valid JavaScript.
      Element scriptElement = head.getOwnerDocument().createElement("script");
      scriptElement.setAttribute("type", "text/javascript");
      scriptElement.setAttribute("id", "ieg-page-functions");
      body.appendChild(scriptElement);
      // Add a processing instruction to disable output escaping
      scriptElement.appendChild(scriptElement.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.disable-output-escaping", ""));
      // Each function becomes its own text node, in the order addFunction received them.
      for (String function : functionsList) {
         // Append the text node to the script element
         PlayerUtils.appendTextNode(scriptElement, function);
     }
      // Add a processing instruction to enable output escaping
      scriptElement.appendChild(scriptElement.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.enable-output-escaping", ""));
    }

    // Body is attached last, so the fragment gets a single html root element holding head and
    // body.
    html.appendChild(body);
    fragment.appendChild(html);
  }

  /**
   * Add page heading to parentElement.
   *
   * @param parentElement
   * @param script
   * @param field
   * @param context
   * @param contract
   * @param response
   * @param scriptConfig
   * @param isFormExpiredError
   * @param inModal
   * @param isExternal
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private void addPageHeader(Element parentElement, IEGScript script,
    final Field field, final RendererContext context,
    final RendererContract contract, IEGEngineResponse response,
    Map<String, String> scriptConfig, boolean isFormExpiredError,
    boolean inModal, boolean isExternal)
    throws ClientException, DataAccessException, PlugInException {

    // The header root div has the id hd. Its class is decided at the end of this method, from what
    // was shown.
    Element headerRootDiv = parentElement.getOwnerDocument().createElement(
      "div");
    headerRootDiv.setAttribute("id", "hd");

    // The banner and progress bar are rendered into a temporary fragment and moved into hd
    // together.
    DocumentFragment fragment = parentElement.getOwnerDocument().createDocumentFragment();

    // The banner needs three things: the page is not modal, the response asks for a banner, and
    // the banner property is not exactly "false". Any other value, such as "yes", shows it.
    boolean showBanner = false;

    if (!inModal) {
      if (response.getDisplayBanner()) {
        String showBannerStr = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_BANNER_SHOW, context, this);
        showBanner = !showBannerStr.equals("false");
      }
      if (showBanner) {
        ComponentBuilder<Component> cb = ComponentBuilderFactory.createComponentBuilder();
        cb.setStyle(context.getStyle("ieg-page-banner"));
        context.render(cb.getComponent(), fragment, contract.createSubcontract());
      }
    }

    // showProgressBar records the configuration only. Rendering also needs no expiry error and
    // pages in sync, but the class at the end follows this flag alone.
    boolean showProgressBar = "true".equals(scriptConfig.get("show-progress-bar"));

    if (!isFormExpiredError && showProgressBar
      && !response.getPagesOutOfSync()) {

      Component progressBarComponent = getProgressBarComponent(script, context,
        response);

      context.render(progressBarComponent, fragment, contract.createSubcontract());
    }

    // When both are off, a comment node is written so hd still has a child node.
    if (!showBanner && !showProgressBar) {
      PlayerUtils.appendComment(fragment, kBannerAndProgressBarHiddenComment);
    }

    headerRootDiv.appendChild(fragment);

    // in horizontal layout the sections panel goes into the header
    if (!inModal && !isFormExpiredError
      && "true".equals(scriptConfig.get("show-sections-panel"))
      && PlayerUtils.isHorizontalLayout(context, this)
      && !response.getPagesOutOfSync()) {
      // The sections panel goes into the header only in horizontal layout, outside modal, with no
      // expiry error and pages in sync. In vertical layout addPageBody places it next to the
      // content instead.
      addSectionPanel(headerRootDiv, script, context, contract, response,
        isExternal);
    }

    // Only internal styles get these classes. Example: banner and progress bar give "has-banner
    // has-progress-bar " with a trailing space, and neither gives no class attribute.
    if (!isExternal) {
      // added depending on which shows banner and progress bar
      StringBuilder cssClass = new StringBuilder();
      if (showBanner) {
        cssClass.append("has-banner ");
      }
      if (showProgressBar) {
        cssClass.append("has-progress-bar ");
      }
      if (cssClass.length() > 0) {
        headerRootDiv.setAttribute("class", cssClass.toString());
      }
    }

    parentElement.appendChild(headerRootDiv);
  }

  /**
   * Add page body to parentElement.
   *
   * @param parentElement
   * @param script
   * @param field
   * @param context
   * @param contract
   * @param response
   * @param scriptConfig
   * @param readOnly
   * @param inModal
   * @param inTab
   * @param hideTitlePanel
   * @param anchorNavPanel
   * @param highlightValidation
   * @param isExternal
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private boolean addPageBody(Element parentElement, IEGScript script,
    final Field field, final RendererContext context,
    final RendererContract contract, IEGEngineResponse response,
    Map<String, String> scriptConfig, boolean readOnly, boolean inModal,
    boolean inTab, boolean hideTitlePanel, boolean anchorNavPanel,
    boolean highlightValidation, boolean isExternal)
    throws ClientException, DataAccessException, PlugInException {

    // Add body content
    Element bodyDiv = parentElement.getOwnerDocument().createElement("div");
    // The body root div has the id bd. Its class is set only for horizontal layout, as
    // horiz-layout.
    bodyDiv.setAttribute("id", "bd");

    // Internal styles use an extra page-content div, external styles put the
    // content directly in the body div.
    Element pageContentDiv = null;
    // For internal styles the content goes into a separate page-content div that is already
    // appended to bd. The vertical sections panel added next therefore comes after it in the DOM.
    // For external styles the sections panel is the first child of bd.
    if (!isExternal) {
      pageContentDiv = bodyDiv.getOwnerDocument().createElement("div");
      pageContentDiv.setAttribute("id", "page-content");
      bodyDiv.appendChild(pageContentDiv);
    } else {
      pageContentDiv = bodyDiv;
    }

    Boolean isHoriz = PlayerUtils.isHorizontalLayout(context, this);
    if (isHoriz) {
      bodyDiv.setAttribute("class", "horiz-layout");
    }
    if (scriptConfig.get("show-sections-panel").equals("true")) {
      // add sections div (the left hand panel) in vertical mode
      if (!isHoriz) {
        // In vertical layout the sections panel is placed here. In horizontal layout addPageHeader
        // puts it in the header instead.
        addSectionPanel(bodyDiv, script, context, contract, response,
          isExternal);
      }
    }

    // add title panel for non modal pages or if modal and
    // hide title panel flag is false
    if (!inModal || (inModal && !hideTitlePanel)) {

      // The title region gets role region and an aria-label from the page-title label property.
      Element pageTitleDiv = bodyDiv.getOwnerDocument().createElement("div");
      pageTitleDiv.setAttribute("id", "pageTitleDiv");
      pageTitleDiv.setAttribute("role", "region");

      String pageTitleDivLabel = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_PAGE_TITLE_LABEL, context, this);
      pageTitleDiv.setAttribute("aria-label", pageTitleDivLabel);

      DocumentFragment fragment = bodyDiv.getOwnerDocument().createDocumentFragment();
      Component pageTitle = script.getPageTitleComponent(
        response.getPageID(), context);

      Element parentDiv = pageTitleDiv;

      // In vertical layout with sections, the title region is wrapped in pageTitleDivWrapper and
      // rendered into an inner div with class "content b noVerticalScroll". Otherwise the region
      // goes straight into the content div and the title renders into it.
      if (!PlayerUtils.isHorizontalLayout(context, this)
        && scriptConfig.get("show-sections-panel").equals("true")) {
        Element wrapperDiv = bodyDiv.getOwnerDocument().createElement("div");
        wrapperDiv.setAttribute("id", "pageTitleDivWrapper");
        pageContentDiv.appendChild(wrapperDiv);
        wrapperDiv.appendChild(pageTitleDiv);

        Element withSectionDiv = bodyDiv.getOwnerDocument().createElement(
          "div");
        withSectionDiv.setAttribute("class", "content b noVerticalScroll");
        pageTitleDiv.appendChild(withSectionDiv);
        parentDiv = withSectionDiv;
      } else {
        pageContentDiv.appendChild(pageTitleDiv);
      }
      context.render(pageTitle, fragment, contract.createSubcontract());
      parentDiv.appendChild(fragment);
    }

    // A dojox ContentPane with executeScripts:true runs the inline scripts in any content loaded
    // into it, so scripts in replaced main content still run.
    Element mainContentPane = bodyDiv.getOwnerDocument().createElement("div");
    mainContentPane.setAttribute("id", "ieg-main-content-pane");
    mainContentPane.setAttribute("data-dojo-type",
      "dojox/layout/ContentPane");
    mainContentPane.setAttribute("data-dojo-props", "executeScripts:true");

    Element mainContentRootDiv = bodyDiv.getOwnerDocument().createElement(
      "div");
    mainContentRootDiv.setAttribute("id", "main");
    mainContentRootDiv.setAttribute("aria-label",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_FORM_CONTENT_LABEL_TEXT, context, this));
    mainContentRootDiv.setAttribute("role",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REGION_ROLE_MAIN, context, this));

    boolean isHorizontalLayout = PlayerUtils.isHorizontalLayout(context, this);
    // pageContentDiv is the same element as bd for external styles, and that is why it is skipped
    // there: the no-sections class would replace bd's horiz-layout class.
    if (isHorizontalLayout
      || !scriptConfig.get("show-sections-panel").equals("true")) {
      mainContentRootDiv.setAttribute("class", "no-sections");
      mainContentPane.setAttribute("class", "no-sections");
      if (!isExternal) {
        pageContentDiv.setAttribute("class", "no-sections");
      }
    }

    // The main content is built in its own document fragment first.
    DocumentFragment mainDivFragment = bodyDiv.getOwnerDocument().createDocumentFragment();

    // fill in the main center content area
    boolean hasMessages = addMainContent(mainContentRootDiv, mainDivFragment,
      script, field, context, contract, response, scriptConfig, readOnly,
      inModal, inTab, hideTitlePanel, anchorNavPanel, highlightValidation,
      isExternal);

    // The fragment holds the ieg-main-wrapper div, which contains #main. It becomes the pane's
    // content, and the pane is appended last in page-content.
    mainContentPane.appendChild(mainDivFragment);
    pageContentDiv.appendChild(mainContentPane);

    parentElement.appendChild(bodyDiv);
    // Passes on addMainContent's result, which is true when the field carried o3-messages for any
    // rendered cluster.
    return hasMessages;
  }

  /**
   * Add main content to parent element.
   *
   * @param parentElement
   * @param mainContentFragment
   * @param script
   * @param field
   * @param context
   * @param contract
   * @param response
   * @param scriptConfig
   * @param readOnly
   * @param inModal
   * @param inTab
   * @param hideTitlePanel
   * @param anchorNavPanel
   * @param highlightValidation
   * @param isExternalStyle
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private boolean addMainContent(Element parentElement,
    DocumentFragment mainContentFragment, final IEGScript script,
    final Field field, final RendererContext context,
    final RendererContract contract, final IEGEngineResponse response,
    final Map<String, String> scriptConfig, final boolean readOnly,
    final boolean inModal, final boolean inTab, final boolean hideTitlePanel,
    final boolean anchorNavPanel, final boolean highlightValidation,
    final boolean isExternalStyle)
    throws ClientException, DataAccessException, PlugInException {

    // Stays false for relationship pages, because only addClustersAndLists sets it.
    boolean hasMessages = false;

    // WRAPPABLE DIV
    /*
     * Add an inner "ieg-main-wrapper" div to allows users to 'float' divs within the ieg-main-content-pane div e.g. Page Stylers or Page
     * Designers who need to 'float' multiple divs to form a layout e.g. columns.
     */
    Element mainDivWrapper = mainContentFragment.getOwnerDocument().createElement(
      "div");

    mainDivWrapper.setAttribute("class", "ieg-main-wrapper");

    // The wrapper is attached to the caller's fragment first. The #main element (parentElement) is
    // placed inside it further down, either directly or inside the nested content pane.
    mainContentFragment.appendChild(mainDivWrapper);

    // This block collects the error messages, clusters, navigation, hidden fields and notes. It is
    // appended to #main as the final step.
    Element mainContentBlockDiv = parentElement.getOwnerDocument().createElement(
      "div");

    DocumentFragment fragment = parentElement.getOwnerDocument().createDocumentFragment();

    boolean isHorizontalLayout = PlayerUtils.isHorizontalLayout(context, this);
    // The block gets "content b" only in vertical layout with sections shown. Otherwise it has no
    // class.
    if (!isHorizontalLayout
      && scriptConfig.get("show-sections-panel").equals("true")) {
      mainContentBlockDiv.setAttribute("class", "content b");
    }

    // The cluster builder is created now but styled and filled as the navigation panel only after
    // the clusters have been rendered.
    ContainerBuilder cBuilder;
    // initialise parent cluster
    cBuilder = ComponentBuilderFactory.createClusterBuilder();

    // Error messages come first in the block, above the clusters. When the script was reset, the
    // panel gets Boolean true as its user object instead of the field's o3-messages.
    addErrorMessages(field, fragment, context, contract,
      response.getResetScript());

    Container page = script.getPage(response.getPageID());

    // Check if we need to render the Person Tabs...
    boolean addNestedContentPane = true;

    // On a page with person tabs, the tabs markup is rendered only when the request does not
    // report wasPersonTabs "true". If it does, the nested content pane is left out as well. Either
    // way a hidden wasPersonTabs=true input follows. Example: a first request without the
    // parameter renders the tabs and the nested pane, and the next request then renders neither.
    if (!page.getName().equals("summary-page")
      && "true".equals(page.getParameters().get("showPersonTabs"))) {
      // Default is to show the person tabs...
      if (!"true".equals(context.getDataAccessor().get(
        ClientPaths.PARAM_PATH + "/" + "wasPersonTabs"))) {

        DocumentFragment personTabsfragment = parentElement.getOwnerDocument().createDocumentFragment();

        // Add scroll behaviour for Person Tabs Panel content
        PlayerUtils.addPageBehavior("scroll-person-tabs", personTabsfragment);

        context.render(getPersonTabsComponent(context), personTabsfragment,
          contract.createSubcontract());

        mainDivWrapper.appendChild(personTabsfragment);
      } else {
        addNestedContentPane = false;
      }

      Element hiddenField = fragment.getOwnerDocument().createElement("input");
      hiddenField.setAttribute("name", "wasPersonTabs");
      hiddenField.setAttribute("type", "hidden");
      hiddenField.setAttribute("value", "true");

      fragment.appendChild(hiddenField);
    }
    if (addNestedContentPane) {
      // Nested content pane that wraps the main content.
      Element mainContentPaneNested = parentElement.getOwnerDocument().createElement(
        "div");
      mainContentPaneNested.setAttribute("id",
        "ieg-main-content-pane-nested");
      mainContentPaneNested.setAttribute("data-dojo-type",
        "dojox/layout/ContentPane");
      mainContentPaneNested.setAttribute("data-dojo-props",
        "executeScripts:true");

      // appendChild moves #main into the nested pane. In the other branch #main sits directly in
      // the wrapper.
      mainContentPaneNested.appendChild(parentElement);

      mainDivWrapper.appendChild(mainContentPaneNested);
    } else {
      mainDivWrapper.appendChild(parentElement);
    }

    // The hidden inputs are created now but appended only after the navigation panel has been
    // rendered, so in the fragment they come after it.
    List<Element> hiddenFields = new ArrayList<Element>();
    // executionID and o3ctx are copied from request parameters. scriptID, pageID and syncToken
    // come from the engine response.
    hiddenFields.add(IEGPlayerRendererUtility.createHiddenFormItemFromRequestParameter(
      "executionID", field, context, fragment));
    hiddenFields.add(IEGPlayerRendererUtility.createHiddenFormItemFromRequestParameter(
      "o3ctx", field, context, fragment));
    hiddenFields.add(IEGPlayerRendererUtility.createHiddenFormItem(
      "scriptID", response.getScriptID(), field,
      context, fragment));
    hiddenFields.add(IEGPlayerRendererUtility.createHiddenFormItem(
      "pageID", response.getPageID(), field,
      context, fragment));
    hiddenFields.add(IEGPlayerRendererUtility.createHiddenFormItem(
      "syncToken", response.getSyncToken(), field,
      context, fragment));
    // When validate-save-and-exit is "false", a hidden item carries that value. Otherwise a dummy
    // item with an empty value is added. The check below appends a second hidden input with the
    // same name and value when it is "false".
    if ("false".equals(scriptConfig.get("validate-save-and-exit"))) {
      hiddenFields.add(IEGPlayerRendererUtility.createHiddenFormItem(
        "validate-save-and-exit",
        scriptConfig.get("validate-save-and-exit"), field, context, fragment));
    } else {
      hiddenFields.add(IEGPlayerRendererUtility.createHiddenFormItem("dummy",
        "", field, context, fragment));
    }

    // A page named relationship-page is rendered as a whole through the ieg-relationships-panel
    // style, with read-only passed as a parameter. Its clusters are not walked, so no functions or
    // messages are collected for it.
    if (page.getName().equals("relationship-page")) {
      ContainerBuilder containerBuilder = ComponentBuilderFactory.createContainerBuilder();
      containerBuilder.copy(page);
      containerBuilder.setStyle(context.getStyle("ieg-relationships-panel"));
      if (readOnly) {
        containerBuilder.setParameter("read-only", "true");
      }

      context.render(containerBuilder.getComponent(), fragment,
        contract.createSubcontract());
    } else {
      // add the cluster element i.e. it will contain a table...
      hasMessages = addClustersAndLists(script, field, response, fragment,
        context, contract, scriptConfig, readOnly, highlightValidation);
    }

    // The navigation panel takes its back, exit, save-and-exit and next flags from the page
    // parameters. Read-only pages force exit to "true" and save-and-exit to "false", whatever the
    // page says.
    cBuilder.setStyle(context.getStyle("ieg-navigation-panel"));

    cBuilder.setParameter("showBackButton",
      (String) page.getParameters().get("showBackButton"));

    if (!readOnly) {
      cBuilder.setParameter("showExitButton",
        (String) page.getParameters().get("showExitButton"));
      cBuilder.setParameter("showSaveExitButton",
        (String) page.getParameters().get("showSaveExitButton"));
    } else {
      cBuilder.setParameter("showExitButton", "true");
      cBuilder.setParameter("showSaveExitButton", "false");
    }

    cBuilder.setParameter("executionID", response.getExecutionID());

    cBuilder.setParameter("syncToken", response.getSyncToken());

    // An engine-disabled next button overrides the page's showNextButton and becomes "false".
    boolean disableNextButton = response.getDisableNextButton();

    if (!disableNextButton) {
      cBuilder.setParameter("showNextButton",
        (String) page.getParameters().get("showNextButton"));
    } else {
      cBuilder.setParameter("showNextButton", "false");
    }

    Container cluster = (Container) cBuilder.getComponent();

    // In a modal with an anchored panel, only hidden submit inputs go into #main, appended
    // straight to it ahead of this block. The visible buttons are rendered outside by the
    // page-level code. In every other case the navigation cluster is rendered into the block.
    if (inModal && anchorNavPanel) {
      addNavigationButtons(parentElement, cluster, script, fragment, context);
    } else {
      context.render(cluster, fragment, contract.createSubcontract());
    }

    for (Element hiddenField : hiddenFields) {
      fragment.appendChild(hiddenField);
    }

    if ("false".equals(scriptConfig.get("validate-save-and-exit"))) {
      Element hiddenField = fragment.getOwnerDocument().createElement("input");
      hiddenField.setAttribute("name", "validate-save-and-exit");
      hiddenField.setAttribute("type", "hidden");
      hiddenField.setAttribute("value",
        scriptConfig.get("validate-save-and-exit"));

      fragment.appendChild(hiddenField);
    }

    // Engine response state and the script's quit and finish pages are written as hidden fields
    // after the request-derived ones.
    IEGPlayerRendererUtility.addIEGResponseHiddenFields(response, fragment);
    IEGPlayerRendererUtility.addQuitFinishPageHiddenFields(script, fragment);

    // Only the exact string "true" makes the infrastructure hidden fields forward page parameters.
    String forwardPageParams = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_FORWARD_PAGE_PARAMS, context, this);
    PlayerUtils.addInfrastructureHiddenFields(context, fragment,
      "true".equals(forwardPageParams));

    if (response.getCaptureScriptNotes()) {
      try {
        // The notes panel goes directly into the block before the fragment is appended, so notes
        // come ahead of the messages and clusters. Any exception from it is dropped, and the
        // collapsibleNotes behaviour is added anyway.
        IEGPlayerRendererUtility.addNotesPanel(mainContentBlockDiv, field,
          context, contract, response, this);
      } catch (Exception e) {

      }
      PlayerUtils.addPageBehavior("collapsibleNotes", fragment);
    }

    mainContentBlockDiv.appendChild(fragment);

    parentElement.appendChild(mainContentBlockDiv);
    return hasMessages;
  }

  /**
   * Add java script warning that the page navigation has changed.
   *
   * @param context
   * @param fragment
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private void addNavigationChangedWarning(RendererContext context,
    DocumentFragment fragment)
    throws ClientException, DataAccessException, PlugInException {
    // look up configuration property
    String messageIndicatorString = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_NAV_UPDATE_MESSAGE_DISPLAY, context, this);
    // compareTo returns 0 only for an exact, case-sensitive "true". Any other value, such as
    // "TRUE", suppresses the warning.
    boolean displayMessage = messageIndicatorString.compareTo("true") == 0;
    if (displayMessage) {
      String navUpdatedMessage = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_NAV_UPDATE_MESSAGE, context, this);

      // The script declares the page-level variables sectionsDisabled and sectionsMessage, with
      // the configured message text placed between single quotes.
      Element navChangedScript = fragment.getOwnerDocument().createElement(
        "script");

      navChangedScript.setAttribute("type", "text/javascript");

      // disable the sections and set the message to show
      PlayerUtils.appendText(navChangedScript,
        "var sectionsDisabled=true;\nvar sectionsMessage='"
          + navUpdatedMessage + "';");

      fragment.appendChild(navChangedScript);
    }
  }

  /**
   * Render the clusters and list blocks out with the required the question objects.
   *
   * @param script
   * @param field
   * @param response
   * @param fragment
   * @param context
   * @param contract
   * @param scriptConfig
   * @param readOnlyPage
   * @param highlightValidation
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private boolean addClustersAndLists(IEGScript script, Field field,
    IEGEngineResponse response, DocumentFragment fragment,
    final RendererContext context, final RendererContract contract,
    Map<String, String> scriptConfig, boolean readOnlyPage,
    boolean highlightValidation)
    throws ClientException, DataAccessException, PlugInException {

    // Empties this thread's list in place; it is the same object getFunctions returns later. When
    // no list exists yet, addFunction creates one the first time a function is registered.
    List<String> functionsList = threadLocalFunctions.get();
    if (functionsList != null) {
      functionsList.clear();
    }

    boolean isFirstContainer = true;
    boolean hasMessages = false;
    Container currentContainer = null;
    ContainerBuilder containerBuilder = null;
    ContainerBuilder containerElementBuilder = null;
    FieldBuilder fieldBuilder = null;
    String containerID = null;
    IEGEngineResponseConditionalElement iegResponseElement = null;
    IEGEngineResponseReadOnlyElement iegResponseReadOnlyElement = null;

    IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage = null;
    IEGEngineResponseExpandCollapseElement iegEngineResponseExpandCollapseElement = null;
    Object messages = null;
    Object userObject = null;
    List<Object> userObjects = null;

    // The loop reuses the builder and element variables declared above, and every one is
    // reassigned for each container before it is read.
    Map<String, String> subLookup = new HashMap<String, String>();
    String compactLayout = null;

    // iterate over the containers

    for (Container container : script.getContainers(response.getPageID())) {
      // Conditional and read-only state are looked up by the full container ID. Informational
      // messages and expand/collapse state are looked up by the ID without a leading 'c'. Example:
      // "c12" uses "c12" for conditional state and "12" for messages. The clusterID parameter
      // always drops the first character.
      containerID = container.getID();
      // The container's COMPACT_LAYOUT value, with its default, is copied onto each field placed
      // directly in the cluster.
      compactLayout = container.getParameters().getWithDefault(
        "COMPACT_LAYOUT");

      iegResponseElement = response.getConditionalElement(containerID);
      iegResponseReadOnlyElement = response.getReadOnlyElement(containerID);

      if (containerID.charAt(0) == 'c') {
        iegEngineResponseInformationalMessage = response.getInformationalMessageElement(containerID.substring(1));
      } else {
        iegEngineResponseInformationalMessage = response.getInformationalMessageElement(containerID);
      }

      iegEngineResponseExpandCollapseElement = response.getExpandCollapseElement(containerID.startsWith("c")
        ? containerID.substring(1)
        : containerID);

      // Relationship summary lists are rebuilt as a plain container with their own style. All
      // parameters are copied, children are added as they are, and the sync token is passed as
      // summarySyncToken. No conditional visibility is applied to them, and any read-only element,
      // dynamic or not, makes them read-only.
      if (container.getName().equals("relationship-summary-list")) {
        containerBuilder = ComponentBuilderFactory.createContainerBuilder();

        containerBuilder.setParameter("summarySyncToken",
          response.getSyncToken());

        containerBuilder.setStyle(context.getStyle("ieg-relationship-summary-list"));
        containerBuilder.setTitle(container.getTitle());
        containerBuilder.setDescription(container.getDescription());

        // copy all the top level containers params
        for (Map.Entry<String, String> param : container.getParameters().entrySet()) {
          containerBuilder.setParameter(param.getKey(), param.getValue());
        }

        for (Component child : container.getComponents()) {
          containerBuilder.add(child);
        }
        if (iegEngineResponseExpandCollapseElement != null) {
          containerBuilder.setParameter("collapsed",
            String.valueOf(iegEngineResponseExpandCollapseElement.isCollapsed()));
        }

        if (iegEngineResponseInformationalMessage != null) {
          containerBuilder.setUserObject(iegEngineResponseInformationalMessage);
        }

        if (readOnlyPage || iegResponseReadOnlyElement != null) {
          containerBuilder.setParameter("read-only", "true");
        }

        context.render(containerBuilder.getComponent(), fragment,
          contract.createSubcontract());

      } else {
        // Other containers are rendered only when they have no conditional element or that element
        // is visible. An invisible one produces no markup at all.
        if ((iegResponseElement == null) || iegResponseElement.isVisible()) {

          /*
           * A Container will correspond to a cluster such that all the questions on that container will be joined together and then rendered.
           */
          Map<String, Object> fieldContext = (Map<String, Object>) (field.getUserObject());
          // The field's user object must be a Map, and its o3-messages entry is passed to every
          // rendered cluster.
          messages = fieldContext.get("o3-messages");

          currentContainer = container;
          // create a cluster regardless of the layout of the container
          containerBuilder = ComponentBuilderFactory.createClusterBuilder();
          // this will shallow copy the container onto the cluster builder
          containerBuilder.copyShallow(container);

          // we need to add the messages to the userObject so they are merged
          // and put out to the style
          if (messages != null) {
            // The list holds the messages first and then the container's own user object, if any.
            // Whenever messages exist, highlight-validation is passed on and hasMessages becomes
            // true.
            userObjects = new ArrayList<Object>();
            userObject = container.getUserObject();
            userObjects.add(messages);
            if (userObject != null) {
              userObjects.add(userObject);
            }
            containerBuilder.setUserObject(userObjects);

            containerBuilder.setParameter("highlight-validation",
              String.valueOf(highlightValidation));

            hasMessages = true;
          }

          if (iegEngineResponseExpandCollapseElement != null) {
            containerBuilder.setParameter("collapsed",
              String.valueOf(iegEngineResponseExpandCollapseElement.isCollapsed()));
          }

          // A cluster is locked when the page is read-only or the cluster has a read-only element
          // that is not dynamic. A dynamic read-only element on the cluster does not lock it.
          boolean readOnlyCluster = false;
          if (readOnlyPage
            || (iegResponseReadOnlyElement != null && !iegResponseReadOnlyElement.isDynamic())) {
            containerBuilder.setParameter("read-only", "true");
            readOnlyCluster = true;
          }

          List<Component> subComponents = container.getComponents();
          for (Component subComponent : subComponents) {
            // Fields placed directly in the cluster are copied and tagged with clusterID and
            // COMPACT_LAYOUT. The read-only element for the field's own ID then decides what else
            // they get.
            if (subComponent instanceof Field) {
              subComponent.getParameters();
              fieldBuilder = ComponentBuilderFactory.createFieldBuilder();
              fieldBuilder.copy(subComponent);
              fieldBuilder.setParameter(kParamClusterID,
                containerID.substring(1));

              fieldBuilder.setParameter("COMPACT_LAYOUT",
                compactLayout);

              // The variable is reused. The cluster's own read-only state was already captured in
              // readOnlyCluster and the read-only parameter, so overwriting it here loses nothing.
              iegResponseReadOnlyElement = response.getReadOnlyElement(subComponent.getID());

              if (iegResponseReadOnlyElement != null) {
                if (iegResponseReadOnlyElement.isDynamic()) {
                  // Dynamic fields get the engine's internal ID with an "i" prefix, so internal ID
                  // 7 gives "i7". They start disabled if not initially enabled, and their function
                  // is registered unless the page is read-only. Non-dynamic read-only elements
                  // just mark the field read-only.
                  fieldBuilder.setParameter("internal-ID",
                    "i" + iegResponseReadOnlyElement.getInternalId());

                  if (!iegResponseReadOnlyElement.isInitiallyEnabled()) {
                    fieldBuilder.setParameter("disabled", "true");
                  }
                  if (!readOnlyPage
                    && (iegResponseReadOnlyElement.getFunction() != null)
                    && !iegResponseReadOnlyElement.getFunction().equals("")) {
                    addFunction(iegResponseReadOnlyElement.getFunction());
                  }
                } else {
                  fieldBuilder.setParameter("read-only", "true");
                }
              }
              containerBuilder.add(fieldBuilder.getComponent());

            } else

            // if the container is a list (really a container with the
            // elements on it such that they can be rendered differently see
            // container style plugins
            if (subComponent instanceof DefaultContainer) {
              // Nested DefaultContainer lists are shallow-copied and keep their WIDTH parameter.
              // Each child is rebuilt so that field-level read-only state can be applied.
              containerElementBuilder = ComponentBuilderFactory.createContainerBuilder();
              Container subContainer = (Container) subComponent;
              containerElementBuilder.copyShallow(subContainer);

              String width = subComponent.getParameters().getWithDefault(
                "WIDTH");

              if (width != null) {
                containerElementBuilder.setParameter(
                  "WIDTH", width);
              }

              for (Component containerComponent : subContainer) {
                iegResponseReadOnlyElement = response.getReadOnlyElement(containerComponent.getID());

                if (containerComponent instanceof Field) {

                  fieldBuilder = ComponentBuilderFactory.createFieldBuilder();

                  PlayerUtils.messagesMatchingQuestion(messages,
                    (Field) containerComponent, context);

                  fieldBuilder.copy(containerComponent);

                  fieldBuilder.setParameter(kParamClusterID,
                    containerID.substring(1));

                  if (iegResponseReadOnlyElement != null) {
                    if (iegResponseReadOnlyElement.isDynamic()) {
                      fieldBuilder.setParameter("internal-ID",
                        "i" + iegResponseReadOnlyElement.getInternalId());

                      if (!iegResponseReadOnlyElement.isInitiallyEnabled()) {
                        fieldBuilder.setParameter("disabled", "true");
                      }
                      if (!readOnlyPage
                        && (iegResponseReadOnlyElement.getFunction() != null)
                        && !iegResponseReadOnlyElement.getFunction().equals("")) {
                        addFunction(iegResponseReadOnlyElement.getFunction());
                      }
                    } else {
                      fieldBuilder.setParameter("read-only", "true");
                    }
                  }

                  // Runs after the per-field rules, so a read-only page or a locked cluster marks
                  // every list field read-only, including dynamic ones.
                  if (readOnlyPage || readOnlyCluster) {
                    fieldBuilder.setParameter("read-only", "true");
                  }

                  containerElementBuilder.add(fieldBuilder.getComponent());

                } else {

                  // any other component is copied onto the list container
                  ComponentBuilder compBuilder = ComponentBuilderFactory.createComponentBuilder();
                  compBuilder.copy(containerComponent);
                  containerElementBuilder.add(compBuilder.getComponent());
                }
              }
              containerBuilder.add(containerElementBuilder.getComponent());

            } else {
              // Any direct child that is neither a field nor a DefaultContainer is added to the
              // cluster without copying.
              containerBuilder.add(subComponent);
            }
          }

          // The informational message becomes the cluster's user object. isParentConditional is
          // set only when the cluster also has a conditional element.
          if (iegEngineResponseInformationalMessage != null) {
            containerBuilder.setUserObject(iegEngineResponseInformationalMessage);
            if (iegResponseElement != null) {
              // pass on that the parent was conditional
              containerBuilder.setParameter("isParentConditional", "true");
            }
          }
          currentContainer = (Container) containerBuilder.getComponent();

          context.render(currentContainer, fragment,
            contract.createSubcontract());

          // After rendering, the fragment's last child is taken to be this cluster's element, and
          // it must already have a class attribute. " visible" or " hidden" is added depending on
          // whether the cluster is initially displayed. Example: class "A" becomes "A hidden".
          if (iegResponseElement != null) {
            String newClass = " hidden";

            if (iegResponseElement.isInitiallyDisplayed()) {
              newClass = " visible";
            }

            // the last rendered node is the conditional cluster
            Node condDiv = fragment.getChildNodes().item(
              (fragment.getChildNodes().getLength() - 1));
            Node cssClass = condDiv.getAttributes().getNamedItem("class");
            cssClass.setNodeValue(cssClass.getNodeValue() + newClass);

            // The conditional's function is registered for the page script unless the page is
            // read-only or the function is null or empty.
            if (!readOnlyPage
              && (iegResponseElement.getFunction() != null)
              && !iegResponseElement.getFunction().equals("")) {
              addFunction(iegResponseElement.getFunction());
            }
          }
        }
      }
    }
    return hasMessages;
  }

  /**
   * Add error messages panel
   *
   * @param field
   * @param fragment
   * @param context
   * @param contract
   * @param resetScript
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private void addErrorMessages(final Field field,
    final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract,
    boolean resetScript)
    throws ClientException, DataAccessException, PlugInException {
    // The messages panel is rendered through the ieg-messages-panel style. Its user object is
    // either Boolean true after a script reset or the field's o3-messages entry.
    ComponentBuilder<Component> cb = ComponentBuilderFactory.createComponentBuilder();
    cb.setStyle(context.getStyle("ieg-messages-panel"));

    if (resetScript) {
      cb.setUserObject(new Boolean(true));
    } else {
      Map<String, Object> fieldContext = (Map<String, Object>) (field.getUserObject());
      cb.setUserObject(fieldContext.get("o3-messages"));
    }
    context.render(cb.getComponent(), fragment, contract.createSubcontract());
  }

  // Renders the sections component into a div with id sections-div, whose role and aria-label come
  // from configuration. Horizontal layouts get the class "h-sections-div ". Vertical layouts get a
  // class built from "b sections-div" plus extras from PlayerUtils, and in external styles also
  // trailing trailer and gradient divs.
  private void addSectionPanel(Element parentElement, IEGScript script,
    RendererContext context, RendererContract contract,
    IEGEngineResponse response, boolean isExternal)
    throws ClientException, DataAccessException, PlugInException {
    Component component = getSectionsPanelComponent(script, context, response);

    DocumentFragment fragment = parentElement.getOwnerDocument().createDocumentFragment();
    Element sectionPanelRootDiv = parentElement.getOwnerDocument().createElement(
      "div");

    boolean isHorizontal = PlayerUtils.isHorizontalLayout(context, this);

    if (isHorizontal) {
      sectionPanelRootDiv.setAttribute("class", "h-sections-div ");
    } else {
      // PlayerUtils builds the class in two passes: first with the background-image property and "
      // sections-background-img", then with the title border colour property and "
      // sections-div-border".
      String sectionsDivClassName = PlayerUtils.addExtraCSSNamesForInternal(
        this, context, "b sections-div",
        "section_panel_background",
        IEGPropertyName.PROP_SECTIONSPANEL_BACKGROUND_IMAGE,
        " sections-background-img");
      sectionsDivClassName = PlayerUtils.addExtraCSSNamesForInternal(this,
        context, sectionsDivClassName, "#DDDDDD",
        IEGPropertyName.PROP_SECTIONSPANEL_TITLE_BORDER_COLOR,
        " sections-div-border");
      sectionPanelRootDiv.setAttribute("class", sectionsDivClassName);
    }
    sectionPanelRootDiv.setAttribute("id", "sections-div");
    sectionPanelRootDiv.setAttribute("role",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REGION_ROLE_COMPLEMENTARY, context, this));
    sectionPanelRootDiv.setAttribute("aria-label",
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_SECTION_LABEL_PROP, context, this));

    context.render(component, fragment, contract.createSubcontract());
    sectionPanelRootDiv.appendChild(fragment);
    parentElement.appendChild(sectionPanelRootDiv);

    // trailer div, sized by the number of sections
    if (!isHorizontal && isExternal) {
      Element trailingDiv = parentElement.getOwnerDocument().createElement(
        "div");

      String trailerClass = "sectionsDivTrailer";

      // Fewer than seven sections give the long trailer, and seven or more the short one. Example:
      // 6 sections give "sectionsDivTrailer sectionsDivTrailerLong", and 7 give "...
      // sectionsDivTrailerShort".
      if (script.getSections().size() < 7) {
        trailerClass = trailerClass + " sectionsDivTrailerLong";
      } else {
        trailerClass = trailerClass + " sectionsDivTrailerShort";
      }
      trailingDiv.setAttribute("class", trailerClass);
      // The placeholder comment gives the div a child node.
      PlayerUtils.appendComment(trailingDiv, "Comment");
      parentElement.appendChild(trailingDiv);

      // gradient div to fade the text off near the top of the sections panel
      Element gradientDiv = parentElement.getOwnerDocument().createElement(
        "div");
      gradientDiv.setAttribute("class", "sectionsDivGradient");
      PlayerUtils.appendComment(gradientDiv, "Comment");
      parentElement.appendChild(gradientDiv);
    }
  }

  // Builds an ieg-section-panel container holding all of the script's sections, with the engine
  // response as user object and the sync token as a parameter. Both the full page and the JSON
  // update use this helper.
  private Component getSectionsPanelComponent(IEGScript script,
    RendererContext context, IEGEngineResponse response) throws PlugInException {
    ContainerBuilder cb = ComponentBuilderFactory.createContainerBuilder();
    cb.setStyle(context.getStyle("ieg-section-panel"));
    for (Container section : script.getSections()) {
      cb.add(section);
    }

    cb.setUserObject(response);
    cb.setParameter("syncToken", response.getSyncToken());

    return (cb.getComponent());
  }

  // The progress bar gets the current page title and the current section title as unpacked text,
  // plus the page's progress parameter. The response is its user object for further state.
  private Component getProgressBarComponent(IEGScript script,
    RendererContext context, IEGEngineResponse response) throws PlugInException {

    ContainerBuilder cb = ComponentBuilderFactory.createContainerBuilder();
    cb.setStyle(context.getStyle("ieg-progress-bar"));

    String pageTitle = PlayerUtils.unpackText(
      script.getPage(response.getPageID()).getTitle(), context);
    cb.setParameter("page-title", pageTitle);
    String sectionTitle = PlayerUtils.unpackText(
      script.getSection(response.getCurrentSectionID()).getTitle(), context);
    cb.setParameter("section-title", sectionTitle);
    String sectionProgress = (String) script.getPage(response.getPageID()).getParameters().get(
      "progress");
    cb.setParameter("progress", sectionProgress);

    cb.setUserObject(response);

    return (cb.getComponent());
  }

  // The person tabs container has only its style. All of its content comes from the style's
  // renderer.
  private Component getPersonTabsComponent(RendererContext context)
    throws PlugInException {
    ContainerBuilder containerBuilder = ComponentBuilderFactory.createContainerBuilder();
    containerBuilder.setStyle(context.getStyle("ieg-person-tabs-panel"));
    return containerBuilder.getComponent();
  }

  /**
   * Initialize dynamic domains.
   *
   * <p>
   * The CDS Domain Hierarchy is obtained from the server via the
   * GetCDSDomainHierarchy service. This allows any dynamic domains to be
   * integrated into the CDS Type Hierarchy.
   *
   * @param context Infrastructure Context
   * @throws IEGPlayerException
   */
  private void initCDSDomains(final RendererContext context)
    throws IEGPlayerException {
    // The volatile flag is set only after a successful load, so a failure leaves it false and the
    // next render tries the server again.
    if (stDynamicDomainsInitialised) {
      return;
    }

    // The declare path runs before the call path. The hierarchy document is then read from the
    // result property and passed to ClientDomains as an XML input source.
    try {
      // declare server interface
      context.getDataAccessor().execute(kPathDeclareCDSDomainsSI);
      // call server interface
      context.getDataAccessor().execute(kPathCallCDSDomainsSI);
      // get domain hierarchy xml document
      String domainHierarchyDocument = context.getDataAccessor().get(
        kPathCDSDomainsSIHierachyXMLProp);
      // convert string document into valid XML Input source
      InputSource is = new InputSource(new StringReader(domainHierarchyDocument));
      // initialize CDS Type
      ClientDomains.loadDynamicDomains(is);

    } catch (Exception e) {
      // Any failure in declaring, calling, reading or parsing is wrapped with code -200002 and the
      // original exception's toString text.
      throw new IEGPlayerException(-200002, e.toString());
    }
    stDynamicDomainsInitialised = true;
  }

  // Writes hidden submit inputs straight into parentElement, in the order back, exit,
  // save-and-exit, next. When a parameter is missing, back, save-and-exit and next default to
  // shown, and exit defaults to hidden. Boolean.valueOf treats only a case-insensitive "true" as
  // shown.
  private void addNavigationButtons(Element parentElement, Component component,
    IEGScript script, DocumentFragment fragment, RendererContext context)
    throws IEGPlayerException, DOMException {

    Document doc = fragment.getOwnerDocument();
    Element button;
    String showBackButtonParam = (String) component.getParameters().get(
      "showBackButton");
    boolean showBackButton;
    if (showBackButtonParam == null) {
      showBackButton = true;
    } else {
      showBackButton = Boolean.valueOf(showBackButtonParam);
    }

    if (showBackButton) {
      button = doc.createElement("input");
      button.setAttribute("type", "submit");
      // The button is hidden. It stays a submit button so that keyboard or script
      // submission can trigger it.
      button.setAttribute("class", "hidden-button");
      // The names __o3btn.previous, __o3btn.exit, __o3btn.save_and_exit and __o3btn.next identify
      // which action a submission carries. The value labels come from configuration.
      button.setAttribute("name", "__o3btn.previous");
      button.setAttribute("value",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_BACK_LABEL_PROP, context, this));
      // IE fix
      button.setAttribute("HIDEFOCUS", "true");

      parentElement.appendChild(button);
    }

    String showExitButtonParam = (String) component.getParameters().get(
      "showExitButton");
    boolean showExitButton;
    if (showExitButtonParam == null) {
      showExitButton = false;
    } else {
      showExitButton = Boolean.valueOf(showExitButtonParam);
    }

    if (showExitButton) {
      button = doc.createElement("input");
      button.setAttribute("type", "submit");
      button.setAttribute("class", "hidden-button");
      button.setAttribute("name", "__o3btn.exit");
      button.setAttribute("value",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EXIT_LABEL_PROP, context, this));
      // IE fix
      button.setAttribute("HIDEFOCUS", "true");
      parentElement.appendChild(button);
    }

    String showSaveExitButtonParam = (String) component.getParameters().get(
      "showSaveExitButton");
    boolean showSaveExitButton;
    if (showSaveExitButtonParam == null) {
      showSaveExitButton = true;
    } else {
      showSaveExitButton = Boolean.valueOf(showSaveExitButtonParam);
    }

    if (showSaveExitButton) {
      button = doc.createElement("input");
      button.setAttribute("type", "submit");
      button.setAttribute("class", "hidden-button");
      button.setAttribute("name", "__o3btn.save_and_exit");
      button.setAttribute("value",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_QUIT_LABEL_PROP, context, this));
      // IE fix
      button.setAttribute("HIDEFOCUS", "true");
      parentElement.appendChild(button);
    }

    String showNextButtonParam = (String) component.getParameters().get(
      "showNextButton");
    boolean showNextButton;
    if (showNextButtonParam == null) {
      showNextButton = true;
    } else {
      showNextButton = Boolean.valueOf(showNextButtonParam);
    }
    if (showNextButton) {
      button = doc.createElement("input");
      button.setAttribute("type", "submit");
      button.setAttribute("class", "hidden-button");
      button.setAttribute("name", "__o3btn.next");
      button.setAttribute("value",
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_NEXT_LABEL_PROP, context, this));
      // IE fix
      button.setAttribute("HIDEFOCUS", "true");
      parentElement.appendChild(button);
    }
  }

  // Collects each stylesheet URI and passes them all to IEGPlayerRendererUtility.addCSS. The
  // static sheet is a fixed oneui path for external styles, and for internal styles the LTR or RTL
  // property. High-contrast and RTL links are built only when those modes apply.
  private void addCSS(Element head, String htmlDirection,
    RendererContext context, boolean isHighContrastMode, boolean isExternal)
    throws ClientException {

    String dynamicCSSURI = null;
    String highContrastCSSURI = null;
    String staticCSSURI = null;
    String rtlCSSURI = null;

    boolean isRTL = htmlDirection.equals("rtl");

    String staticPropertyName = isRTL
      ? IEGPropertyName.PROP_CSS_MAIN_RTL.getPropertyName()
      : IEGPropertyName.PROP_CSS_MAIN_LTR.getPropertyName();
    if (isExternal) {
      staticCSSURI = "../CDEJ/jscript/ibmidxtk/idx/themes/oneui/oneui.css";
    } else {
      staticCSSURI = getProperty(staticPropertyName);
    }

    // The active resource name comes from the configuration resource name set in the context by
    // render, with the plug-in's CSS props property given to PlayerUtils. The raw property value
    // is kept as the default for comparison.
    String resourceName = PlayerUtils.getConfigurationResourceName(
      getProperty(IEGPropertyName.PROP_CSS_PROPS.getPropertyName()), context);
    String defaultResourceName = getProperty(IEGPropertyName.PROP_CSS_PROPS.getPropertyName());

    // Any exception while building these links is printed, and the affected URIs stay null when
    // passed on.
    try {
      dynamicCSSURI = getDynamicStyleLink(context, resourceName,
        defaultResourceName, isExternal);

      if (isHighContrastMode) {
        highContrastCSSURI = getHighContrastStyleLink(context, resourceName,
          defaultResourceName, isExternal);
      }

      if (isRTL) {
        rtlCSSURI = getRTLStyleLink(context, resourceName, defaultResourceName,
          isExternal);
      }
    } catch (Exception e) {
      // this shouldn't happen unless misconfigured
      e.printStackTrace();
    }

    String bannerCSSURI = getCustomBannerCSSLink(context);
    String customCSSURI = getCustomCSSLink(context);

    IEGPlayerRendererUtility.addCSS(head, staticCSSURI, dynamicCSSURI,
      bannerCSSURI, customCSSURI, highContrastCSSURI, rtlCSSURI, isExternal,
      isHighContrastMode);
  }

  // Picks the external or internal high-contrast template and resolves it for the active resource
  // and locale. Both branches of the ternary give resourceName's value, and the link is rewritten
  // only when resourceName differs from the default.
  private String getHighContrastStyleLink(RendererContext context,
    String resourceName, String defaultResourceName, boolean isExternal)
    throws ClientException, DataAccessException {

    String activeResourceName = !resourceName.equals(defaultResourceName)
      ? resourceName
      : defaultResourceName;
    String uri;
    if (isExternal) {
      uri = context.getApplicationResourceURI(
        getProperty(IEGPropertyName.PROP_EXTERNAL_HC_CSS_TEMPLATE.getPropertyName()),
        activeResourceName, getLocale());
    } else {
      uri = context.getApplicationResourceURI(
        getProperty(IEGPropertyName.PROP_CSS_HC_TEMPLATE.getPropertyName()),
        activeResourceName, getLocale());
    }

    if (!resourceName.equals(defaultResourceName)) {
      uri = getCustomPropertiesLink(uri, resourceName, defaultResourceName);
    }

    return uri;
  }

  // Same steps as the high-contrast link, using the main CSS templates. A custom resource name
  // adds defpr through getCustomPropertiesLink.
  private String getDynamicStyleLink(RendererContext context,
    String resourceName, String defaultResourceName, boolean isExternal)
    throws ClientException, DataAccessException {

    String activeResourceName = !resourceName.equals(defaultResourceName)
      ? resourceName
      : defaultResourceName;
    String uri;
    if (isExternal) {
      uri = context.getApplicationResourceURI(
        getProperty(IEGPropertyName.PROP_EXTERNAL_CSS_TEMPLATE.getPropertyName()),
        activeResourceName, getLocale());
    } else {
      uri = context.getApplicationResourceURI(
        getProperty(IEGPropertyName.PROP_CSS_TEMPLATE.getPropertyName()), activeResourceName,
        getLocale());
    }

    if (!resourceName.equals(defaultResourceName)) {
      uri = getCustomPropertiesLink(uri, resourceName, defaultResourceName);
    }

    return uri;
  }

  // Same steps again, using the RTL templates. It is called only when the page direction is rtl.
  private String getRTLStyleLink(RendererContext context, String resourceName,
    String defaultResourceName, boolean isExternal)
    throws ClientException, DataAccessException {

    String activeResourceName = !resourceName.equals(defaultResourceName)
      ? resourceName
      : defaultResourceName;
    String uri;
    if (isExternal) {
      uri = context.getApplicationResourceURI(
        getProperty(IEGPropertyName.PROP_EXTERNAL_CSS_TEMPLATE_RTL.getPropertyName()),
        activeResourceName, getLocale());
    } else {
      uri = context.getApplicationResourceURI(
        getProperty(IEGPropertyName.PROP_CSS_TEMPLATE_RTL.getPropertyName()),
        activeResourceName, getLocale());
    }

    if (!resourceName.equals(defaultResourceName)) {
      uri = getCustomPropertiesLink(uri, resourceName, defaultResourceName);
    }

    return uri;
  }

  // Returns a URI only when both custom CSS properties are set and neither is the literal
  // "undefined". A resolution error is printed and null is returned.
  private String getCustomCSSLink(RendererContext context)
    throws IEGPlayerException {

    String customCSS = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_CUSTOM_CSS_TEMPLATE, context, this);
    String customCSSProps = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_CUSTOM_CSS_PROPS, context, this);

    String customCSSURI = null;

    if ((customCSS != null) && (customCSSProps != null)
      && !customCSS.equals("undefined") && !customCSSProps.equals("undefined")) {
      try {
        customCSSURI = context.getApplicationResourceURI(customCSS,
          PlayerUtils.getConfigurationResourceName(customCSSProps, context),
          getLocale());
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    return customCSSURI;
  }

  // Switches the template endpoint and adds the default resource after pr. Example:
  // "a/template?pr=x&l=en" with default "d" becomes "a/iegtemplate?pr=x&defpr=d&l=en". If pr is
  // not followed by &, no defpr is added.
  private String getCustomPropertiesLink(String link, String resourceName,
    String defaultResourceName) {
    return link.replace("/template?", "/iegtemplate?").replace(
        "pr=" + resourceName + "&",
        "pr=" + resourceName + "&" + "defpr="
          + defaultResourceName + "&");
  }

  // Uses the css-banner and props-banner plug-in properties. If either is missing, or resolution
  // fails, it returns null and no banner sheet is linked.
  private String getCustomBannerCSSLink(RendererContext context) {
    String bannerCSS = getProperty("css-banner");
    String bannerProps = getProperty("props-banner");

    String bannerCSSURI = null;

    if ((bannerCSS != null) && (bannerProps != null)) {
      try {
        bannerCSSURI = context.getApplicationResourceURI(bannerCSS,
          PlayerUtils.getConfigurationResourceName(bannerProps, context),
          getLocale());
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    return bannerCSSURI;
  }

  // A highlight-validation entry in the script configuration takes priority, and only "true"
  // enables it. When the entry is absent, the configuration property decides, again only on an
  // exact "true".
  private boolean isHighlightValidation(RendererContext context,
    Map<String, String> scriptConfig) throws IEGPlayerException {

    boolean highlightValidation = false;
    String highlightValidationScriptConfig = scriptConfig.get("highlight-validation");
    if (highlightValidationScriptConfig != null) {
      if (highlightValidationScriptConfig.equals("true"))
        highlightValidation = true;
    } else {
      String highlightValidationProperty = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_HIGHLIGHT_VALIDATION_PROP, context, this);
      if (highlightValidationProperty.equals("true")) {
        highlightValidation = true;
      }
    }
    return highlightValidation;
  }

  // Creates the thread's list lazily and stores it, so later calls in the same render add to it.
  private void addFunction(String function) {
    List<String> functionsList = threadLocalFunctions.get();

    if (functionsList == null) {
      functionsList = new ArrayList<String>();
      threadLocalFunctions.set(functionsList);
    }
    // Functions build up for the thread until they are cleared at the start of the next render.
    functionsList.add(function);
  }

  // Returns the live thread-local list, not a copy. With no list it returns a new empty list
  // without storing it.
  private List<String> getFunctions() {
    List<String> functionsList = threadLocalFunctions.get();

    if (functionsList != null) {
      return functionsList;
    }
    return new ArrayList<String>();
  }

  // Clears the flag so that the next initCDSDomains call fetches and loads the domain hierarchy
  // from the server again.
  public static synchronized void resetDynamicDomains() {
    stDynamicDomainsInitialised = false;
  }
}
