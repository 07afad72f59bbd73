package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.model.FormItem;
import norvora.util.client.model.internal.FormItems;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.LocaleUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Utility methods used by Intelligent Evidence Gathering Player components to
 * render XHTML representing the UI.
 */
public final class IEGPlayerRendererUtility {
  
  // Hidden constructor for utility class - don't allow instantiations.
  private IEGPlayerRendererUtility() {
  }
  
  /** Relative path to the CDEJ JavaScript folder. */
  private static final String kCDEJJs = "../CDEJ/jscript/"; //$NON-NLS-1$
    
  /**
   * Helper method for figuring out what class a fixed list uses. This is based
   * on the <code>"ALIGNMENT"</code> parameter if present, otherwise the
   * form alignment is used.
   * 
   * @param alignment
   *          The form alignment.
   * @param subComponent
   *          This item component.
   * 
   * @return The CSS class name for the alignment.
   */
  static String getAlignmentClass(String alignment, Component subComponent) {
    
    // Default when neither branch below changes it. A column ALIGNMENT parameter always wins over
    // the form alignment.
    String alignmentClass = "leftAlignList";
    
    String colAlign = (String)subComponent.getParameters().get(
      "ALIGNMENT");
    
    // With no column override, only "left" (any case) keeps the left list class. Any other form
    // alignment gives "listAlign". A null form alignment reaches equalsIgnoreCase and throws.
    if (colAlign == null) {
      if (alignment.equalsIgnoreCase("left")) {
        alignmentClass = "leftAlignList";
      } else {
        alignmentClass = "listAlign";
      }
      
    } else {
      // An explicit ALIGNMENT other than "left" becomes right-aligned, so a value such as "center"
      // gives "rightAlignList".
      if (colAlign.equalsIgnoreCase("left")) {
        alignmentClass = "leftAlignList";
      } else {
        alignmentClass = "rightAlignList";
      }
    }
    
    return alignmentClass;
  }  
  
  /**
   * Read the IEG Engine Response from the XML stored in the data access layer.
   * 
   * @param field
   *          The Field component.
   * @param context
   *          The Renderer context.
   * 
   * @return The IEG Engine Response object.
   * 
   * @throws ClientException
   *           If there is an error during the rendering process.
   */
  public static IEGEngineResponse parseIEGEngineResponse(Field field,
    RendererContext context) throws ClientException, DataAccessException {
    
    String responseXML = context.getDataAccessor().get(
      field.getBinding().getSourcePath());
    
    IEGEngineResponse response = new IEGEngineResponse(responseXML);
    
    return response;
  }
  
  /**
   * Adds a set of hidden fields for fields such as the execution ID to be
   * submitted in form post requests.
   *
   * @param response
   *          The IEG Engine Response object.
   * @param fragment
   *          The DocumentFragment to which the XHTML is added.
   */
  public static void addIEGResponseHiddenFields(IEGEngineResponse response,
    DocumentFragment fragment) {
    
    // These four fixed input names are what the next form post reads to resume the same execution,
    // script, page and sync state.
    Element hiddenField = fragment.getOwnerDocument().createElement("input");
    hiddenField.setAttribute("name", "iegExecutionID");
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", response.getExecutionID());
    fragment.appendChild(hiddenField);
    
    hiddenField = fragment.getOwnerDocument().createElement("input");
    hiddenField.setAttribute("name", "scriptID");
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", response.getScriptID());
    fragment.appendChild(hiddenField);
    
    hiddenField = fragment.getOwnerDocument().createElement("input");
    hiddenField.setAttribute("name", "pageID");
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", response.getPageID());
    fragment.appendChild(hiddenField);
    
    hiddenField = fragment.getOwnerDocument().createElement("input");
    hiddenField.setAttribute("name", "syncToken");
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", response.getSyncToken());
    fragment.appendChild(hiddenField);
  }
  /**
   * Adds a set of hidden fields used for initiating quit/finish requests on
   * form post
   *
   * @param script
   *          The IEG script.
   * @param fragment
   *          The DocumentFragment to which the XHTML is added.
   */
  public static void addQuitFinishPageHiddenFields(IEGScript script, DocumentFragment fragment) {
    
    // Version and type of the script are posted with quit and finish requests.
    Element hiddenField = fragment.getOwnerDocument().createElement("input");
    hiddenField.setAttribute("name", "iegScriptVersion");
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", script.getVersion());
    fragment.appendChild(hiddenField);

    hiddenField = fragment.getOwnerDocument().createElement("input");
    hiddenField.setAttribute("name", "iegScriptType");
    hiddenField.setAttribute("type", "hidden");
    hiddenField.setAttribute("value", script.getType());
    fragment.appendChild(hiddenField);
    
  }
  
  /**
   * Creates a hidden form element or sub-elements for the hidden form field
   * with the specified name and value, using its parent field to get the
   * target path and domain for generating an unique form item ID.
   * 
   * @param name
   *          The name for the hidden form field.
   * @param value
   *          The value of the hidden form field.
   * @param parentField
   *          The parent field used to retrieve the target path and domain.
   * @param context
   *          The renderer context.
   * @param fragment
   *          DocumentFragment A document fragment to append the form element
   *          or sub-elements to.
   * 
   * @return the rendered form field.
   * @throws ClientException
   */
  public static Element createHiddenFormItem(String name, String value,
      Field parentField, RendererContext context, DocumentFragment fragment)
      throws ClientException {
    
    FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
    fBuilder.setTargetPath(parentField.getBinding().getTargetPath());
    fBuilder.setDomain(parentField.getDomain());
    // Registers a synthetic field under the parent's target path and domain with the extra path
    // "/hf/" plus the name. For name "x" that is "/hf/x". The returned ID becomes the input name,
    // so the value posts back under that registered item.
    String fieldID = context.addFormItem((Field)fBuilder.getComponent(), "",
        "/hf/" + name);
    
    // The element is only returned. The fragment supplies the owner document, and the caller
    // places the element.
    Element hiddenField = fragment.getOwnerDocument().createElement(
        "input");
    hiddenField.setAttribute("name", fieldID);
    hiddenField.setAttribute("type",
        "hidden");
    hiddenField.setAttribute("value", value);
    
    return hiddenField;
  }
  
  /**
   * Creates a hidden form element or sub-elements for the hidden form field
   * with the specified name and value from the parameters in the current
   * request, using its parent field to get the target path and domain for
   * generating an unique form item ID.
   * 
   * @param name
   *          The name for the hidden form field.
   * @param parentField
   *          The parent field used to retrieve the target path and domain.
   * @param context
   *          The renderer context.
   * @param fragment
   *          DocumentFragment A document fragment to append the form element
   *          or sub-elements to.
   * 
   * @return the rendered form field.
   * @throws ClientException
   * @throws DataAccessException
   */
  public static Element createHiddenFormItemFromRequestParameter(String name,
      Field parentField, RendererContext context, DocumentFragment fragment)
      throws ClientException, DataAccessException {
    
    // Reads the value from the current request parameters, for name "x" the path PARAM_PATH +
    // "/x", so the value is carried into the next post.
    String fieldValue = context.getDataAccessor().get(
        new String[] { ClientPaths.PARAM_PATH + "/" + name });
    return createHiddenFormItem(name, fieldValue, parentField, context,
        fragment);
  }
  
  
  /**
   * Adds a hidden input field containing the form's metadata.
   * <p>
   * This metadata is used to mimic the behavior in o3 where each input field
   * and their properties are sent back as part of the request when a form is
   * submitted. However, in IEG, the value of every field is submitted not
   * every field's properties.
   * 
   * @param fragment
   *          document fragment where the metadata field is inserted
   * @param field
   *          The Field component.
   * 
   * @throws ClientException
   */
  public static void addFormMetaData(DocumentFragment fragment, Field field)
      throws ClientException {
    Element hiddenField = fragment.getOwnerDocument().createElement(
        "input");
    // The field's user object must be a Map holding a FormItems under "o3-form-items". Any other
    // shape fails with a cast or null dereference.
    FormItems formItems = (FormItems)((Map<?, ?>)field.getUserObject()).get("o3-form-items");
    hiddenField.setAttribute("name",
        "__o3fmeta");
    hiddenField.setAttribute("type",
        "hidden");
    hiddenField.setAttribute("value",
        formItems.getMetadata());
    fragment.appendChild(hiddenField);
  }
  
  /**
   * Creates an hidden field containing a comma separated list of field ids that
   * are mandatory.
   *
   * @param fragment
   *          document fragment the hidden input field will be added to
   * 
   * @param field
   *          The Field component.
   * 
   * @throws ClientException
   */
  public static void addFormMandatoryMetaData(DocumentFragment fragment, Field field) throws ClientException {
    
    Element hiddenField = fragment.getOwnerDocument().createElement("input");
    // Same user-object contract as the form metadata method.
    FormItems formItems = (FormItems)((Map<?, ?>)field.getUserObject()).get("o3-form-items");
    String mandatoryItems = "";

    for (FormItem item : formItems.getFormItems()) {

      // The target ID is looked up for every item, mandatory or not, but only mandatory ones are
      // kept.
      String targetID = formItems.getTargetID(item.getTargetPath());

      if (item.isMandatory()) {
        mandatoryItems += targetID + ",";
      }
    }

    // Drops the trailing comma left by the loop. For mandatory ids "a" and "b" the loop builds
    // "a,b," and this yields "a,b". With no mandatory items the value stays "" and an empty field
    // is still written.
    if (mandatoryItems.length() > 0 && mandatoryItems.lastIndexOf(",") == mandatoryItems.length() - 1) {
      mandatoryItems = mandatoryItems.substring(0, mandatoryItems.length() - 1);
    }
    hiddenField.setAttribute("name",
        "__o3fmeta_mandatory_data");
    hiddenField.setAttribute("type",
        "hidden");
    hiddenField.setAttribute("value",
        mandatoryItems);
    fragment.appendChild(hiddenField);

  }

  

  /**
   * Does nothing; no mandatory field metadata is added to the form.
   * 
   * @param form
   *          The form element.
   * @param field
   *          The Field component.
   * @throws ClientException
   */
  public static void addMandatoryFieldMetaData(Element form, Field field)
      throws ClientException {
  }
  
  /**
   * Write a hidden 'form synchronisation token' string to the output form
   * element.
   * 
   * @param fragment
   *          The document fragment to write the synchronisation token to.
   * @param field
   *          The Field component.
   */
  public static void addFormSynchronizerTokenAsString(
    DocumentFragment fragment, Field field) {
    
    Element hiddenField = null;
    
    // The token is optional. When the user object has no "o3-sync-token", no hidden field is
    // written at all.
    String token = (String)((Map<?, ?>)field.getUserObject()).get("o3-sync-token");
    
    if (token != null) {
      hiddenField = fragment.getOwnerDocument().createElement("input");
      hiddenField.setAttribute("type",
          "hidden");
      hiddenField.setAttribute("name",
          "__o3synch");
      hiddenField.setAttribute("value", token);
      fragment.appendChild(hiddenField);
    }
  }
  
  /**
   * Adds the IEGScript function declarations in the page to the document
   * fragment.
   * 
   * @param fragment
   *          The document fragment.
   * @param pageFunctions
   *          List of defined IEG page script functions.
   * @throws JSONException
   * @throws DataAccessException
   */
  public static void addPageFunctions(DocumentFragment fragment,
    List<String> pageFunctions) throws JSONException, DataAccessException {
    
    Element functionsElement = fragment.getOwnerDocument().createElement(
        "script");
    functionsElement.setAttribute("type",
        "text/javascript");
    functionsElement.setAttribute("id",
        "ieg-page-functions");
    
    // Everything between this instruction and the matching enable instruction is written unescaped
    // by the XSLT serializer. The page functions then reach the browser as real script, not
    // entity-encoded text. Both instructions must stay around the loop, in this order.
    functionsElement.appendChild(functionsElement.getOwnerDocument()
        .createProcessingInstruction("javax.xml.transform.disable-output-escaping", ""));
    for (String function : pageFunctions) {
      PlayerUtils.appendTextNode(functionsElement, function);
    }
    // Re-enables escaping so content after this script element is escaped normally again.
    functionsElement.appendChild(functionsElement.getOwnerDocument()
        .createProcessingInstruction("javax.xml.transform.enable-output-escaping", ""));
    
    fragment.appendChild(functionsElement);
  }
  
  /**
   * Utility method to create the Map that will contain the script page's
   * configuration values.
   * 
   * @param script
   *          The active IEG script.
   * 
   * @return The initial config values to be added to the document fragment.
   * @throws ClientException
   */
  public static Map<String, String> initScriptConfig(IEGScript script)
      throws ClientException, DataAccessException {
    
  
    boolean showSections = script.isShowSections();
    boolean showProgressBar = script.isShowProgressBar();
    boolean validateSaveAndExit = script.isValidateSaveAndExit();
    String highlightValidation = script.getHighlightValidation();
    
    // Add all of the configuration options to the Map.
    Map<String, String> config = new HashMap<String, String>();
    
    // Booleans are stored as the strings "true" or "false".
    config.put("show-sections-panel", String.valueOf(showSections));
    config.put("show-progress-bar", String.valueOf(showProgressBar));
    config.put("validate-save-and-exit", String.valueOf(validateSaveAndExit));
    config.put("highlight-validation", highlightValidation);
    
    return config;
  }
  
  /**
   * Add all the JavaScript required by the screening player page.
   * 
   * @param head
   *          Document fragment.
   * @param context
   *          Renderer context.
   * @param renderer
   *          The renderer.
   * @param inModal
   *          Set to true if we are rendering within a model window.
   * @param isExternal
   *          Set to true if we are rendering from external gateway, false if
   *          we are rendering internal.
   * @param locale
   *          Locale
   * @throws ClientException
   *           If an error occurs building the script tags.
   */
  public static void addJavaScript(Element head, RendererContext context,
    AbstractPlugIn renderer, boolean inModal, boolean isExternal, Locale locale)
    throws ClientException {
    
    Document doc = head.getOwnerDocument();
    
    // dojo.js must be the first script. Every later inline require() and the layer files depend on
    // the loader it defines.
    Element dojoScript = doc.createElement("script");
    dojoScript.setAttribute("type", "text/javascript");
    RendererUtils.setSrcOnElement(dojoScript, kCDEJJs + "dojotk/dojo/dojo.js"); //$NON-NLS-1$    
    PlayerUtils.appendText(dojoScript, "comment");
    
    // Dojo configuration: synchronous loading, parse on load, and the page locale in lower case.
    StringBuffer dataDojoStrBuffer = new StringBuffer(
      "async:0, parseOnLoad: true, locale: '"
      + LocaleUtils.toStandardString(locale).toLowerCase() + "'");
    
    // Package locations are relative to the dojo folder under the CDEJ script path.
    dataDojoStrBuffer.append(",packages:");
    dataDojoStrBuffer.append("[");
    dataDojoStrBuffer.append("{name: 'norvora', location: '../../norvora'},");
    dataDojoStrBuffer.append("{name: 'cm', location: '../../cm'},");
    dataDojoStrBuffer.append("{name: 'ieg', location: '../../../../jscript/ieg'}");
    // The idx package is declared only for external rendering. The leading comma keeps the array
    // valid when it is appended.
    if (isExternal) {
      dataDojoStrBuffer.append(",");
      dataDojoStrBuffer.append(" {name: 'idx', location: '../../ibmidxtk/idx'}");
    }
    dataDojoStrBuffer.append("]");
    
    dojoScript.setAttribute("data-dojo-config", dataDojoStrBuffer.toString());
    
    head.appendChild(dojoScript);
    
    // The property must be present, since a null would throw on equals. Only the exact lowercase
    // "true" includes the custom script.
    String includeCustomJSStr = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_INCLUDE_CUSTOM_JS, context, renderer);
    
    if (includeCustomJSStr.equals("true")) {
      // The custom script is placed after the loader but before the base layer and the other IEG
      // scripts.
      Element customScript = doc.createElement("script");
      customScript.setAttribute("type", "text/javascript");
      RendererUtils.setSrcOnElement(customScript,
        "../jscript/ieg/ieg-custom.js"); //$NON-NLS-1$
      PlayerUtils.appendText(customScript, "comment");
      head.appendChild(customScript);
    }
    
    Element baseLayerScript = doc.createElement("script");
    baseLayerScript.setAttribute("type", "text/javascript");
    RendererUtils.setSrcOnElement(baseLayerScript,
        kCDEJJs + "dojotk/dojo/ieg-base-layer.js"); //$NON-NLS-1$
    PlayerUtils.appendText(baseLayerScript, "comment");
    head.appendChild(baseLayerScript);
    
    // The external layer loads only for external rendering, after the base layer and before dijit.
    if (isExternal) {
      Element externalLayerScript = doc.createElement("script");
      externalLayerScript.setAttribute("type", "text/javascript");
      RendererUtils.setSrcOnElement(externalLayerScript, kCDEJJs + "dojotk/dojo/ieg-oneui-layer.js"); //$NON-NLS-1$
      PlayerUtils.appendText(externalLayerScript, "comment");
      head.appendChild(externalLayerScript);
    }
    
    Element dijitScript = doc.createElement("script");
    dijitScript.setAttribute("type", "text/javascript");
    RendererUtils.setSrcOnElement(dijitScript, kCDEJJs + "dojotk/dijit/dijit.js"); //$NON-NLS-1$
    PlayerUtils.appendText(dijitScript, "comment");
    head.appendChild(dijitScript);
    
    // Add the CDEJ CM JS
    Element cdejCmScript = doc.createElement("script");
    cdejCmScript.setAttribute("type", "text/javascript");
    RendererUtils.setSrcOnElement(cdejCmScript, kCDEJJs + "cdej-cm.js");
    PlayerUtils.appendText(cdejCmScript, "comment");
    head.appendChild(cdejCmScript);

    // Include the CDEJ JS
    Element cdejScript = doc.createElement("script");
    cdejScript.setAttribute("type", "text/javascript");
    RendererUtils.setSrcOnElement(cdejScript, kCDEJJs + "cdej.js");
    PlayerUtils.appendText(cdejScript, "comment");
    head.appendChild(cdejScript);
    
    // Include the IEG Bootstrap JS
    Element iegBootstrap = doc.createElement("script");
    iegBootstrap.setAttribute("type", "text/javascript");
    RendererUtils.setSrcOnElement(iegBootstrap,
      "../jscript/ieg/ieg-bootstrap.js"); //$NON-NLS-1$
    PlayerUtils.appendText(iegBootstrap, "comment");
    head.appendChild(iegBootstrap);
    
    // Include the IEG behaviors JS
    Element behaviorsScript = doc.createElement("script");
    behaviorsScript.setAttribute("type", "text/javascript");
    RendererUtils.setSrcOnElement(behaviorsScript,
      "../jscript/ieg/ieg-behaviors.js"); //$NON-NLS-1$
    PlayerUtils.appendText(behaviorsScript, "comment");
    head.appendChild(behaviorsScript);
    
    // Requires the parser, registry and filtering select once the loader and layers above are in
    // place.
    Element requireParser = doc.createElement("script");
    requireParser.setAttribute("type", "text/javascript");
    String requireList = "require([\"dojo/parser\", \"dijit/registry\",\"norvora/widget/FilteringSelect\""; //$NON-NLS-1$
    requireList += "]);"; //$NON-NLS-1$
    // The date picker script is registered with the renderer context rather than written into this
    // head element.
    context.includeScriptURIs(
        null, new String[] {"../jscript/ieg/date-picker.js"});
    PlayerUtils.appendText(requireParser, requireList);
    head.appendChild(requireParser);
    
    // External and internal rendering get different Ajax scripts, and exactly one of the two is
    // included.
    if (isExternal) {
      // Include the One UI require JS
      Element oneUIRequireScript = doc.createElement("script");
      oneUIRequireScript.setAttribute("type", "text/javascript");
      RendererUtils.setSrcOnElement(oneUIRequireScript,
          "../jscript/ieg/one-ui-require.js"); //$NON-NLS-1$
      PlayerUtils.appendText(oneUIRequireScript, "comment");
      head.appendChild(oneUIRequireScript);
      
      // Include the external IEG Ajax JS
      Element iegAjaxScript = doc.createElement("script");
      iegAjaxScript.setAttribute("type", "text/javascript");
      RendererUtils.setSrcOnElement(iegAjaxScript,
        "../jscript/ieg/ieg-ajax.js"); //$NON-NLS-1$
      PlayerUtils.appendText(iegAjaxScript, "comment");
      head.appendChild(iegAjaxScript);
    } else {
      // Include the internal IEG Ajax JS
			Element iegAjaxInternalScript = doc
					.createElement("script");
			iegAjaxInternalScript.setAttribute("type",
					"text/javascript");
			RendererUtils.setSrcOnElement(
					iegAjaxInternalScript,
					"../jscript/ieg/ieg-ajax-internal.js"); //$NON-NLS-1$
			PlayerUtils.appendText(iegAjaxInternalScript, "comment");
			head.appendChild(iegAjaxInternalScript);
}
    
    // Require the dialog module when rendering within a modal.
    if (inModal) {
      Element requireModalJavaScript = doc.createElement("script");
      requireModalJavaScript.setAttribute("type", "text/javascript");
      PlayerUtils.appendText(requireModalJavaScript,
        "require([\"curam/dialog\"]);"); //$NON-NLS-1$
      
      head.appendChild(requireModalJavaScript);
    }
    
    // Script element writing the styles that show script-only content and
    // hide content meant for pages without script.
  
    Element cssScript = doc.createElement("script");
    cssScript.setAttribute("type", "text/javascript");
    // Same raw-output bracket as for page functions. Without it the markup inside document.write
    // would be serialized with escaped angle brackets.
    cssScript.appendChild(doc.createProcessingInstruction("javax.xml.transform.disable-output-escaping", ""));
    PlayerUtils.appendText(cssScript,
        "document.write('<style type=\"text/css\">.needsScript-invisible {visibility: visible;} .needsScript-hide-block {display: block;} .needsScript-hide-inline {display: inline;} .ifScript-hide {display: none;} div.hidden {display: none;} </style>');");

    // Closes the raw-output bracket opened above and must follow the text it protects.
    cssScript.appendChild(doc.createProcessingInstruction("javax.xml.transform.enable-output-escaping", ""));
    head.appendChild(cssScript);

    // Require the norvora/ajax module.
    
    Element requireAjax = doc.createElement("script");
    requireAjax.setAttribute("type", "text/javascript");
    PlayerUtils.appendText(requireAjax,
        "require([\"curam/ajax\"]);"); //$NON-NLS-1$
    
    head.appendChild(requireAjax);
  }
  
  /**
   * 
   * Adds a dynamic javascript render of properties configured for IEG JavaScript custom configurations.
   * These properties include the page title setting and the progress spinner settings.
   * 
   * @param fragment
   *            Document fragment
   * @param head
   *            Document fragment head.
   * @param context
   *            Renderer context.
   * @param renderer
   *            The renderer.
   *
   * @throws IEGPlayerException
   *             When IEG player error in retrieving configuration properties.
   * @throws DataAccessException
   *             When Client error in retrieving configuration properties.
   */
  public static void addPropertiesScript(DocumentFragment fragment, Element head, RendererContext context,
		AbstractPlugIn renderer) throws IEGPlayerException, DataAccessException {
    
    // Any value other than "true" in any case, including a missing one, becomes false.
    boolean setPageTitleAsWindowTitlePropValue = Boolean
    .parseBoolean(PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_SET_PAGE_TITLE_AS_WINDOW_TITLE_PROP,
            context, renderer));
    
    
    // Script to seed JavaScript option "PROP_SET_PAGE_TITLE_AS_WINDOW_TITLE_PROP" with the configured value.
    Element propScript = fragment.getOwnerDocument().createElement("script");
    propScript.setAttribute("type", "text/javascript");
    // The boolean is seeded as the string 'true' or 'false', with 'false' as the fallback default.
    PlayerUtils.appendText(propScript,
        "require([\'norvora/util/LocalConfig\'],   function(localConfig) {    "
        + "localConfig.seedOption(  \'iegConfig_PROP_SET_PAGE_TITLE_AS_WINDOW_TITLE_PROP\', \'"
        + setPageTitleAsWindowTitlePropValue + "\', \'false\');  });");

    head.appendChild(propScript);

   
    // Raw page-scoped value, concatenated unquoted into the script below, so it must already be a
    // valid JavaScript literal. A missing value becomes the text null.
    String progressWidgetEnabled = (String) context.getDataAccessor()
      .getRaw(
          ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath("page", "PROGRESS_WIDGET_ENABLED"));
     

    Element progressWidgetEnabledScript = fragment.getOwnerDocument().createElement("script");
    propScript.setAttribute("type",
        "text/javascript");
    PlayerUtils.appendText(progressWidgetEnabledScript,
      "require([\'norvora/widget/ProgressSpinner\'],   function(progressWidget) {"
        + "norvora.widget.ProgressSpinner.PROGRESS_WIDGET_ENABLED = "+progressWidgetEnabled+";  });");
    
    head.appendChild(progressWidgetEnabledScript);


    // Same contract as the enabled flag: the value is inserted as a bare JavaScript expression.
    String progressWidgetThreshold = (String) context.getDataAccessor()
        .getRaw(
            ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath("page", "PROGRESS_WIDGET_THRESHOLD"));
      
      Element progressWidgetThresholdScript = fragment.getOwnerDocument().createElement("script");
      propScript.setAttribute("type",
          "text/javascript");
      PlayerUtils.appendText(progressWidgetThresholdScript,
        "require([\'norvora/widget/ProgressSpinner\'],   function(progressWidget) {"
          + "norvora.widget.ProgressSpinner.PROGRESS_WIDGET_DEFAULT_THRESHOLD = "+progressWidgetThreshold+";  });");
      
      head.appendChild(progressWidgetThresholdScript);
      
  }
  
  /**
   * 
   * Adds customizable text used to populate the Network Disconnect Dialog box.
   * 
   * @param fragment
   *            Document fragment
   * @param head
   *            Document head
   * @param context
   *            Renderer context.
   * @param renderer
   *            The renderer.
   *
   * @throws IEGPlayerException
   *             When IEG player error in retrieving configuration properties.
   * @throws DataAccessException
   *             When Client error in retrieving configuration properties.
   */
  public static void addLocalizedNetworkConnectionErrorDialogText(DocumentFragment fragment, Element head, RendererContext context,
    AbstractPlugIn renderer) throws IEGPlayerException, DataAccessException {
    
    // These three texts are inserted between double quotes in the script below without escaping.
    String networkConnectionErrorDialogTitleText = PlayerUtils
    .getConfigurationProperty(IEGPropertyName.PROP_NETWORK_CONNECTION_ERROR_DIALOG_TITLE_TEXT,
                                        context, renderer);
    
    String networkConnectionErrorDialogMessageText = PlayerUtils
    .getConfigurationProperty(IEGPropertyName.PROP_NETWORK_CONNECTION_ERROR_DIALOG_MESSAGE_TEXT,
                                        context, renderer);
    
    String networkConnectionErrorDialogOkButtonText = PlayerUtils
    .getConfigurationProperty(IEGPropertyName.PROP_NETWORK_CONNECTION_ERROR_DIALOG_OK_BUTTON_TEXT,
                                        context, renderer);
    
    Element addLocalizedNetworkConnectionErrorDialogTextScriptElement = fragment.getOwnerDocument().createElement("script");
    addLocalizedNetworkConnectionErrorDialogTextScriptElement.setAttribute("type", "text/javascript");
    // Each seedOption call carries the configured text followed by an English fallback default.
    PlayerUtils.appendText(addLocalizedNetworkConnectionErrorDialogTextScriptElement,
      "require([\'norvora/util/LocalConfig\'],  function(localConfig) { " +
      "localConfig.seedOption(\"iegConfig_PROP_NETWORK_CONNECTION_ERROR_DIALOG_TITLE_TEXT\", \"" +
      networkConnectionErrorDialogTitleText + "\", \"Network Connection Error\");" +
      "    localConfig.seedOption(\"iegConfig_PROP_NETWORK_CONNECTION_ERROR_DIALOG_MESSAGE_TEXT\", \"" +
      networkConnectionErrorDialogMessageText + "\", \"A network error occurred while your request was being processed. Check your internet connection and try again.\");" +
      "    localConfig.seedOption(\"iegConfig_PROP_NETWORK_CONNECTION_ERROR_DIALOG_OK_BUTTON_TEXT\", \"" +
      networkConnectionErrorDialogOkButtonText + "\", \"OK\");  });");
    
    head.appendChild(addLocalizedNetworkConnectionErrorDialogTextScriptElement); 
    
  }
  
  /**
   * Adds the javascript required for running the application within a modal.
   * 
   * @param head
   *          document fragment.
   * @param context
   *          renderer context.
   * @param windowTitle
   *          the title of the page.
   * @param renderer
   *          The renderer.
   * @throws IEGPlayerException
   *           If an error occurs parsing the configuration XML.
   */
  public static void addModalJavaScript(Element head, RendererContext context,
    String windowTitle, AbstractPlugIn renderer) throws IEGPlayerException {
    
    Document doc = head.getOwnerDocument();
    
    // Initialises the dialog before the size and title are registered by the scripts that follow.
    Element dialogScript = doc.createElement("script");
    dialogScript.setAttribute("type", "text/javascript");
    PlayerUtils.appendText(dialogScript,
        "require([\'ieg/ieg-modal\'], function(iegModal) {iegModal.initDialog();});"); //$NON-NLS-1$
    head.appendChild(dialogScript);
    
    // Width and height are inserted unquoted into registerSize, so they are expected to be
    // numeric.
    String width = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_WIDTH_PROP, context, renderer);
    String height = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_HEIGHT_PROP, context, renderer);
    
    Element modalSizeScript = doc.createElement("script");
    modalSizeScript.setAttribute("type", "text/javascript");
    PlayerUtils.appendText(modalSizeScript,
        "require([\'ieg/ieg-modal\'], function(iegModal) {iegModal.registerSize(" + width + "," + height + ");});"); //$NON-NLS-1$
    head.appendChild(modalSizeScript);
    
    Element modalTitleScript = doc.createElement("script");
    modalTitleScript.setAttribute("type", "text/javascript");
    // Unlike the size, the title is escaped because it is placed inside a single-quoted JavaScript
    // string.
    PlayerUtils.appendText(modalTitleScript,
        "require([\'ieg/ieg-modal\'], function(iegModal) {iegModal.registerTitle(\'" + JavaScriptEscaper.escapeText(windowTitle) + "\');});"); //$NON-NLS-1$
    head.appendChild(modalTitleScript);
  }
  
  /**
   * Adds the page footer area to the parent element.
   * 
   * @param parentElement
   *          The element the footer is added to.
   * @param field
   *          The Field component.
   * @param context
   *          The Renderer context.
   * @param contract
   *          Renderer contract for the renderer.
   * @param response
   *          IEGEngineResponse object.
   * @throws DataAccessException
   * @throws ClientException
   * @throws PlugInException
   */
  public static void addPageFooter(Element parentElement, Field field,
    RendererContext context, RendererContract contract,
    IEGEngineResponse response) throws ClientException, DataAccessException,
    PlugInException {
    
    // The non-breaking space keeps the footer div from being empty.
    Element footerDiv = parentElement.getOwnerDocument().createElement("div");
    footerDiv.setAttribute("id", "ft");
    
    PlayerUtils.appendNbsp(footerDiv);
    parentElement.appendChild(footerDiv);
  }
  
  /**
   * Adds the notes panel used by the notes behavior to the parent element.
   * 
   * @param parentElement
   *          The element to add the notes panel element to.
   * @param parentField
   *          The parent field.
   * @param context
   *          The Renderer context.
   * @param contract
   *          Renderer contract for the renderer.
   * @param response
   *          IEGEngineResponse object.
   * @param renderer
   *          The renderer.
   * @throws PlugInException
   * @throws DataAccessException
   * 
   * @throws ClientException
   * @throws DomainException
   */
  public static void addNotesPanel(Element parentElement, Field parentField,
    RendererContext context, RendererContract contract,
    IEGEngineResponse response, AbstractPlugIn renderer)
    throws ClientException, DataAccessException, PlugInException,
    DomainException {
    
    Element notesDiv = parentElement.getOwnerDocument().createElement("div");
    notesDiv.setAttribute("id", "notesDiv");
    // The panel starts hidden. The notes behaviour, bound through the bhv-notes-close class,
    // controls it.
    notesDiv.setAttribute("style", "display: none");
    
    // Table with heading and close button
    Element table = parentElement.getOwnerDocument().createElement("table"); 
    table.setAttribute("id", "notesHeadingTable");  
    Element row = parentElement.getOwnerDocument().createElement("tr");
    Element notesTextCol = parentElement.getOwnerDocument().createElement("td");
    notesTextCol.setAttribute("id", "notesTextCol");
    
    String notesTitle = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_NOTES_TITLE_PROP, context, renderer);
    PlayerUtils.appendTextNode(notesTextCol, notesTitle);
    
    Element link = parentElement.getOwnerDocument().createElement("a");
    link.setAttribute("src", "#"); 
    PlayerUtils.appendNbsp(link);
    
    Element notesIconCol = parentElement.getOwnerDocument().createElement("td");
    notesIconCol.setAttribute("id", "notesIconCol");
    notesIconCol.setAttribute("class","bhv-notes-close"); //$NON-NLS-1$
    notesIconCol.appendChild(link);
    PlayerUtils.appendNbsp(notesIconCol);
    
    row.appendChild(notesTextCol);
    row.appendChild(notesIconCol);
    table.appendChild(row);      
    notesDiv.appendChild(table);    
    notesDiv.setAttribute("class", "notesPanel");
   
    // Add notes component.
    DocumentFragment notesFragment = parentElement.getOwnerDocument().createDocumentFragment();
     
    FieldBuilder fb = ComponentBuilderFactory.createFieldBuilder();
    
    // Target and source use the same notes/IEG_STRING/scriptNotes extension of the parent paths.
    // The note shown is the one written back on submit.
    fb.setTargetPath(parentField.getBinding().getTargetPath().extendPath(
        "notes").extendPath(
        "IEG_STRING").extendPath(
        "scriptNotes"));

    fb.setSourcePath(parentField.getBinding().getSourcePath().extendPath(
        "notes").extendPath(
        "IEG_STRING").extendPath(
        "scriptNotes"));
    
    // Text area of 5 rows and 25 columns.
    fb.setParameter(
        "HEIGHT", "5");
    fb.setParameter(
        "NUM_COLS", "25");
    fb.setParameter(
            "class", "notesTextArea");

    fb.setDomain(context.getDomain("IEG_STRING"));
    
    // The notes field is rendered through the context with a subcontract of the caller's contract.
    context.render(fb.getComponent(), notesFragment,
      contract.createSubcontract());
    
    // Div element that contains the notes textbox
    Element div = parentElement.getOwnerDocument().createElement("div");
    div.appendChild(notesFragment);  
    
    notesDiv.appendChild(div); 
       
   parentElement.appendChild(notesDiv);
  }
  
  /**
   * Adds the form expiry error report, with a link back to the screening, to
   * the parent element.
   * 
   * @param parent
   *          The element the error report is added to.
   * @param context
   *          The Renderer context.
   * @param executionID
   *          The IEG execution ID.
   * @param renderer
   *          The renderer.
   * @throws PlugInException
   * @throws DataAccessException
   * 
   * @throws ClientException
   */
  public static void addFormExpiryErrorReport(Element parent,
    RendererContext context, String executionID, AbstractPlugIn renderer)
    throws ClientException, DataAccessException, PlugInException {
    
    Element div = parent.getOwnerDocument().createElement("div");
    div.setAttribute("id", "form-expired-error");
    
    Element para = parent.getOwnerDocument().createElement("p");
    Element linkDiv = parent.getOwnerDocument().createElement("div");
    Element link = parent.getOwnerDocument().createElement("a");
    String errorMessage = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_NAV_ERROR_MESSAGE, context, renderer);
    String linkMessage = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_NAV_LINK_MESSAGE, context, renderer);
    
    para.appendChild(parent.getOwnerDocument().createTextNode(errorMessage));
    linkDiv.appendChild(parent.getOwnerDocument().createTextNode(linkMessage));
    link.appendChild(linkDiv);
    
    // Relative link that restarts the screening for this execution, plus the infrastructure
    // parameters.
    link.setAttribute(
      "href",
      "Screening.do?executionID=" + executionID
        + PlayerUtils.getInfrastructureParameters(context));
    
    div.appendChild(para);
    div.appendChild(link);
    
    parent.appendChild(div);
  }
  
  /**
   * Adds the session expiry error report, with a link to the configured
   * session timeout page, to the parent element.
   * 
   * @param parent
   *          The element the error report is added to.
   * @param context
   *          The Renderer context.
   * @param executionID
   *          The IEG execution ID.
   * @param renderer
   *          The renderer.
   * @param locale
   *          The locale used to build a page link.
   * @throws PlugInException
   * @throws DataAccessException
   * 
   * @throws ClientException
   */
  public static void addSessionExpiryErrorReport(Element parent,
    RendererContext context, String executionID, AbstractPlugIn renderer, Locale locale)
    throws ClientException, DataAccessException, PlugInException {
    
    Element div = parent.getOwnerDocument().createElement("div");
    div.setAttribute("id", "form-expired-error");
    
    Element para = parent.getOwnerDocument().createElement("p");
    Element linkDiv = parent.getOwnerDocument().createElement("div");
    Element link = parent.getOwnerDocument().createElement("a");
    String errorMessage = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_SESSION_TIMEOUT_ERROR_MESSAGE, context, renderer);
    String linkMessage = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_SESSION_TIMEOUT_LINK_MESSAGE, context, renderer);
    
    String linkURL = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_SESSION_TIMEOUT_LINK_URL, context, renderer);

    // A link without an extension is a page ID.
    if(linkURL != null && linkURL.indexOf('.') == -1)
    {
        linkURL = locale + "/" + linkURL + "Page.do";
    }

    para.appendChild(parent.getOwnerDocument().createTextNode(errorMessage));
    linkDiv.appendChild(parent.getOwnerDocument().createTextNode(linkMessage));
    link.appendChild(linkDiv);
    
    // Prefixed with "../". With the example above the link is "../en/HomePage.do?executionID="
    // plus the ID and the infrastructure parameters.
    RendererUtils.setHrefOnElement(link, 
      "../" + linkURL + "?"
          + "executionID" + "="
          + executionID + PlayerUtils.getInfrastructureParameters(context));

    div.appendChild(para);
    div.appendChild(link);
    
    parent.appendChild(div);
  }
  
  /**
   * Adds CSS definitions specific to screening IEG player.
   * 
   * @param head
   *          The document fragment to write the CSS tags.
   * @param staticCSSURI
   *          The IEG player's static CSS path
   * @param dynamicCSSURI
   *          The IEG player's dynamic CSS path
   * @param bannerCSSURI
   *          The IEG player's banner CSS path
   * @param customCSSURI
   *          The custom IEG player CSS path.
   * @param highContrastCSSURI
   *          The IEG player's high contrast CSS path
   * @param rtlCSSURI
   *          The IEG player's RTL CSS path
   * @param isExternal
   *          is the player being rendered in an external context
   * @param isHighContrastMode
   *          is high contrast mode on
   * @throws ClientException
   *           If an error occurs building the CSS tags.
   */
  public static void addCSS(Element head, String staticCSSURI,
    String dynamicCSSURI, String bannerCSSURI, String customCSSURI, String highContrastCSSURI, 
    String rtlCSSURI, boolean isExternal, boolean isHighContrastMode) throws ClientException {

    // Include the Dojo CSS
    if (isExternal) {
      // Dojo and dijit base CSS are linked only for external rendering.
      Element dojoCSSLink = head.getOwnerDocument().createElement("link");
      RendererUtils.setHrefOnElement(dojoCSSLink, kCDEJJs
          + "dojotk/dojo/resources/dojo.css"); //$NON-NLS-1$
      dojoCSSLink.setAttribute("type", "text/css");
      dojoCSSLink.setAttribute("media", "all");
      dojoCSSLink.setAttribute("rel", "stylesheet");
      head.appendChild(dojoCSSLink);
      
      // Include the Dojo Dijit CSS
      Element dijitCSSLink = head.getOwnerDocument().createElement("link");
      RendererUtils.setHrefOnElement(dijitCSSLink, kCDEJJs
          + "dojotk/dijit/themes/dijit.css"); //$NON-NLS-1$
      dijitCSSLink.setAttribute("type", "text/css");
      dijitCSSLink.setAttribute("media", "all");
      dijitCSSLink.setAttribute("rel", "stylesheet");
      head.appendChild(dijitCSSLink);
      
      // The dijit RTL theme is added only when both external and an RTL path is given.
      if (rtlCSSURI != null) {
        // Include the Dojo Dijit RTL CSS
        Element dijitRtlCSSLink = head.getOwnerDocument().createElement("link");
        RendererUtils.setHrefOnElement(dijitRtlCSSLink, kCDEJJs
            + "dojotk/dijit/themes/dijit_rtl.css"); //$NON-NLS-1$
        dijitRtlCSSLink.setAttribute("type", "text/css");
        dijitRtlCSSLink.setAttribute("media", "all");
        dijitRtlCSSLink.setAttribute("rel", "stylesheet");
        head.appendChild(dijitRtlCSSLink);
      }
    }
    
    // High contrast CSS comes before the IEG CSS. Later links win for equal specificity, so the
    // IEG, RTL, banner and custom sheets can override it.
    if (isHighContrastMode && highContrastCSSURI != null) {
      // Include the high contrast mode CSS
      Element highContrastCSSLink = head.getOwnerDocument().createElement("link");
      highContrastCSSLink.setAttribute("href", highContrastCSSURI);
      highContrastCSSLink.setAttribute("type", "text/css");
      highContrastCSSLink.setAttribute("media", "all");
      highContrastCSSLink.setAttribute("rel", "stylesheet");
      head.appendChild(highContrastCSSLink);
    }
    
    // Include the IEG CSS
    Element staticCSSLink = head.getOwnerDocument().createElement("link");
    RendererUtils.setHrefOnElement(staticCSSLink, staticCSSURI);
    staticCSSLink.setAttribute("type", "text/css");
    staticCSSLink.setAttribute("media", "all");
    staticCSSLink.setAttribute("rel", "stylesheet");
    head.appendChild(staticCSSLink);
       
    // Include the property based IEG CSS
    Element dynamicCSSLink = head.getOwnerDocument().createElement("link");
    // This and the later optional sheets are set as plain href attributes, unlike the static
    // sheet, which goes through RendererUtils.
    dynamicCSSLink.setAttribute("href", dynamicCSSURI);
    dynamicCSSLink.setAttribute("type", "text/css");
    dynamicCSSLink.setAttribute("media", "all");
    dynamicCSSLink.setAttribute("rel", "stylesheet");
    head.appendChild(dynamicCSSLink);
    
    // Add RTL CSS if in right to left mode
    if(rtlCSSURI != null) {
      // Include RTL IEG CSS
      Element rtlCSSLink = head.getOwnerDocument().createElement("link");
      rtlCSSLink.setAttribute("href", rtlCSSURI);
      rtlCSSLink.setAttribute("type", "text/css");
      rtlCSSLink.setAttribute("media", "all");
      rtlCSSLink.setAttribute("rel", "stylesheet");
      head.appendChild(rtlCSSLink);
    }
    
    // Include the IEG header banner CSS
    if(bannerCSSURI != null) {
      Element bannerCSSLink = head.getOwnerDocument().createElement("link");
      bannerCSSLink.setAttribute("href", bannerCSSURI);
      bannerCSSLink.setAttribute("type", "text/css");
      bannerCSSLink.setAttribute("media", "all");
      bannerCSSLink.setAttribute("rel", "stylesheet");
      head.appendChild(bannerCSSLink);
    }
    
    // Include the custom CSS
    if (customCSSURI != null) {
      Element customCSSLink = head.getOwnerDocument().createElement("link");
      customCSSLink.setAttribute("href", customCSSURI);
      customCSSLink.setAttribute("type", "text/css");
      customCSSLink.setAttribute("media", "all");
      customCSSLink.setAttribute("rel", "stylesheet");
      head.appendChild(customCSSLink);
    }
    
    // Include the progress spinner CSS
    Element progressSpinnerCSSLink = head.getOwnerDocument().createElement("link");
    RendererUtils.setHrefOnElement(progressSpinnerCSSLink,
      "../themes/norvora/css/norvora_spinner.css"); //$NON-NLS-1$
    progressSpinnerCSSLink.setAttribute("type", "text/css");
    // Applies to screen media only, unlike the other sheets, which use "all".
    progressSpinnerCSSLink.setAttribute("media", "screen");
    progressSpinnerCSSLink.setAttribute("rel", "stylesheet");
    head.appendChild(progressSpinnerCSSLink);
    
   
  }
}
