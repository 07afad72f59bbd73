package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renderer for the informational message added to sections, some information
 * that we wish to be brought to the users attention. Rendered as an image and
 * description text.
 *
 */
public class IEGInformationalMessageRenderer extends AbstractComponentRenderer {

  /**
   * These class names must match the stylesheet. A change here without a matching stylesheet
   * change removes the styling.
   */
  private static final String kClassInfoMessageContainer = "infoMessage-container";

  private static final String kClassInfoMessageContainerList = "infoMessage-container-list";

  private static final String kClassListRenderedAsCluster = "listRenderedASCluster";

  private static final String kClassInfoMessageContainerNoHeadingLinks = "infoMessage-container-no-heading-links";

  private static final String kClassInfoMessageImageContainer = "infoMessage-image-container";

  private static final String kClassInfoMessageImage = "infoMessage-image";

  private static final String kClassInfoMessageTextContainer = "infoMessage-text-container";

  private static final String kClassInfoMessageText = "infoMessage-text";

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(Component component, DocumentFragment parent,
    RendererContext renderContext, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Determine rendering style
    boolean isExternal = PlayerUtils.isExternalStyle(renderContext, this);

    // Fetch the informational message text from the cluster parameters.
    String informationalMessageText = getValueFromComponent(component,
      "informationalMessageText");

    // A text parameter on the cluster takes priority; the configured default is used only when the
    // parameter is absent.
    if (informationalMessageText == null) {
      informationalMessageText = getDefaultValueFromProperty(renderContext,
        IEGPropertyName.PROP_INFO_MESSAGE_TEXT_PROP);
    }

    // Fetch the informational message image info from the cluster parameters.
    String informationalMessageImage = getValueFromComponent(component,
      "informationalMessageImage");

    // The default image depends on the style: external and internal rendering each use their own
    // configured property.
    if (informationalMessageImage == null) {
      if (isExternal) {
        informationalMessageImage = getDefaultValueFromProperty(renderContext,
          IEGPropertyName.PROP_INFO_MESSAGE_EXTERNAL_IMAGE_PROP);
      } else {
        informationalMessageImage = getDefaultValueFromProperty(renderContext,
          IEGPropertyName.PROP_INFO_MESSAGE_INTERNAL_IMAGE_PROP);
      }
    }

    Document ownerDocument = parent.getOwnerDocument();

    // Boolean.valueOf returns false for null, so a missing parameter means false.
    boolean renderingForClusterHeading = Boolean
      .valueOf(getValueFromComponent(component, "renderingForClusterHeading"));

    boolean renderingForListStyledAsCluster = Boolean.valueOf(
      getValueFromComponent(component, "renderingForListStyledAsCluster"));

    // The key is spelled "conatiner...", and it must match the parameter name that the cluster
    // sets.
    boolean conatinerhasAdditionalLinks = Boolean.parseBoolean(
      getValueFromComponent(component, "conatinerhasAdditionalLinks"));

    // Container that wraps the image and text of the message
    Element informationalMessageContainer = null;

    // A cluster heading takes priority over a list styled as a cluster. External rendering always
    // uses the standard container, whether or not there are links.
    if (renderingForClusterHeading) {
      // The informational message is at the heading of a cluster. Without
      // additional links in internal rendering the no-heading-links style is
      // used; otherwise the standard container style.
      if (!conatinerhasAdditionalLinks && !isExternal) {
        informationalMessageContainer = createContainerDiv(ownerDocument,
          kClassInfoMessageContainerNoHeadingLinks);
      } else {
        informationalMessageContainer = createContainerDiv(ownerDocument,
          kClassInfoMessageContainer);
      }
    } else if (renderingForListStyledAsCluster) {
      // The informational message is inside a list styled as a cluster.
      if (!conatinerhasAdditionalLinks) {
        informationalMessageContainer = createContainerDiv(ownerDocument,
          kClassInfoMessageContainerNoHeadingLinks);
      } else if (conatinerhasAdditionalLinks) {
        informationalMessageContainer = createContainerDiv(ownerDocument,
          kClassInfoMessageContainer);
      }
    } else {
      // This informational message appears inside a list that is styled as a list.
      informationalMessageContainer = createContainerDiv(ownerDocument,
        kClassInfoMessageContainerList + " " + kClassListRenderedAsCluster);
    }

    // The title attribute holds the raw message text, which gives a tooltip.
    informationalMessageContainer.setAttribute("title",
      informationalMessageText);

    // The informational message image will be wrapped in a <img> tag
    Element informationalMessageImgElement = createInformationalMessageImageElement(
      ownerDocument, renderContext, informationalMessageImage);
    
    // The informational message text 
    Element informationalMessageTextElement = createInformationalMessageTextElement(
      ownerDocument, renderContext, contract, informationalMessageText);
    
    // Put elements into containers
    informationalMessageContainer.appendChild(informationalMessageImgElement);
    // The order of appends puts the image before the text.
    informationalMessageContainer.appendChild(informationalMessageTextElement);

    // Finally, attach the div to the DOM fragment
    parent.appendChild(informationalMessageContainer);
  }

  /**
   * Wraps the img in its own styled div. The src is resolved per locale through the render
   * context.
   */
  private Element createInformationalMessageImageElement(
    Document ownerDocument, RendererContext renderContext, String image)
    throws DOMException, ClientException, DataAccessException {
    
    // The informational message image will be wrapped in a <img> tag
    Element informationalMessageImg = ownerDocument.createElement("img");
    
    // Container that wraps the image
    Element informationalMessageImageContainer = null;
    informationalMessageImageContainer = createContainerDiv(ownerDocument,
      kClassInfoMessageImageContainer);
    
    // Set the image classname
    informationalMessageImg.setAttribute("class", kClassInfoMessageImage);
    
    // Set the image source
    informationalMessageImg.setAttribute("src",
      renderContext.getApplicationResourceURI(image, getLocale()));

    // Put informational message image inside container
    informationalMessageImageContainer.appendChild(informationalMessageImg);
    
    // Return result
    return informationalMessageImageContainer;

  }
  
  /**
   * Uses two nested divs, an outer container and an inner rich-text div, each with its own style
   * class.
   */
  private Element createInformationalMessageTextElement(
    Document ownerDocument, RendererContext renderContext,
    RendererContract contract, String informationalMessageText)
    throws PlugInException, ClientException, DataAccessException {
    
    Element informationalMessageTextContainer = null;
    Element informationalMessageTextElement = null;
    
    // Container that wraps the text
    informationalMessageTextContainer = createContainerDiv(ownerDocument,
      kClassInfoMessageTextContainer);
    
    // Encloses the rich text
    informationalMessageTextElement = createContainerDiv(ownerDocument,
      kClassInfoMessageText);

    // Add rich text processed by the URL replacement logic
    PlayerUtils.appendRichText(informationalMessageTextElement,
      informationalMessageText, renderContext, contract);

    // Put informational message text inside container
    informationalMessageTextContainer.appendChild(informationalMessageTextElement);
    
    // Return result
    return informationalMessageTextContainer;
  }

  /**
   * Retrieves the parameter matching the specified key from the component, if
   * present.
   *
   * @param component
   *          Component being rendered.
   * @param parameter
   *          The key you want the value for
   * @return The parameter or <code>null</code>.
   */
  private String getValueFromComponent(Component component, String parameter) {

    // Any parameter that is not a String makes this cast fail.
    return ((String) component.getParameters().get(parameter));
  }

  /**
   * Retrieves the specified configuration property from the configuration file.
   *
   * @param context
   *          Render context.
   * @param propertyName
   *          The property to retrieve.
   * @return The configured value of the property.
   * @throws IEGPlayerException
   *           Configuration exception.
   */
  private String getDefaultValueFromProperty(RendererContext context,
    IEGPropertyName propertyName) throws IEGPlayerException {

    // The outcome when the property is missing depends on PlayerUtils.
    return PlayerUtils.getConfigurationProperty(propertyName, context, this);
  }

  /**
   * Creates a div container with the given style class.
   *
   * @param ownerDocument
   *          the parent document
   * @param className
   *          the style class of the div
   * @return the container element with the style class set.
   */
  private Element createContainerDiv(Document ownerDocument,
    String className) {

    // Creates a detached div that the caller must append to the document.
    Element container = ownerDocument.createElement("div");

    container.setAttribute("class", className);

    return (container);
  }

}
