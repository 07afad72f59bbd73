package norvora.ieg.player;

import static norvora.util.client.path.util.ClientPaths.APP_PROP_RESOURCE_PATH;
import static norvora.util.client.path.util.ClientPaths.PARAM_PATH;
import static norvora.util.client.path.util.ClientPaths.REQUEST_PATH_INFO_PATH;
import static norvora.util.client.path.util.ClientPaths.SCOPED_ATTRIBUTE_PATH;
import static norvora.util.resources.StringUtil.isNullOrEmpty;

import norvora.ieg.player.internal.IEGMessages;
import norvora.omega3.request.RequestUtils;
import norvora.omega3.taglib.ScreenContext;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.omega3.user.UserPreferences;
import norvora.util.client.ClientException;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.model.FormItem;
import norvora.util.client.model.Page;
import norvora.util.client.model.internal.FormItems;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.JDEException;
import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;
import norvora.util.common.util.MessageUtil;
import norvora.util.dom.html2.HTMLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IEG player utility methods.
 */
public final class PlayerUtils {

  // PATH

  /**
   * Path to screen context attribute.
   */
  public static final Path kScreenContextPath = ClientPaths.SCOPED_ATTRIBUTE_PATH
      .extendPath("page", "screenContext");

  // KEY

  /**
   * Key used to retrieve the Page model object associated with a field.
   */
  public static final String kPageModelKey = "o3-page-model";

  /**
   * Key used to retrieve all the form items belonging to a page. This needs
   * to be stored as user object associated to a field.
   */
  public static final String kFormItemsKey = "o3-form-items";

  /**
   * Key used to retrieve the Messages object used to hold messages like errors
   * or warnings.
   */
  public static final String kMessagesKey = "o3-messages";

  /**
   * String of ellipsis to be appended to text.
   */

  public static final String kEllipsis = "...";

  /**
   * Key used to hold the synchronizer token.
   */
  public static final String kSyncTokenKey = "o3-sync-token";

  // immutable

  /**
   * Non-breaking space character.
   */
  private static final String kNonBreakingSpace = "\u00A0";

  /**
   * Prefix which indicates that a piece of text content is packed.
   */
  private static final String kPackedTestPrefix = "__iegpacked";

  /**
   * Message builder instance.
   */
  private static final MessageBuilder kMessageBuilder = new ClientMessageBuilder();

  // package properties

  /**
   * Attribute to store the path to player response within the data accessor.
   */
  private static final String kResponsePathAttr = "norvora.ieg.player.response";

  /**
   * Attribute to store configuration resource path within the data accessor.
   */
  private static final String kConfigResourceAttr = "norvora.ieg.player.configResource";

  private static final Path PREFS_PATH = ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath(
      "session", "__o3uprefs");


  // Private constructor

  /**
   * Private constructor.
   */
  private PlayerUtils(
    ) {

  }

  /**
   * Adds IEG page form meta data to be handled by the player server-side.
   *
   * @throws ClientException
   *
   */
  public static void addFormMetaData(
    Element form,
    Field pageModel) throws ClientException {
    Document doc = form.getOwnerDocument();
    Element mnode = doc.createElement("input");

    // The page model's user object must be a Map holding the FormItems under kFormItemsKey. A
    // missing entry throws NullPointerException.
    FormItems formItems = (FormItems) ((Map) pageModel.getUserObject()).get(
        kFormItemsKey);

    mnode.setAttribute("name", "__o3fmeta");
    mnode.setAttribute("type", "hidden");
    mnode.setAttribute("value", formItems.getMetadata());

    form.appendChild(mnode);
  }

  /**
   * Adds the form synchronizer token as a hidden field.
   *
   */
  public static void addFormSynchronizerToken(
    Element form,
    Field pageModel) {

    String formSyncToken = (String) ((Map) pageModel.getUserObject()).get(kSyncTokenKey);

    // do not emit field, if sync token value isn't set
    if (formSyncToken != null) {
      Document doc = form.getOwnerDocument();
      Element mnode = doc.createElement("input");

      mnode.setAttribute("type", "hidden");
      mnode.setAttribute("name", "__o3synch");
      mnode.setAttribute("value", formSyncToken);

      form.appendChild(mnode);
    }
  }

  /**
   * Adds IEG page form meta data of mandatory fields to be handled by the
   * player server-side.
   *
   * @throws ClientException
   *           Base class for all exceptions thrown by the rendering
   *           subsystem.
   */
  public static void addMandatoryFieldMetaData(
    Element form,
    Field pageModel) throws ClientException {
    Document doc = form.getOwnerDocument();
    Element mnode = doc.createElement("input");
    FormItems formItems = (FormItems) ((Map) pageModel.getUserObject()).get(
        kFormItemsKey);
    String mandatoryFieldRefs = "";

    // A target ID is computed for every item, but only the IDs of mandatory items are collected.
    for (FormItem formItem : formItems.getFormItems()) {
      String targetID =
          formItems.getTargetID(formItem.getTargetPath());

      if (formItem.isMandatory()) {
        // append the ID to the list
        mandatoryFieldRefs += targetID + ",";
      }
    }

    // trim off the trailing comma if it exists
    if (mandatoryFieldRefs.length() > 0
        && mandatoryFieldRefs.lastIndexOf(",") == mandatoryFieldRefs.length() - 1) {
      mandatoryFieldRefs = mandatoryFieldRefs.substring(0,
          mandatoryFieldRefs.length() - 1);
    }
    mnode.setAttribute("name", "__o3fmeta_mandatory_data");
    mnode.setAttribute("type", "hidden");
    mnode.setAttribute("value", mandatoryFieldRefs);

    form.appendChild(mnode);
  }

  /**
   * Emits scripts related to the managed data in this page.
   *
   * @param body
   * @param pageModel
   */
  public static void addPageMetaData(
    Element body,
    Field pageModel) {

    Document doc = body.getOwnerDocument();
    DocumentFragment docf = doc.createDocumentFragment();
    final Page page = (Page) ((Map) pageModel.getUserObject()).get(kPageModelKey);

    // Scripts are collected in a detached fragment and attached in one append at the end of the
    // body.
    page.generateScripts(docf);

    body.appendChild(docf);
  }

  /**
   * Gets an application property (single argument form).
   *
   * @deprecated
   * @param resourceName
   *          Name of resource.
   * @param propertyName
   *          Name of property.
   * @return Property from the application resource.
   */
  @Deprecated
  public static String getProperty(
    String resourceName,
    String propertyName,
    RendererContext context) {

    return getProperty(resourceName, propertyName, "", context);
  }

  /**
   * Gets an application property (single argument form) using a fallback value
   * if the property is not found in the application resource.
   *
   * @deprecated
   * @param resourceName
   *          Name of resource.
   * @param propertyName
   *          Name of property.
   * @param fallbackValue
   *          Fallback value required.
   * @return Property from the application resource.
   */
  @Deprecated
  public static String getProperty(
    String resourceName,
    String propertyName,
    String fallbackValue,
    RendererContext context) {

    String property = null;

    if (resourceName != null && resourceName.length() > 0 &&
        propertyName != null && propertyName.length() > 0) {

      try {
        property = context.getDataAccessor().get(
            APP_PROP_RESOURCE_PATH.extendPath(resourceName +
                "[" + propertyName + "]"));

      } catch (DataAccessException dae) {

        // Lookup failures are rethrown unchecked instead of returning the fallback. The fallback
        // applies only to a null or empty value.
        throw new RuntimeException(dae);
      }
    }

    if (property == null || property.length() == 0) {
      // return fallback value if property was not found
      property = fallbackValue;
    }

    return property;
  }

  /**
   * Gets an application property. Dynamic property names are resolved via
   * the plugin.
   *
   * @param propertyName
   *          Name of property.
   * @param context
   *          RendererContext.
   * @param plugIn
   *          AbstractPlugIn.
   * @return Property from the application resource.
   * @throws IEGPlayerException
   *           Exception if property missing.
   */
  public static String getConfigurationProperty(
    IEGPropertyName propertyName,
    RendererContext context,
    AbstractPlugIn plugIn) throws IEGPlayerException {

    String property = null;
    String defaultConfigResourceName =
        plugIn.getProperty(IEGPropertyName.PROP_CONFIG_RESOURCE.getPropertyName());
    String configResourceName = PlayerUtils.getConfigurationResourceName(
        defaultConfigResourceName, context);

    // If the resource name is empty or no property is given, no lookup happens and null is
    // returned. Callers that call equals or isEmpty on the result then fail.
    if (configResourceName != null && configResourceName.length() > 0
        && propertyName != null) {

      String dynamicPropertyName;

      if (propertyName.isDynamic()) {
        dynamicPropertyName = plugIn.getProperty(propertyName.getPropertyName());
      } else {
        dynamicPropertyName = propertyName.getPropertyName();
      }

      // A dynamic property name is read from the plugin itself. If the plugin does not define it,
      // the lookup cannot be built, so error -200001 is raised with the property and plugin names.
      if (dynamicPropertyName == null) {
        throw new IEGPlayerException(-200001,
            propertyName.getPropertyName(),
            plugIn.getClass().getCanonicalName());
      }
      try {
        property = context.getDataAccessor().get(
            APP_PROP_RESOURCE_PATH.extendPath(configResourceName +
                "[" + dynamicPropertyName + "]"));

      } catch (DataAccessException dae) {
        // When the resolved resource is the default one, there is nothing to fall back to, so the
        // failure is rethrown wrapped.
        if (configResourceName.equals(defaultConfigResourceName)) {
          // Only one resource
          throw new RuntimeException(dae);
        } else {

          // Found ieg configuration resource, previous exception is masking missing property
          try {
          // A page-specific configuration resource lacks this property, so the same property is
          // looked up in the plugin's default resource before giving up.
          property = context.getDataAccessor().get(
              APP_PROP_RESOURCE_PATH.extendPath(defaultConfigResourceName +
                  "[" + dynamicPropertyName + "]"));
          }
          catch (DataAccessException dae2) {
            // No ieg configuration resource, original exception is what matters
            throw new RuntimeException(dae2);
          }
        }
      }
    }

    return property;
  }

  /**
   * Adds an small inline script retaining a behaviour addition instruction.
   *
   * @param name
   *          Behaviour spec required.
   * @param docf
   *          Document fragment.
   */
  public static void addPageBehavior(
    String name,
    DocumentFragment docf) {

    final Element scriptNode = docf.getOwnerDocument().createElement("script");

    scriptNode.setAttribute("type", "text/javascript");
    // The name is escaped because it sits inside a single-quoted JavaScript string literal.
    HTMLUtils.appendText(scriptNode,
        "cm.addBehavior('" + JavaScriptEscaper.escapeText(name) + "');");

    docf.appendChild(scriptNode);
  }

  /**
   * Adds an small inline script retaining a behaviour addition
   * instruction.
   *
   * @param name
   *                     Behaviour spec required.
   * @param rendererContext
   *                     {@link RendererContext}.
   *
   * @deprecated
   */
  @Deprecated
  public static void addPageBehavior(
    String name,
    RendererContext rendererContext) {

    // Add Behavior - need to escape to avoid double quotes in name causing html
    // issues
    rendererContext.includeScripts("text/javascript", new String[] {
      "cm.addBehavior('" + JavaScriptEscaper.escapeText(name) + "');" });
  }

  /**
   * Unpacks a "packed" text item.
   *
   * The general pattern of packed text is as follows:
   * <pre>
   *   __iegpacked:&lt;resource&gt;:&lt;key&gt;:&lt;arg1&gt;:&lt;argN&gt;
   * </pre>
   *
   * @param packedText Packed text item.
   * @param context
   *                Contains the data access mechanism.
   * @return Unpacked text item, or an empty string if no such text item with
   *         the qualified name can be found.
   */
  public static String unpackText(
    String packedText,
    RendererContext context) {

    return unpackText(packedText, context, null);
  }

  /**
   * Unpacks a text packed using packText.
   *
   * The general pattern of packed text is as follows:
   * <pre>
   *   __iegpacked:&lt;resource&gt;:&lt;key&gt;:&lt;arg1&gt;:&lt;argN&gt;
   * </pre>
   *
   * Unpacking fetches the text from the specified resource with the specified
   * key and then substitutes arguments into it.
   *
   * @param packedText
   *          Text packed using {@link #packText(String, String)}.
   * @param context RendererContext.
   * @param locale
   *          The locale to use during message localization (optional)
   * @return Unpacked text item, or an empty string if no such text item with
   *         the qualified name can be found.
   */
  public static String unpackText(
    String packedText,
    RendererContext context,
    Locale locale) {

    String result = "";

    if (packedText != null) {
      // Only text starting with the packed prefix is resolved through a resource. Any other text
      // is returned verbatim, and null yields "".
      if (packedText.startsWith(kPackedTestPrefix)) {
        List<String> args = new ArrayList<String>();
        List<String> messageParts = new ArrayList<String>();
        MessageUtil.unpackMessage(packedText, messageParts, args);

        // Index 0 of the unpacked parts is the prefix, 1 is the resource and 2 is the key. A
        // packed string with fewer parts throws IndexOutOfBoundsException.
        String resourceName = messageParts.get(1);
        String id = messageParts.get(2);

        String message = null;

        try {
          message = context.getDataAccessor().get(
              APP_PROP_RESOURCE_PATH.extendPath(resourceName + "[" +
              id + "]"));
        } catch (DataAccessException e) {
          // log.missing.properties set to true in the resource will cause
          //   a failure message to be logged to output
          boolean logMissingProperty = false;
          // A missing key is not an error here; the result stays "". The resource can opt in to
          // reporting the miss through its log.missing.properties entry set to "true".
          try {
            logMissingProperty =
                "true".equals(context.getDataAccessor().get(
                    APP_PROP_RESOURCE_PATH.extendPath(resourceName +
                    "[log.missing.properties]")));
          } catch (DataAccessException e1) {
            // do nothing
          }
          if (logMissingProperty) {
            System.out.println(
                new IEGPlayerException(-200003,
                id, resourceName, String.valueOf(locale)).getMessage());
          }
        }

        if (message != null) {
          result = message;
        }

        // Substitution arguments are kept per message key under the player response path, so every
        // use of a key on a page receives the same arguments.
        try {
          List<String> substitutionArgs = context.getDataAccessor().getList(
              getPlayerResponsePath(context).extendPath("args", id));

          // Arguments are substituted only when some exist. Otherwise the raw resource text, or
          // "", is returned unchanged.
          if (substitutionArgs != null && substitutionArgs.size() > 0) {
            LocalizedMessage localizedMessage =
                new DefaultLocalizedMessage(0,
                    substitutionArgs.toArray(new String[substitutionArgs.size()]),
                    result, locale);

            result = kMessageBuilder.substituteArguments(localizedMessage).getMessage();
          }
        } catch (Exception e) {
          // Any failure here, including a missing player response path, is rethrown unchecked.
          // This differs from substituteArgs, which falls back to the raw message.
          throw new RuntimeException(e);
        }

      } else {
        result = packedText;
      }
    }

    return result;
  }

  /**
   * Substitutes arguments into the specified message.
   *
   * @param message
   *          Message into which arguments should be substituted.
   * @param locale
   *          The locale to use during message localization (optional)
   * @param args
   *          Arguments to substitute.
   * @return Message with arguments substituted.
   */
  public static String substituteArgs(
    String message,
    Locale locale,
    String... args) {

    if (args != null && args.length > 0) {
      LocalizedMessage localizedMessage =
          new DefaultLocalizedMessage(0, args, message, locale);

      try {
        return kMessageBuilder.substituteArguments(localizedMessage).getMessage();
      } catch (Exception e) {
        // If substitution fails, the unsubstituted message is returned instead of propagating the
        // error.
        return message;
      }
    }

    return message;
  }

  /**
   * Strips the last character(s) from the supplied string, returning a new
   * string with identical value less any final character(s).
   *
   * @param inputString
   *                String to strip.
   * @param stripChar
   *                Character to look for on final position.
   * @return String less the final character(s).
   */
  public static String stripLastChar(
    String inputString,
    char stripChar) {

    // The input is trimmed first, so trailing whitespace before the strip characters does not stop
    // the scan. For example, "a,, " with ',' gives "a". A string made only of strip characters
    // gives "".
    StringBuffer buf = new StringBuffer(inputString.trim());

    for (int idx = buf.length() - 1; idx > -1; idx--) {
      if (buf.charAt(idx) != stripChar) {
        return buf.substring(0, idx + 1);
      }
    }

    return "";
  }

  /**
   * Gets path to player response within data accessor.
   *
   * @param context
   *                Contains the data access mechanism.
   * @return Path to player response within data accessor.
   */
  public static Path getPlayerResponsePath(
    RendererContext context) {

    Path path = null;

    try {
      // Failures to read the stored path are ignored, so callers receive null when the path was
      // never set.
      path = (Path) context.getDataAccessor().getRaw(
          SCOPED_ATTRIBUTE_PATH.extendPath("page", kResponsePathAttr));
    } catch (DataAccessException e) {
      // do nothing
    }

    return path;

  }

  /**
   * Gets configuration resource name. If no configuration resource name has
   * been supplied returns fallbackResourceName.
   *
   * @param fallbackResourceName
   *          Name of configuration resource.
   * @param context
   *          Contains the data accessor mechanism.
   * @return Name of configuration resource.
   */
  public static String getConfigurationResourceName(
    String fallbackResourceName,
    RendererContext context) {

    String name = null;

    try {
      // The value is read from page scope, so a per-page override applies only to the current
      // page. Otherwise the fallback name is used.
      name = (String) context.getDataAccessor().getRaw(
          SCOPED_ATTRIBUTE_PATH.extendPath("page", kConfigResourceAttr));
    } catch (DataAccessException e) {
      // do nothing
    }

    // An empty stored name counts as unset, so it cannot hide the fallback.
    if (name == null || "".equals(name)) {
      name = fallbackResourceName;
    }

    return name;
  }

  /**
   * Sets player response path.
   *
   * @param path
   *          Path to player response.
   * @param context
   *          Contains the data accessor mechanism.
   */
  public static void setPlayerResponsePath(
    Path path,
    RendererContext context) {

    try {
      context.getDataAccessor().setRaw(
          SCOPED_ATTRIBUTE_PATH.extendPath("page", kResponsePathAttr),
          path);
    } catch (DataAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets name of configuration resource.
   *
   * @param resourceName
   *          Name of resource.
   * @param context
   *          Contains the data accessor mechanism.
   */
  public static void setConfigurationResourceName(
    String resourceName,
    RendererContext context) {

    try {
      context.getDataAccessor().setRaw(
          SCOPED_ATTRIBUTE_PATH.extendPath("page", kConfigResourceAttr),
          resourceName);
    } catch (DataAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Generates a packed text item that can be processed by
   * {@link #unpackText(String, RendererContext)}.
   *
   * The general pattern of packed text is as follows:
   * <pre>
   *   __iegpacked:&lt;resource&gt;:&lt;key&gt;:&lt;arg1&gt;:&lt;argN&gt;
   * </pre>
   *
   * @param resource Resource containing the text.
   * @param key Key of text to pack.
   * @return Packed text.
   */
  public static String packText(
    String resource,
    String key) {

    // Packed text made here never carries inline arguments. unpackText supplies any arguments
    // later from the player response.
    List<String> args = Collections.emptyList();

    List<String> messagePieces = Arrays.asList(kPackedTestPrefix, resource, key);

    return MessageUtil.packMessage(messagePieces, args);
  }

  /**
   *
   * @param locale
   * @return Returns the text direction information for the supplied locale.
   */
  public static String getHtmlPresentationDirection(
    Locale locale) {

    // The page direction is chosen from the language code alone. "iw" and "he", and "ji" and "yi",
    // are both listed so that old and new codes for the same languages are covered.
    if (locale.getLanguage() != null &&
        (locale.getLanguage().equals("ar") ||
        locale.getLanguage().equals("fa") ||
        locale.getLanguage().equals("iw") ||
        locale.getLanguage().equals("he") ||
        locale.getLanguage().equals("ji") ||
        locale.getLanguage().equals("yi") ||
        locale.getLanguage().equals("ps") ||
        locale.getLanguage().equals("ur"))) {
      return "rtl";
    } else {
      return "ltr";
    }
  }

  /**
   * Renders rich text into a supplied element.
   *
   * @param node
   *          Target DOM.
   * @param text
   *          Rich text.
   * @param rendererContext
   *          {@link RendererContext}.
   * @param contract
   *          Renderer contract.
   * @throws ClientException
   *           Base class for all exceptions thrown by the rendering subsystem.
   * @throws PlugInException
   *           Plug in exception.
   * @throws DataAccessException
   *           Exception arising from a problem accessing data.
   */
  public static void appendRichText(
    Element node,
    String text,
    RendererContext rendererContext,
    RendererContract contract)
      throws PlugInException,
        ClientException,
        DataAccessException {

    ComponentBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();

    // Rendering goes into a separate fragment, so the target receives the whole output in a single
    // append.
    DocumentFragment tempDocf =
        node.getOwnerDocument().createDocumentFragment();

    cBuilder.setStyle(rendererContext.getStyle("rich-text"));
    cBuilder.setDescription(text);
    rendererContext.render(cBuilder.getComponent(), tempDocf, contract);

    node.appendChild(tempDocf);
  }

  /**
   * Renders rich text into a supplied document fragment.
   *
   *@param docf
   *          Target document fragment.
   * @param text
   *          Rich text.
   * @param rendererContext
   *          {@link RendererContext}.
   * @param contract
   *          Renderer contract.
   * @throws ClientException
   *           Base class for all exceptions thrown by the rendering subsystem.
   * @throws PlugInException
   *           Plug in exception.
   * @throws DataAccessException
   *           Exception arising from a problem accessing data.
   */
  public static void appendRichText(
    DocumentFragment docf,
    String text,
    RendererContext rendererContext,
    RendererContract contract)
      throws PlugInException,
        ClientException,
        DataAccessException {

    ComponentBuilder cBuilder = ComponentBuilderFactory.createClusterBuilder();

    DocumentFragment tempDocf =
        docf.getOwnerDocument().createDocumentFragment();

    cBuilder.setStyle(rendererContext.getStyle("rich-text"));
    cBuilder.setDescription(text);
    rendererContext.render(cBuilder.getComponent(), tempDocf, contract);

    docf.appendChild(tempDocf);
  }

  /**
   * Appends a non-breaking space to an element in the DOM.
   *
   * @param node
   *          Target node in the DOM.
   */
  public static void appendNbsp(
    Node node) {

    appendTextNode(node, kNonBreakingSpace);
  }

  /**
   * Append a comment to an element.
   *
   * @param node
   *          Add comment to node.
   * @param comment
   *          Text to add. Null value adds an empty comment.
   */
  public static void appendComment(
    Node node,
    String comment) {

    // suppress null
    String commentStr = (comment != null) ? comment : "";

    node.appendChild(node.getOwnerDocument().createComment(commentStr));
  }

  /**
   * Appends a text node to an element.
   *
   * @param node
   *          Add text to node.
   * @param text
   *          Text to add. Null or empty string has no effect.
   */
  public static void appendTextNode(
    Node node,
    String text) {

    // suppress null and empty string

    if (text != null && text.length() > 0) {

      node.appendChild(node.getOwnerDocument().createTextNode(text));

    }
  }

  /**
   * Append a text element.
   *
   * @param node
   *          Add text to node.
   * @param text
   *          Text to add. Null or empty string has no effect.
   */
  public static void appendText(
    Node node,
    String text) {

    // suppress null and empty string
    if (text != null && text.length() > 0) {

      // iterate backwards through children to find text to append to
      Node child = node.getLastChild();
      // The search walks back over all children to the nearest text node, so text can be joined to
      // one that sits before trailing elements.
      while (child != null) {
        // if text node, append text
        if (child.getNodeType() == Node.TEXT_NODE) {

          // append text to text node
          child.setNodeValue(child.getNodeValue() + text);

          return;
        }

        child = child.getPreviousSibling();
      }

      appendTextNode(node, text);
    }
  }

  /**
   * Get locale setter URI. The locale unique identifier will trigger an 'ieg'
   * locale update and redirection to the current page.
   *
   * @param rendererContext
   *          {@link RendererContext}.
   * @param locale
   *          Unique locale identifier.
   * @return Locale setter URI.
   * @throws DataAccessException
   *           Exception arising from a problem accessing data.
   * @throws ClientException
   *           Base class for all exceptions thrown by the rendering subsystem.
   */
  public static String getLocaleSetterURI(
    RendererContext rendererContext,
    Locale locale)
        throws DataAccessException, ClientException {

    return getLocaleSetterURI(rendererContext, locale.toString());
  }

  /**
   * Get locale setter URI. The locale unique identifier will trigger an 'ieg'
   * locale update and redirection to the current page.
   *
   * @param rendererContext
   *          {@link RendererContext}.
   * @param localeIdentifier
   *          Unique locale identifier.
   * @return Locale setter URI.
   * @throws DataAccessException
   *           Exception arising from a problem accessing data.
   * @throws ClientException
   *           Base class for all exceptions thrown by the rendering subsystem.
   */
  public static String getLocaleSetterURI(
    RendererContext rendererContext,
    String localeIdentifier)
        throws DataAccessException, ClientException {

    String pageURL = rendererContext.getDataAccessor().get(
        REQUEST_PATH_INFO_PATH.extendPath("client-url"));

    try {
      // The locale identifier is inserted without escaping. Only the return URL is escaped.
      return "../servlet/locale?l=" + localeIdentifier +
          "&r="
          + RequestUtils.escapeURL(pageURL);

    } catch (Exception e) {
      throw new ClientException(-132000,
          PlayerUtils.class.getName(), e);
    }
  }

  /**
   * Add browser validations to the DOM fragment.
   *
   * @param containerNode
   *                     Child nodes appended to this node.
   * @param rendererContext
   *                     {@link RendererContext}.
   * @param contract
   *                     Renderer contract.
   * @throws PlugInException
   *                     Exception raised via a PlugIn.
   * @throws ClientException
   *                     Base class for all exceptions thrown by the rendering
   *                     subsystem.
   * @throws DataAccessException
   *                     Exception arising from a problem accessing data.
   */
  public static void addBrowserValidations(
    DocumentFragment containerNode,
    RendererContext rendererContext,
    RendererContract contract)
        throws PlugInException, ClientException, DataAccessException {

    // Render the mandatory field validations
    addBrowserMandatoryFieldValidations(containerNode, rendererContext, contract);
  }

  /**
   * Add a script to the DOM fragment to initialize client-side mandatory field
   * checking for a page.
   *
   * @param containerNode
   *                     Child nodes appended to this node.
   * @param rendererContext
   *                     {@link RendererContext}.
   * @param contract
   *                     Renderer contract.
   * @throws PlugInException
   *                     Exception raised via a PlugIn.
   * @throws ClientException
   *                     Base class for all exceptions thrown by the rendering
   *                     subsystem.
   * @throws DataAccessException
   *                     Exception arising from a problem accessing data.
   */
  public static void addBrowserMandatoryFieldValidations(
    DocumentFragment containerNode,
    RendererContext rendererContext,
    RendererContract contract)
        throws PlugInException, ClientException, DataAccessException {

    ComponentBuilder cBuilder = ComponentBuilderFactory.createComponentBuilder();

    cBuilder.setStyle(rendererContext.getStyle("ieg-mandatory-field-dialog"));

    rendererContext.render(cBuilder.getComponent(), containerNode, contract);
  }

  /**
   * Gets {@link IEGEngineResponse} associated with component.
   *
   * @param component
   *          {@link Component} associated with {@link IEGEngineResponse}, if
   *          none set returns null.
   * @param context
   *          {@link RendererContext}.
   * @return {@link IEGEngineResponse} associated with component or null.
   * @throws ClientException
   *           Base class for all exceptions thrown by the rendering subsystem.
   * @throws DataAccessException
   *           Exception arising from a problem accessing data.
   */
  public static IEGEngineResponse getIEGEngineResponse(
    Component component,
    RendererContext context)
        throws ClientException, DataAccessException {

    // Without an "ieg-response-path" parameter, null is returned instead of an error.
    final String iegResponsePath = component.getParameters().getWithDefault(
        "ieg-response-path");

    IEGEngineResponse response = null;

    if (iegResponsePath != null) {
      final Path path = new DefaultPath(iegResponsePath);

      response = new IEGEngineResponse(context.getDataAccessor().get(path));
    }

    return response;
  }

  /**
   * Gets aliased text for component.
   *
   * @param component
   *          Component to process.
   * @param context
   *          {@link RendererContext}.
   * @param locale
   *          The locale for translations.
   *
   * @return Alias text.
   */
  public static String getAliasText(
    Component component,
    RendererContext context,
    Locale locale) {

    String title = "";

    IEGEngineResponse iegResponse = null;
    try {
      // Lookup failures are swallowed, so a component without a usable response simply has no
      // alias and "" is returned.
      iegResponse = getIEGEngineResponse(component, context);
    } catch (Exception e) {
      // do nothing
    }

    if (iegResponse != null && !isNullOrEmpty(iegResponse.getAliasType())) {

      // create the alias message

      // note: returned from getTitle is standard packed message text minus
      // arguments
      String titleID = component.getTitle();
      List<String> args = new ArrayList<String>();
      List<String> messageParts = new ArrayList<String>();
      // The title is expected to be packed text. Its resource and key are reused, with
      // ".<aliasType>" appended to the key, to find the alias wording.
      MessageUtil.unpackMessage(titleID, messageParts, args);

      String resourceName = messageParts.get(1);
      String id = messageParts.get(2);

      String aliasTitle = packText(resourceName, id + "." +
          iegResponse.getAliasType());

      title = unpackText(aliasTitle, context, locale);
    }

    return title;
  }

  /**
   * Returns a string where a word which exceeds the specified number of
   * characters is truncated and an ellipsis ( ... ) inserted.
   *
   * The word will be truncated so that the ellipses do not exceed maxWordLength.
   *
   * @param inputString
   *          Input string containing words.
   * @param maxWordLength
   *          Maximum allowed size of a word.
   * @return String containing words, each of which are of no greater length
   *         than 'maxWordLength'.
   */
  public static String getStringMaxWordSize(
    String inputString,
    int maxWordLength) {

    // A string no longer than the limit is returned untouched. Only longer strings are tokenized,
    // and tokenizing also collapses runs of whitespace into single spaces.
    if (inputString.length() <= maxWordLength) {

      return inputString;
    }

    StringBuffer returnStringBuf = new StringBuffer();

    boolean firstWordProcessed = false;

    StringTokenizer parser = new StringTokenizer(inputString);

    while (parser.hasMoreTokens()) {

      // append a space if this is not the first word
      if (firstWordProcessed) {
        returnStringBuf.append(" ");
      } else {
        firstWordProcessed = true;
      }

      String word = parser.nextToken();

      // append a truncated word if word is larger than permitted space
      if (word.length() > maxWordLength) {
        // The word is cut so that, with the ellipsis, it is exactly maxWordLength long. For
        // example, "abcdefghij" with a limit of 6 becomes "abc...". A limit below 3 makes the
        // substring end negative and throws.
        returnStringBuf.append(word.substring(0, maxWordLength
            - kEllipsis.length()));
        returnStringBuf.append(kEllipsis);
      } else {
        // append word verbatim to string
        returnStringBuf.append(word);
      }
    }

    return returnStringBuf.toString();
  }

  /**
   * Copies a component into the new context.
   *
   * @param localizedTitle
   *          Pre-localized title to apply to the component.
   * @param component
   *          Component to copy.
   * @param index
   *          Index to apply to the copied binding paths.
   * @param groupIndex
   *          New groupIndex - a negative value forces existing to be used instead.
   * @param context
   *          View context.
   * @return Copy of component with the correct context applied and parameters
   *         reset.
   * @throws DataAccessException
   *           DataAccessException.
   */
  public static Component copyComponent(
    final String localizedTitle,
    Component component,
    int index,
    int groupIndex,
    RendererContext context)
        throws DataAccessException {

    ComponentBuilder cBuilder;

    if (component instanceof Field) {

      Field field = (Field) component;

      FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();

      cBuilder = fBuilder;

      fBuilder.setDomain(field.getDomain());

      Path fromPath;

      fromPath = field.getBinding().getSourcePath();

      if (fromPath != null) {

        // if the group index indicates a new cluster, apply the group index
        // to create the base path
        if (groupIndex > -1) {
          // The group index is applied first and the item index second, both at position 0 of the
          // path. A negative group index leaves the existing group indexing in place.
          fromPath = fromPath.applyIndex(0, groupIndex, true);
        }
        // apply remaining index to the path
        fromPath = fromPath.applyIndex(0, index, true);

        fBuilder.setSourcePath(fromPath);
      }

      if (field.getBinding().getTargetPath() != null) {
        // Target paths receive only the item index, never the group index.
        fBuilder.setTargetPath(field.getBinding().getTargetPath().
            applyIndex(0, index, true));
      }

    } else if (component instanceof Container) {

      Container container = (Container) component;

      ContainerBuilder containerBuilder =
          ComponentBuilderFactory.createContainerBuilder();

      for (Component childComponent : container) {

        // Children are copied with their own unlocalized titles and a group index of -1, so only
        // the top-level component gets the supplied localized title and group index.
        Component childComponentCopy = copyComponent(childComponent.getTitle(),
            childComponent,
            index,
            -1, // a negative, it is a single child
            context);

        containerBuilder.add(childComponentCopy);
      }

      // The style is set both here and in the common section below. Both set the same value, so
      // the order has no effect.
      containerBuilder.setStyle(component.getStyle());

      cBuilder = containerBuilder;

    } else {
      cBuilder = ComponentBuilderFactory.createComponentBuilder();
      cBuilder.setStyle(component.getStyle());
    }

    cBuilder.setTitle(localizedTitle);

    // User Object
    if (component.getUserObject() != null) {
      // The user object and parameter values are shared with the original, not duplicated, so
      // changes through the copy are visible in the source.
      cBuilder.setUserObject(component.getUserObject());
    }
    // Help Text
    if (component.getHelpText() != null) {
      cBuilder.setHelpText(component.getHelpText());
    }
    // ID
    if (component.getID() != null) {
      cBuilder.setID(component.getID());
    }
    // Style
    if (component.getStyle() != null) {
      cBuilder.setStyle(component.getStyle());
    }
    // Description
    if (component.getDescription() != null) {
      cBuilder.setDescription(component.getDescription());
    }
    // Parameters
    ComponentParameters parameters = component.getParameters();

    if (parameters != null) {
      Iterator<String> parameterKeys = parameters.keySet().iterator();

      while (parameterKeys.hasNext()) {
        String key = parameterKeys.next();
        cBuilder.setParameter(key, parameters.get(key));
      }
    }

    return cBuilder.getComponent();
  }

  /**
   * Adds all the infrastructure hidden fields to parent element.
   *
   * @param context
   *          Access to page data.
   * @param parent
   *          Parent to add hidden fields to.
   * @param addForwardParamsProperty
   *          If true, add forwardParams hidden field.
   * @throws DataAccessException
   *           Throws DataAccessException.
   */
  public static void addInfrastructureHiddenFields(
    RendererContext context,
    DocumentFragment parent,
    boolean addForwardParamsProperty)
        throws DataAccessException {

    addIEGInfrastructureHiddenFields(context, parent, addForwardParamsProperty);

    addCDEJInfrastructureHiddenFields(context, parent);
  }

  /**
   * Adds all the IEG infrastructure hidden fields to parent element.
   *
   * @param context
   *          Access to page data.
   * @param parent
   *          Parent to add hidden fields to.
   * @param addForwardParamsProperty
   *          If true, add forwardParams hidden field.
   * @throws DataAccessException
   *           Throws DataAccessException.
   */
  private static void addIEGInfrastructureHiddenFields(
    RendererContext context,
    DocumentFragment parent,
    boolean addForwardParamsProperty)
        throws DataAccessException {

    if (addForwardParamsProperty) {
      // Append forward params parameter
      addForwardParamsHiddenField(context, parent);
    }

  }

  /**
   * Adds forwardParams parameter to parent element.
   *
   * @param context
   *          Access to page data.
   * @param parent
   *          Parent to add hidden fields to.
   * @throws DataAccessException
   *           Throws DataAccessException.
   */
  private static void addForwardParamsHiddenField(
    RendererContext context,
    DocumentFragment parent)
        throws DataAccessException {

    StringBuffer forwardParams = new StringBuffer();

    // first try to fetch the value of the page param
    String value =
        context.getDataAccessor().get(
            new String[] { PARAM_PATH + "/" + "forwardParams" });

    if (value != null) {

      // the page param is set so just dump out the value

      forwardParams.append(value);

    } else {

      List<String> paramNames =
          context.getDataAccessor().getList(
              PARAM_PATH.extendPath(new String[] { "[]" }));

      // This loop runs only when there is more than one page parameter, so a page with a single
      // plain parameter produces no forwardParams.
      if (paramNames.size() > 1) {

        for (String paramName : paramNames) {

          // Parameters named executionID or __u, and "__o3"/"o3" parameters, are left out of
          // forwardParams. The "__o3"/"o3" ones are re-emitted separately as infrastructure
          // fields.
          if (!(paramName.equals("executionID") ||
              paramName.equals("__u") ||
              paramName.startsWith("__o3") || paramName.startsWith("o3"))) {

            // append parameter name and value to forward params

            forwardParams.append("&").append(
                RequestUtils.escapeURL(paramName)).append("=").append(
                RequestUtils.escapeURL(context.getDataAccessor().get(
                    new String[] { PARAM_PATH + "/" + paramName })));
          }
        }
      }

    }

    // The hidden field is emitted only when there is something to forward.
    if (forwardParams.length() > 0) {

      Element input = parent.getOwnerDocument().createElement("input");
      input.setAttribute("name", "forwardParams");
      input.setAttribute("type", "hidden");
      input.setAttribute("value", forwardParams.toString());

      parent.appendChild(input);
    }

  }

  /**
   * Adds all the CDEJ infrastructure hidden fields to parent element.
   *
   * @param context
   *          Access to page data.
   * @param parent
   *          Parent to add hidden fields to.
   * @throws DataAccessException
   *           Throws DataAccessException.
   */
  private static void addCDEJInfrastructureHiddenFields(
    RendererContext context,
    DocumentFragment parent)
        throws DataAccessException {

    // Fetch the screen context
    ScreenContext procScreenContext =
        (ScreenContext) context.getDataAccessor().getRaw(kScreenContextPath);

    // Only for screen contexts that carry injected fields, re-emit the
    // "__o3"/"o3" page parameters as hidden fields. Fields that CDEJ adds
    // itself and fields used by page conversations (i.e. "__o3id..." and
    // "o3modalprev.*") are not added.

    if (procScreenContext != null &&
        (procScreenContext.hasContextBits(new int[] {256}) ||
        procScreenContext.hasContextBits(new int[] {4096}) ||
        procScreenContext.hasContextBits(new int[] {1048576}))) {

      List<String> paramNames =
          context.getDataAccessor().getList(
              PARAM_PATH.extendPath(new String[] { "[]" }));

      for (String paramName : paramNames) {

        // These prefixes are checked before the general "__o3"/"o3" test below, so they are
        // excluded even though they match it.
        if (paramName.startsWith("__o3id") ||
            paramName.startsWith("o3modalprev") ||
            paramName.startsWith("__o3sync") ||
            paramName.startsWith("__o3fmeta") ||
            paramName.startsWith("__o3btn")) {

          // these are the hidden fields that CDEJ automatically
          // adds for modal pages. We don't want to include them. In addition,
          // we don't want to include hidden fields used for page conversations
          // (such as "__o3id.*" and "o3modalprev.*")
          continue;
        }

        if (paramName.startsWith("__o3") || paramName.startsWith("o3")) {

          Element input = parent.getOwnerDocument().createElement("input");
          input.setAttribute("name", RequestUtils.escapeURL(paramName));
          input.setAttribute("type", "hidden");
          // The parameter name is URL-escaped when it is used in the data path. A name that
          // escaping changes may therefore look up a different key than the one listed.
          input.setAttribute("value", context.getDataAccessor().get(
              new String[]
                {PARAM_PATH + "/" + RequestUtils.escapeURL(paramName) }));

          parent.appendChild(input);
        }
      }
    }

  }

  /**
   * Get infrastructure parameters as a single string. IEG specific parameters
   * and CDEJ parameters are included.
   *
   * @param context
   *          RendererContext.
   * @return Infrastructure parameters as a URL query string fragment.
   * @throws DataAccessException
   *           DataAccessException.
   */
  public static String getInfrastructureParameters(
    RendererContext context)
        throws DataAccessException {

    StringBuffer parameters = new StringBuffer("");

    StringBuffer ieg = getIEGParams(context);

    if (ieg != null && ieg.length() > 0) {
      parameters.append(ieg);
    }

    StringBuffer cdej = getCDEJParams(context);

    if (cdej != null && cdej.length() > 0) {
      parameters.append(cdej);
    }

    return parameters.toString();
  }

  /**
   * Get IEG form parameters.
   *
   * @param context
   *          RendererContext.
   * @return StringBuffer of parameters.
   * @throws DataAccessException
   *           DataAccessException.
   */
  private static StringBuffer getIEGParams(
    RendererContext context)
        throws DataAccessException {

    // Append forward params parameter
    return getForwardPageParams(context);

  }

  /**
   * Get CDEJ form parameters.
   *
   * @param context
   *          RendererContext.
   * @return StringBuffer of parameters.
   * @throws DataAccessException
   *           DataAccessException.
   */
  private static StringBuffer getCDEJParams(
    RendererContext context)
        throws DataAccessException {

    List<String> paramNames =
        context.getDataAccessor().getList(
            PARAM_PATH.extendPath(new String[] { "[]" }));

    StringBuffer cdejParams = new StringBuffer("");

    for (String paramName : paramNames) {

      // This exclusion list differs from the hidden-field variant. "__o3btn" passes through here,
      // and "__o3sync" is matched only as "__o3synch".
      if (paramName.startsWith("__o3id") ||
          paramName.startsWith("o3modalprev") ||
          paramName.startsWith("__o3fmeta") ||
          paramName.startsWith("__o3synch")) {

        // these are the parameters that CDEJ automatically
        // adds for modal pages. We don't want to include them. In addition,
        // we don't want to include parameters used for page conversations
        // (such as "__o3id..." and "o3modalprev*")

        continue;
      }

      if (paramName.startsWith("__o3") || paramName.startsWith("o3")) {

        cdejParams
            .append("&")
            .append(RequestUtils.escapeURL(paramName))
            .append("=")
            .append(
                RequestUtils.escapeURL(context.getDataAccessor().get(
                    new String[] { PARAM_PATH + "/" + paramName })));
      }
    }

    return cdejParams;
  }

  /**
   * Builds the forwardParams URL parameter.
   *
   * @param context
   *          Access to page data.
   * @throws DataAccessException
   *           Throws DataAccessException
   * @return StringBuffer Forward params.
   */
  private static StringBuffer getForwardPageParams(
    RendererContext context)
        throws DataAccessException {

    StringBuffer forwardParams = new StringBuffer();

    // first try to fetch the value of the page param
    String value =
        context.getDataAccessor().get(
            new String[] { PARAM_PATH + "/" + "forwardParams" });

    if (value != null) {

      // the page param is set so just dump out the value

      forwardParams.append(value);

    } else {

      List<String> paramNames =
          context.getDataAccessor().getList(
              PARAM_PATH.extendPath(new String[] { "[]" }));

      if (paramNames.size() > 1) {

        for (String paramName : paramNames) {

          if (!(paramName.equals("executionID") ||
              paramName.equals("__u") ||
              paramName.startsWith("__o3") || paramName.startsWith("o3"))) {

            // append parameter name and value to forward params

            forwardParams.append("&").append(paramName).append("=").append(
                RequestUtils.escapeURL(context.getDataAccessor().get(
                    new String[] { PARAM_PATH + "/" + paramName })));
          }
        }
      }

    }

    StringBuffer returnString = new StringBuffer();

    if (forwardParams.length() > 0) {
      // The joined parameters are escaped again as a single value. For example, "&a=1" becomes
      // forwardParams=%26a%3D1, so the receiver sees one parameter.
      returnString.append("&").append("forwardParams").append("=").append(
          RequestUtils.escapeURL(forwardParams.toString()));
    }

    return returnString;
  }


  /**
   *  Ensures that the supplied text has any HTML/XML markup removed.
   *
   * @param text
   *          mark up a string.
   * @return {@link String} with markup removed.
   */
  public static String stripMarkup(
    String text) {

    // Copies text outside tags and drops anything from '<' through the matching '>'. A '<' with no
    // closing '>' is kept as literal text, so "a<b" stays "a<b" while "a<b>c" becomes "ac". The
    // buffers are sized to the input length, so neither index can overflow.
    char[] source = text.toCharArray();
    char[] result = new char[text.length()];
    char[] tmp = null;
    int resultIndex = 0;
    int tmpIndex = 0;
    boolean inTag = false;
    for (int i = 0; i < text.length(); i++) {

      if (!inTag && source[i] == '<') {
        inTag = true;
        // A fresh buffer is allocated for each tag. It only ever holds the current, possibly
        // unterminated, tag so that tag can be restored at the end.
        tmp = new char[text.length()];
      }

      // Write valid characters
      if (!inTag) {
        result[resultIndex++] = source[i];
      }
      if (inTag) {
        tmp[tmpIndex++] = source[i];
      }

      if (inTag && source[i] == '>') {
        inTag = false;
        // Resetting the index discards the finished tag. Only an open tag left at the end of the
        // input is appended back.
        tmpIndex = 0;
      }
    }

    String returnString = String.valueOf(result, 0, resultIndex);
    // The input ended inside a tag. That text is not treated as markup, so it is returned as it
    // was, for example "x<y" gives "x" plus "<y".
    if (inTag) {
      returnString = returnString + String.valueOf(tmp, 0, tmpIndex);
    }
    return returnString;
  }

  /**
   * Gets the page name for a script that has not completed.
   *
   * @param context
   *          {@link ScreenContext}
   * @return page name.
   */
  public static String getPageName(
    ScreenContext context) {

    return getPageName(context, false, false);

  }

  /**
   * Method to emulate existing page name of AXO pages.
   *
   * @param context
   *          {@link ScreenContext}
   * @param scriptCompleted
   *          {@link boolean}. True if the script has finished.
   * @param finishOrExit
   *          .
   * @return page name.
   */
  public static String getPageName(
    ScreenContext context,
    boolean scriptCompleted,
    boolean finishOrExit) {

    String pageName = "GetIEGState.do";

    // The redirect page is used only when context bit 256 is set and the script has ended. Every
    // other case uses the state action.
    if (context.hasContextBits(new int[] {256})) {
      if (scriptCompleted || finishOrExit) {
        pageName = "IEGModalFinishRedirect.jspx";
      }
    }

    return pageName;
  }

  /**
    * Method to check if ieg.policy.logo properties are present.
    *
    * @param rc
    *          {@link RendererContext}
    *
    * @param plugIn
    *          .
    * @return whether or not there are properties ieg.policy.logo.*.
    *
    * @throws IEGPlayerException
    */

   public static boolean havePolicyImageProperties(
     RendererContext rc,
     AbstractPlugIn plugIn)
       throws IEGPlayerException {

     String policyLogoPathProp = null;
     String hoverLogoPathProp = null;
     String clickLogoPathProp = null;

     // The checks short-circuit: the first non-empty logo property returns true, and the remaining
     // properties are not read.
     policyLogoPathProp = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_POLICY_LOGO,
         rc, plugIn);

     if (!isNullOrEmpty(policyLogoPathProp)) {
       return true;
     }

     hoverLogoPathProp = PlayerUtils.getConfigurationProperty(
         IEGPropertyName.PROP_POLICY_LOGO_HOVER, rc, plugIn);
     if (!isNullOrEmpty(hoverLogoPathProp)) {
       return true;
     }

     clickLogoPathProp = PlayerUtils.getConfigurationProperty(
         IEGPropertyName.PROP_POLICY_LOGO_CLICK, rc, plugIn);
     if (!isNullOrEmpty(clickLogoPathProp)) {
       return true;
     }

     return false;
   }

  /**
   * Method to check if ieg.legislation.logo properties are present.
   *
   * @param rc
   *          {@link RendererContext}
   * @param plugIn
   *          .
   * @return whether or not there are properties ieg.legislation.logo.*.
   *
   * @throws IEGPlayerException
   */
  public static boolean haveLegislationImageProperties(
    RendererContext rc,
    AbstractPlugIn plugIn)
      throws IEGPlayerException {

    String legLogoPathProp = null;
    String hoverLogoPathProp = null;
    String clickLogoPathProp = null;

    legLogoPathProp = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_LEGISLATION_LOGO,
        rc, plugIn);

    if (!isNullOrEmpty(legLogoPathProp)) {
      return true;
    }

    hoverLogoPathProp = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_LEGISLATION_LOGO_HOVER, rc, plugIn);
    if (!isNullOrEmpty(hoverLogoPathProp)) {
      return true;
    }

    clickLogoPathProp = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_LEGISLATION_LOGO_CLICK, rc, plugIn);
    if (!isNullOrEmpty(clickLogoPathProp)) {
      return true;
    }

    return false;
  }

  /**
   * Helper to get all localized messages relevant to a page.
   *
   * @param messages
   *          the messages object
   * @param question
   *          the component being rendered
   * @param context
   *          the renderercontext
   * @return List<LocalizedMessage>
   */
  public static List<LocalizedMessage> messagesMatchingQuestion(
    Object messages,
    Field question,
    RendererContext context) {

    List<LocalizedMessage> messagesList = new ArrayList<LocalizedMessage>();
    Iterator<LocalizedMessage> messageIter;

    if (messages instanceof Omega3Messages) {

      messageIter = ((Omega3Messages) messages).iterator();

    } else {

      if (messages instanceof List) {

        // A list is assumed to hold an IEGMessages object at index 0. An empty list, or one
        // holding another type, throws.
        messageIter = ((IEGMessages) ((List) messages).get(0)).iterator();

      } else {

        if (messages instanceof IEGMessages) {

          messageIter = ((IEGMessages) messages).iterator();

        } else {

          // An unrecognised messages object, including null, yields an empty list instead of an
          // error.
          return messagesList;
        }
      }
    }

    while (messageIter.hasNext()) {
      LocalizedMessage message = messageIter.next();

      if (messageMatchesQuestion(message, question, context)) {
        messagesList.add(message);
      }

    }

    return messagesList;
  }

  /**
   * Helper to check whether or not a given localized message is associated
   * with a parent question.
   *
   * @param message       - the message
   * @param question      - the parent question
   * @param context       - the context
   * @return whether or not the message is associated with the parent question.
   */
  public static boolean messageMatchesQuestion(
    LocalizedMessage message,
    Field question,
    RendererContext context) {

    // The alias text takes precedence. The unpacked plain title is compared only when no alias
    // applies.
    String title = getAliasText(question, context, message.getLocale());

    if (title.equals("")) {

      title = unpackText(question.getTitle(), context, message.getLocale());
    }

    String messageTitle = message.getZeroArgument();

    // A message whose zero argument is absent is matched by its first substitution argument
    // instead.
    if (messageTitle == null && message.getArguments() != null &&
        message.getArguments().length > 0) {
      messageTitle = message.getArguments()[0];
    }

    // The comparison is exact and case-sensitive against the localized title. A null message title
    // never matches.
    if (title.equals(messageTitle)) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * Helper to add mandatory indicator.
   *
   * @param doc
   *          The document
   * @param context
   *          renderer context
   * @param plugIn
   *          plugin for getting property
   * @param locale - The locale.
   * @param isListQuestionLabel - Indicates if the mandatory indicator is a list
   *                            question label.
   * @param showFieldHelp - Indicates if field help is visible.
   * @return {@link Element}
   * @throws DataAccessException - the exception
   * @throws ClientException - the exception
   */
  public static Element addMandatoryIndicator(
    Document doc,
    RendererContext context,
    AbstractPlugIn plugIn,
    Locale locale,
    boolean isListQuestionLabel,
    boolean showFieldHelp)
        throws
          DataAccessException, ClientException {

    String iconMandatory = null;
    String altText = null;

    Element mandatorySpan = doc.createElement("span");
    boolean highContrast = PlayerUtils.isHighContrastMode(context);
    boolean external = PlayerUtils.isExternalStyle(context, plugIn);

    // The high-contrast icon is used only when both high contrast and external style are in
    // effect.
    if (highContrast && external) {
      iconMandatory = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_ICON_HC_MANDATORY, context, plugIn);
    } else {
      iconMandatory = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_ICON_MANDATORY, context, plugIn);
    }

    // If we are adding a mandatory indicator to a scripted list question,
    //check to see if field help is visible. If so, add a class to ensure
    // mandatory indicator is not absolutely positioned
    if (isListQuestionLabel) {

      if (showFieldHelp) {
        mandatorySpan.setAttribute("class", "mandatoryLQ mandatoryFloat");
      } else {
        mandatorySpan.setAttribute("class", "mandatoryLQ");
      }
    } else {
      mandatorySpan.setAttribute("class", "mandatory");
    }

    // Add icon
    Element mandatoryImage = doc.createElement("img");
    mandatoryImage.setAttribute("src", context.getApplicationResourceURI(
        iconMandatory, locale));
    mandatoryImage.setAttribute("class", "verticalAlign");

    // The alt text always comes from the standard mandatory-icon property, even when the
    // high-contrast icon is used.
    altText = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_ICON_MANDATORY_ALT, context,
        plugIn);
    mandatoryImage.setAttribute("alt", altText);
    mandatorySpan.appendChild(mandatoryImage);

    return mandatorySpan;
  }

  /**
   * Determines the file name to be used for the image.
   *
   * @param imageReference - the original file name
   * @param highContrast "true" if high contrast is enabled, "false" otherwise
   * @param external - "true" if the client is external
   * @return the file name to be used for the image
   */
  public static String resolveImageReference(
    String imageReference,
    boolean highContrast,
    boolean external) {
    String newImageRef = imageReference;

    // Internal styling keeps the original name even in high contrast. resolveHCImageReference is
    // not used on this path.
    if (external) {
      if (!highContrast) {
        newImageRef = resolveExternalImageReference(imageReference);
      } else {
        newImageRef = resolveExternalHCImageReference(imageReference);
      }

    }
    return newImageRef;

  }

  /**
   * Determines the replacement file name for the external image.
   *
   * @param imageReference - the original file name
   * @return the replacement external image name
   */
  public static String resolveExternalImageReference(
    String imageReference) {
    String newImageRef = imageReference;

    if (imageReference.equals("man.png")) {
      newImageRef = "external_man.png";
    } else if (imageReference.equals("woman.png")) {
      newImageRef = "external_woman.png";
    } else if (imageReference.equals("boy.png")) {
      newImageRef = "external_boy.png";
    } else if (imageReference.equals("girl.png")) {
      newImageRef = "external_girl.png";
    } else if (imageReference.equals("next_person.png")) {
      newImageRef = "next_person_external.png";
    } else  if (imageReference.equals("icon_genperson.png")) {
      newImageRef = "icon_genperson_external.png";
    } else if (imageReference.equals("icon_genperson_quest.png")) {
      newImageRef = "icon_genperson_quest_external.png";
    }

    return newImageRef;
  }

  /**
   * Determines the replacement file name for High Contrast image.
   *
   * @param imageReference - the original file name
   * @return the replacement High Contrast image name
   */
  public static String resolveHCImageReference(
    String imageReference) {
    String newImageRef = imageReference;

    if (imageReference.equals("man.png")) {
      newImageRef = "man_hc.png";
    } else if (imageReference.equals("woman.png")) {
      newImageRef = "woman_hc.png";
    } else if (imageReference.equals("boy.png")) {
      newImageRef = "boy_hc.png";
    } else if (imageReference.equals("girl.png")) {
      newImageRef = "girl_hc.png";
    } else if (imageReference.equals("icon_genperson.png")) {
      newImageRef = "icon_genperson_hc.png";
    } else if (imageReference.equals("icon_genperson_quest.png")) {
      newImageRef = "icon_genperson_quest_hc.png";
    }   else if (imageReference.equals("next_person.png")) {
      newImageRef = "icon_man_question_hc.png";
    }

    return newImageRef;
  }

  /**
   * Determines the replacement file name for image ref for external HC images.
   *
   * @param imageReference - the original file name
   * @return the file name to be used for external HC images
   */
  public static String resolveExternalHCImageReference(
    String imageReference) {

    String newImageRef = imageReference;

    if (imageReference.equals("man.png")) {
      newImageRef = "man_external_hc.png";
    } else if (imageReference.equals("woman.png")) {
      newImageRef = "woman_external_hc.png";
    } else if (imageReference.equals("boy.png")) {
      newImageRef = "boy_external_hc.png";
    } else if (imageReference.equals("girl.png")) {
      newImageRef = "girl_external_hc.png";
    }
    else if (imageReference.equals("next_person.png")) {
      newImageRef = "icon_man_question_external_hc.png";
    }
    else if (imageReference.equals("icon_genperson.png")) {
      newImageRef = "icon_genperson_external_hc.png";
    } else if (imageReference.equals("icon_genperson_quest.png")) {
      newImageRef = "icon_genperson_quest_external_hc.png";
    }

    return newImageRef;
  }

  /**
   * Determines whether or not the external style is being applied.
   *
   * @param context norvora.util.client.view.RendererContext.
   * @param plugIn norvora.util.common.plugin.AbstractPlugIn.
   * @return whether or not the external style is being applied
   * @throws DataAccessException       - the exception
   * @throws IEGPlayerException - the exception
   */
  public static boolean isExternalStyle(
    RendererContext context,
    AbstractPlugIn plugIn)
      throws
        IEGPlayerException, DataAccessException {

    boolean external = false;

    //Fetch the screen context that may already have been stored in the data
    //accessor. If it does not exist, the external style is not applied.

    ScreenContext procScreenContext =
    (ScreenContext) context.getDataAccessor().getRaw(kScreenContextPath);

    if (procScreenContext != null) {

      //If this is internal, do not apply the external styling.
      external = procScreenContext.hasContextBits(new int[] {1048576});
    }
    return external;

  }
  /**
   * Returns whether or not HC mode is in effect.
   * @param context
   *
   * @return highContrast
   *
   * @throws DataAccessException
   * @throws ClientException
   */
  public static boolean isHighContrastMode(
    RendererContext context)
    throws DataAccessException, ClientException {

    boolean highContrast = false;
    UserPreferences userPrefs =
        (UserPreferences) context.getDataAccessor().getRaw(PREFS_PATH);

    if (userPrefs != null) {
      try {
        String pref = (String) userPrefs
            .getUserPreference("high.contrast.enabled");

        // A preference that is present but null throws NullPointerException here. A missing
        // preference raises JDEException and counts as off.
        if (!pref.equalsIgnoreCase("true")) {
          return false;
        }
        return true;

      } catch (JDEException e) {
        // That pref doesnt exist, so HC must be off
        return false;
      }
    }

    return highContrast;
  }

  /**
   * Gets the correct IEGScript response for this particular field
   *
   * @param field - the field
   * @param context - the renderer context
   * @param response - the response
   * @return the IEGScript for this field
   * @throws DataAccessException
   */
  public static IEGScript getIEGScript(
    Field field,
    RendererContext context,
    IEGEngineResponse response) throws DataAccessException {

    // The cache key joins ID, version, type and schema name with "/". A "/" inside any part can
    // make two different scripts share a key.
    IEGScript script = IEGScriptCache.getInstance(context).getScript(
        response.getScriptID() + "/" + response.getScriptVersion() + "/" +
        response.getScriptType() + "/" + response.getSchemaName());

    return script;
  }

  /**
   * Gets the IEGScript identified by the supplied script details.
   *
   * @param field - the field
   * @param context - the renderer context
   * @param scriptID - the script ID
   * @param scriptVersion - the script version
   * @param scriptType - the script type
   * @param schemaName - the schema name
   * @return the IEGScript
   * @throws DataAccessException
   */
  public static IEGScript getIEGScript(
    Field field,
    RendererContext context,
    String scriptID,
    String scriptVersion,
    String scriptType,
    String schemaName) throws DataAccessException {

    IEGScript script = IEGScriptCache.getInstance(context).getScript(
        scriptID + "/" + scriptVersion + "/" + scriptType + "/" + schemaName);

    return script;
  }

  /**
   * Determines if the current layout style is horizontal section style.
   *
   * @param context RendererContect.
   * @param plugIn AbstractPlugIn.
   * @return whether or not the horizontal section style is being applied
   * @throws IEGPlayerException - the exception
   *
   */
  public static Boolean isHorizontalLayout(
    RendererContext context,
    AbstractPlugIn plugIn)
      throws IEGPlayerException {

    Boolean isHorizontal;

    // This throws NullPointerException when the section style property resolves to null.
    isHorizontal = (getConfigurationProperty(
        IEGPropertyName.PROP_SECTION_STYLE_PROP,
        context, plugIn).equals("horizontal")) ? true : false;

    return isHorizontal;
  }

  /**
   * Adds print page entry point.
   *
   * @param context
   *          RendererContext.
   * @param pageDocf
   *          DocumentFragment.
   * @param spanHolder
   *          Element.
   * @param plugIn
   *          AbstractPlugIn.
   * @param isExternal
   *          boolean.
   * @throws IEGPlayerException
   */

  public static void addPrintItem(
    RendererContext context,
    DocumentFragment pageDocf,
    Element spanHolder,
    AbstractPlugIn plugIn,
    boolean isExternal) throws IEGPlayerException {

    final Document ownerDoc = pageDocf.getOwnerDocument();

    Boolean showPrintMenuItem = showPrintItem(context, plugIn);

    if (showPrintMenuItem) {
      String printMenuText = null;
      String printMenuDesc = null;

      printMenuText = getConfigurationProperty(IEGPropertyName.PROP_PRINT_LABEL_PROP, context, plugIn);
      printMenuDesc = getConfigurationProperty(IEGPropertyName.PROP_PRINT_DESC_PROP, context, plugIn);

      // This throws NullPointerException when the label property resolves to null. In practice
      // showPrintItem has already compared it to "".
      if (!(printMenuText.isEmpty())) {

        Element printLink = ownerDoc.createElement("a");
        printLink.setAttribute("tabIndex", "0");
        printLink.setAttribute("id", "printItem");
        printLink.setAttribute("class", "printLink");
        printLink.setAttribute("href", "#");

        HTMLUtils.appendTextNode(printLink, printMenuText);

        if (printMenuText != null && printMenuText.length() > 0) {
          printLink.setAttribute("title", printMenuDesc);
        }

        spanHolder.appendChild(printLink);
      }

    }
  }

  /**
   * Determines if the show print menu item property is set and
   * if there is a print menu item text.
   *
   * @param context - context
   * @param plugIn - pluggin.
   * @returns Boolean whether to show print item.
   * @throws IEGPlayerException
   */

  public static boolean showPrintItem(RendererContext context, AbstractPlugIn plugIn) throws IEGPlayerException {
    String showPrintMenuItemProp = null;
    Boolean showPrintMenuItem = false;

    showPrintMenuItemProp = getConfigurationProperty(
        IEGPropertyName.PROP_PRINT_SHOW,
        context,
        plugIn);

    String printMenuText = getConfigurationProperty(IEGPropertyName.PROP_PRINT_LABEL_PROP, context, plugIn);
    // Boolean.valueOf returns true only for "true", ignoring case. Any other value, or null, hides
    // the print item.
    showPrintMenuItem = Boolean.valueOf(showPrintMenuItemProp);

    if(printMenuText.equals("") || showPrintMenuItem == false) {
      showPrintMenuItem = false;
    } else {
      showPrintMenuItem = true;
    }

    return showPrintMenuItem;

  }

  /**
   *  Determines if the current context is a modal page.
   *
   * @param context
   *          {@link RendererContext}.
   * @return boolean indicate whether it is a modal page.
   * @throws DataAccessException
   */
  public static boolean isModal(RendererContext context) throws DataAccessException {
    ScreenContext procScreenContext =
        (ScreenContext) context.getDataAccessor().getRaw(kScreenContextPath);
    boolean modal = procScreenContext != null
        && procScreenContext.hasContextBits(new int[] {256});

    return modal;
  }

  /**
   * Gets the add link text related to supplied component.
   * Returns the title if available. Otherwise, returns the property
   * specified.
   *
   * @param component Component the used to get the link text.
   * @param context RendererContext.
   * @param plugIn AbstractPlugIn.
   * @return the title if available. Otherwise, returns the property
   * specified.
   * @throws IEGPlayerException
   */

  public static String getAddLinkText(
    Component component,
    RendererContext context,
    AbstractPlugIn plugIn) throws IEGPlayerException {

    // An explicit title is treated as possibly packed and is unpacked. Otherwise the configured
    // default label is used.
    String addLinkText = component.getParameters().getWithDefault("add-link-title");

    if (addLinkText == null) {
      addLinkText = getConfigurationProperty(IEGPropertyName.PROP_ADD_LABEL_PROP, context, plugIn);
    }
    else {
      addLinkText = unpackText(addLinkText, context);
    }

    return addLinkText;
  }

  /**
  * Adds extra CSS class names to those already available for the component based on supplied parameters.
  *
  * @param plugIn
  * @param context
  * @param initialClassName
  * @param oldValue
  * @param configProp
  * @param classNameToAdd
  * @return the resulting CSS class names
  * @throws IEGPlayerException
  * @throws DataAccessException
  */
	 public static String addExtraCSSNamesForInternal(AbstractPlugIn plugIn,
	      RendererContext context, String initialClassName, String oldValue,
	      IEGPropertyName configProp, String classNameToAdd)
	          throws IEGPlayerException, DataAccessException {

	    boolean externalStyle = isExternalStyle(context, plugIn);
	    StringBuffer finalCssClassNames = new StringBuffer(initialClassName);
	    String actualMargin = null;

	    if (!externalStyle) {
	      try{
	        actualMargin = getConfigurationProperty(configProp, context, plugIn);
	      } catch(RuntimeException e) {
	        // Only a wrapped DataAccessException, meaning a missing property, returns early. Other
	        // runtime failures are swallowed, leaving actualMargin null, so no class is added.
	        Exception ex = (Exception)e.getCause();
	        //return the class names unchanged if the property is missing
	        if(ex instanceof  DataAccessException ) {
	          return finalCssClassNames.toString();
	        }
	      }
	      //add only if not equal to old value.
	      if (actualMargin != null && !actualMargin.equals(oldValue)) {
	        finalCssClassNames.append(classNameToAdd);
	      }
	    }

	    return finalCssClassNames.toString();
	  }

  /**
   * Wraps the title in a title bar and, if the component has a "collapsed"
   * parameter, adds an expand/collapse toggle to it.
   */
  public static void addExpandCollapseFeature(Document rendererDoc,
      Component structuredComponent, RendererContext rendererContext, AbstractPlugIn plugIn,
      Element titleDiv, Element titleBarDivHolder, Node titleBar,
      String externalCSSClassNames, DocumentFragment infoMessageDocf, boolean external, boolean styledAsCluster)
          throws IEGPlayerException {

    Element infoMessageDiv = null;
    Element divAndTitleWrapperDiv = rendererDoc.createElement("div");
    Element titleWrapperDiv = rendererDoc.createElement("div");
    Element expandCollapseTD = rendererDoc.createElement("div");
    String titleBarDivClasses = null;

    titleWrapperDiv.appendChild(titleDiv);
    divAndTitleWrapperDiv.appendChild(titleWrapperDiv);

    String styleName = structuredComponent.getStyle().getName();

    if (infoMessageDocf != null) {

      infoMessageDiv = rendererDoc.createElement("div");
      infoMessageDiv.setAttribute("class", "summaryListWithInfoMessage");
      infoMessageDiv.appendChild(infoMessageDocf);
      divAndTitleWrapperDiv.appendChild(infoMessageDiv);

      titleBarDivClasses = "title-bar-div title-bar-div-infoMessage";
    } else {

      if (styleName.equals("ieg-relationship-summary-list")) {
        titleBarDivClasses = "title-bar-div";
      } else {
        titleBarDivClasses = "title-bar-div title-bar-div-no-infoMessage";
      }

    }

    // We need to determine if external flag is set or not to append the class name.
    if (external) {
      titleBarDivClasses = titleBarDivClasses + " title-bar-div-external";
    } else {
      titleBarDivClasses = titleBarDivClasses + " title-bar-div-internal";
    }

    if (styledAsCluster) {
      titleBarDivClasses = titleBarDivClasses + " title-bar-div-styled-as-cluster";
    } else {
      titleBarDivClasses = titleBarDivClasses + " title-bar-div-not-styled-as-cluster";
    }

    // Any "collapsed" value, including "false", turns on the toggle. The value only chooses
    // whether the body starts hidden.
    boolean isCollapsed =
        (structuredComponent.getParameters().getWithDefault("collapsed") != null);

    if (isCollapsed) {

      // Set divider bar style based on isExternal and kStructuredComponent's style.
      if (externalCSSClassNames == null) {
        divAndTitleWrapperDiv.setAttribute("class", titleBarDivClasses);
      } else {
        divAndTitleWrapperDiv.setAttribute("class",
            titleBarDivClasses + " " + externalCSSClassNames);
      }

      if (infoMessageDocf != null) {
        titleWrapperDiv.setAttribute("class", "title-div-infoMessage");
        expandCollapseTD.setAttribute("class", "expand-collapse-td expand-collapse-infoMessage");

      } else {
        titleWrapperDiv.setAttribute("class", "title-div");
        expandCollapseTD.setAttribute("class", "expand-collapse-td");
      }

      expandCollapseTD.setAttribute("tabIndex", "0");
      expandCollapseTD.setAttribute("role", "button");

      // Insert label for assistive technology
      String toggleTextName =
          getConfigurationProperty(IEGPropertyName.PROP_EXPAND_COLLAPSE_ARIA_LABEL_TEXT,
              rendererContext, plugIn);
      // The label combines the visible title text with the configured toggle wording, so screen
      // readers announce both.
      expandCollapseTD.setAttribute("aria-label", titleDiv.getTextContent() +
          " " + toggleTextName);

      Element expandCollapseImg = rendererDoc.createElement("img");

      // Compute if the structured component is collapsed.
      Boolean hiddenBody = Boolean.valueOf(structuredComponent.getParameters().getWithDefault("collapsed"));

      // Set title icon to either expanded or collapsed symbol
      if (hiddenBody) {
        expandCollapseImg.setAttribute("class", "expand-collapse-img collapsed-element");
      } else {
        expandCollapseImg.setAttribute("class", "expand-collapse-img expanded-element");
      }

      String imgURLPrefix = "../servlet/resource?r=";
      String placeholderImgURL = null;

      // Set default alternative text from properties.
      expandCollapseImg.setAttribute("alt", getConfigurationProperty(
          IEGPropertyName.PROP_EXPAND_COLLAPSE_ALT_TEXT,
          rendererContext, plugIn));

      placeholderImgURL = imgURLPrefix + getConfigurationProperty(
          IEGPropertyName.PROP_EXPAND_COLLAPSE_PLACEHOLDER_IMAGE,
          rendererContext, plugIn);

      // Set src to be placeholder image
      expandCollapseImg.setAttribute("src", placeholderImgURL);

      expandCollapseTD.appendChild(expandCollapseImg);

      // Append expand collapse element to divider bar
      divAndTitleWrapperDiv.appendChild(expandCollapseTD);

      // Append divider bar to title container element.
      if (titleBarDivHolder != null) {
        titleBarDivHolder.appendChild(divAndTitleWrapperDiv);
      } else {
        // titleBar is used only when no holder is given. If both are null, this throws.
        titleBar.appendChild(divAndTitleWrapperDiv);
      }

    } else {

      if (titleBarDivHolder != null) {
        titleBarDivHolder.appendChild(titleDiv);
      } else {
        // Without a collapsed parameter, titleDiv is moved out of its wrapper and appended
        // directly. The wrapper and any info message div are discarded.
        titleBar.appendChild(titleDiv);
      }
    }

  }

  /**
   * Creates {@link Container} with {@link IEGEngineResponseInformationalMessageElement} parameters
   * to render informational message block.
   *
   * @param context
   * @param conatinerhasAdditionalLinks
   * @param isHeader
   * @param isSummaryListComponent
   * @param informationLabel
   * @return the informational message component
   * @throws PlugInException
   */
  public static Component getInformationalMessageComponent(RendererContext context,
      boolean conatinerhasAdditionalLinks,
      boolean isHeader, boolean isSummaryListComponent,
      IEGEngineResponseInformationalMessageElement informationLabel)
          throws PlugInException {

    ContainerBuilder cBuilder = ComponentBuilderFactory.createContainerBuilder();

    String tmpInformationalMessageText =
    informationLabel.getInformationalMessageText();

    String tmpInformationalMessageImage =
        informationLabel.getInformationalMessageImage();

    // This throws NullPointerException when the element returns null text or image. Only an empty
    // string suppresses the parameter.
    if (!tmpInformationalMessageText.equals("")) {
      cBuilder.setParameter("informationalMessageText", tmpInformationalMessageText);
    }

    if (!tmpInformationalMessageImage.equals("")) {
      cBuilder.setParameter("informationalMessageImage", tmpInformationalMessageImage);
    }

    if (conatinerhasAdditionalLinks) {
      cBuilder.setParameter("conatinerhasAdditionalLinks", "true");
    } else {
      cBuilder.setParameter("conatinerhasAdditionalLinks", "false");
    }

    // Exactly one rendering-mode parameter is set. The heading mode takes priority over the
    // summary-list mode.
    if (isHeader) {
      cBuilder.setParameter("renderingForClusterHeading", "true");
    } else if (isSummaryListComponent) {
      cBuilder.setParameter("renderingForListStyledAsCluster", "true");
    } else {
      cBuilder.setParameter("renderingForList", "true");
    }

    cBuilder.setStyle(context.getStyle("ieg-informational-message"));

    return cBuilder.getComponent();
  }

  /**
   * Helper method that looks up an item in an XDS defined code table and
   * returns the translated description string.
   *
   * @param context used to obtain access to the Server Model data
   * @param codeTableName the code table name
   * @param codeItemValue the code table item value
   * @return the translated description for the code table value, or "" if it can't be found
   * @throws DataAccessException
   */
  public static String getCodetableDescription(
    RendererContext context,
    String codeTableName,
    String codeItemValue) throws DataAccessException {
    String description = "";
    Path ctPath = ClientPaths.CODE_TABLE_PATH.extendPath(codeTableName + "[]");
    // The raw code values and their display descriptions are read from the same path and are
    // assumed to share positions, so the index in one selects the entry in the other.
    List<Object> codeList = context.getDataAccessor().getRawList(ctPath);
    List<String> descriptionList = context.getDataAccessor().getList(ctPath);
    // we search for the string value of the selected code item in the list of values
    int codeIndex = codeList.indexOf(codeItemValue);
    if (codeIndex != -1) {
      //found the code item value so we return the description at that index in the display list
      description = descriptionList.get(codeIndex);
    }
    return description;

  }

}
