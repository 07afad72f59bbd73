package norvora.ieg.player;

import norvora.ieg.player.internal.SectionData;
import norvora.ieg.player.internal.SectionsPanelData;
import norvora.omega3.taglib.ScreenContext;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renderer for the inline section panel. It renders either horizontal or vertical section layout,
 * depending on the configuration property value.
 */
public class IEGSectionPanelRenderer extends AbstractComponentRenderer {
  
  private final static String kRemovePaddingBottom = "padding-bottom: 0; border-bottom: 0px";

  /**
   * @param component      The component that is to be rendered.
   * @param fragment       The DocumentFragment into which rendered output is
   *                       to be written.
   * @param context        The contextual rendering information.
   * @param rendererFeatures A context object which has encapsulated within it
   *                       features that are relevant to the rendering process.
   */
  public void render(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract rendererFeatures)
          throws ClientException, DataAccessException, PlugInException {
    
    String sectionStyleProp = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_SECTION_STYLE_PROP,
        context, this);
    // Only the exact value "horizontal" selects the horizontal layout; any other value gives the
    // vertical one.
    boolean isHorizontal = sectionStyleProp.equals("horizontal");
    SectionsPanelData sectionsPanelData = getSectionsPanelData(
        component, context, isHorizontal, this);
    if (isHorizontal) {
      IEGEngineResponse iegEngineResponse = (IEGEngineResponse)component.getUserObject();
      renderHorizontalSectionsPanel(sectionsPanelData, fragment, context,
          iegEngineResponse);
    } else {
      renderVerticalSectionsPanel(sectionsPanelData.getSections(), fragment,
          context);
    }
    // Added after the panel on every render so that published "/norvora/ieg/sectionspanel" events
    // reach the update manager in either layout.
    Element updateScript = fragment.getOwnerDocument().
        createElement("script");
    updateScript.setAttribute("type",
        "text/javascript");

    PlayerUtils.appendText(updateScript, "require(['dojo/topic'," +
    "'ieg/update-manager'], function(topic, updateManager) {"+
    "topic.subscribe(\"/norvora/ieg/sectionspanel\", "+
    "function(e){updateManager.updateSectionsPanel(e)})});");

    fragment.appendChild(updateScript);
  }
  
  /**
   * Prepares horizontal section panel.
   *
   * @param sectionsPanelData     <code>SectionsPanelData</code> object
   * @param fragment              <code>DocumentFragment</code> object
   * @param context               <code>RendererContext</code> object
   * @param iegEngineResponse     <code>IEGEngineResponse</code> object
   * @throws ClientException      if component's rendering failed
   * @throws DataAccessException  if data access error occurs
   * @throws PlugInException      if an error occurs
   */
  private void renderHorizontalSectionsPanel(
      SectionsPanelData sectionsPanelData, DocumentFragment fragment,
      RendererContext context, IEGEngineResponse iegEngineResponse)
          throws ClientException, DataAccessException, PlugInException {
    Document ownerDocument = fragment.getOwnerDocument();
    String currentSectionText = null;
    // Adding sections' table to the fragment element
    Element table = ownerDocument.createElement(
        "table");
    table.setAttribute("id",
        "hSections");

    // Adding body element to table element
    Element tBody = ownerDocument.createElement(
        "tbody");
    table.appendChild(tBody);

    // Adding <tr> element to table element to render sections directly inside it
    Element tr = ownerDocument.createElement("tr");

    // Adding field to hold the current display from parameter
    Element hiddenField = fragment.getOwnerDocument()
        .createElement("input");
    hiddenField.setAttribute("name",
        "displayfrom");
    hiddenField.setAttribute("type",
        "hidden");
    // Carries the window start used for this page so the next request can keep the same window.
    hiddenField.setAttribute("value",
        Integer.toString(sectionsPanelData.getDisplayFrom()));
    fragment.appendChild(hiddenField);

    if (sectionsPanelData.hasLeftArrow()) {
      Element td = ownerDocument.createElement(
          "td");
      td.setAttribute("class",
          "hArrow");
      Element anchor = ownerDocument.createElement(
          "a");
      anchor.setAttribute("id",
          sectionsPanelData.getLeftArrowHref());
      anchor.setAttribute("href",
          sectionsPanelData.getLeftArrowHref());
      anchor.setAttribute("title",
          sectionsPanelData.getLeftArrowTitle());
      anchor.setAttribute("class",
          "h-section-link-arrow h-outer-section-div");

      Element arrowdiv = ownerDocument.createElement(
          "div");
      arrowdiv.setAttribute("class",
          "h-back-arrow-div");
      // Keeps the div from being empty
      HTMLUtils.appendComment(arrowdiv, "c");
      anchor.appendChild(arrowdiv);
      td.appendChild(anchor);
      tr.appendChild(td);
    }

    int sectionIndex = 0;
    for (SectionData section : sectionsPanelData.getSections()) {
      String sectionText = section.getSectionText();
      IEGEngineResponse.SectionState sectionState = section.getState();
      // Entries built by getSectionsPanelData always have a state, so this only filters lists from
      // elsewhere.
      if (sectionState != null) {
        String imageRef = section.getImageRef();
        /*
         *  Add this section. Each section is held in a table cell with
         *  the image being used as the background image of a nested
         *  div.
         */
        Element td = ownerDocument.createElement(
            "td");
        if (sectionState == IEGEngineResponse.SectionState.CURRENT) {
          td.setAttribute("class",
              "hSelected");
        } else if (sectionState ==
            IEGEngineResponse.SectionState.DISABLED) {
          td.setAttribute("class",
              "hDisabled");
        } else if (sectionState ==
            IEGEngineResponse.SectionState.ENABLED) {
          td.setAttribute("class",
              "hEnabled");
        }
        // If section is not displayed, set its style to "display: none"
        if (!section.isDisplayed()) {
          td.setAttribute(
              "style",
              "display: none");
        }

        Element anchor = ownerDocument.createElement(
            "a");
        // Ids count every entry in the section list, hidden ones included, so a given section
        // keeps the same id whether or not it is in view.
        String sectionLinkID = "section-link-" + sectionIndex;
        anchor.setAttribute("id",
            sectionLinkID);
        if (sectionState == IEGEngineResponse.SectionState.ENABLED) {
          anchor.setAttribute("href",
              section.getHref());
          anchor.setAttribute("onclick",
              "require(['ieg/ieg-xhr'], function(iegXHR){"+
              "return iegXHR.iegLink(event, \""+sectionLinkID+"\");});");
          // Sets anchor class name
          anchor.setAttribute("class",
              "h-section-link h-outer-section-div");

        } else if (sectionState == IEGEngineResponse.SectionState.CURRENT){
          // Sets anchor class name
          anchor.setAttribute("class",
              "h-section-link-selected h-outer-section-div-selected");

        } else {
          // Sets anchor class name
          anchor.setAttribute("class",
              "h-section-link h-outer-section-div");

        }
        anchor.setAttribute("title",
            section.getTitleText());
        Element innerdiv = ownerDocument.createElement(
            "div");

        // Sets inner div class name; the current section gets the selected class
        if (sectionState == IEGEngineResponse.SectionState.ENABLED ||
            sectionState == IEGEngineResponse.SectionState.DISABLED) {
          innerdiv.setAttribute("class",
              "h-inner-section-div");
        } else {
          innerdiv.setAttribute("class",
              "h-inner-section-div-selected");
        }
        innerdiv.setAttribute("style",
            "background-image: url('" + imageRef
            + "');");

        Element textSpan = ownerDocument.createElement(
            "span");
        if (sectionState == IEGEngineResponse.SectionState.ENABLED) {
          textSpan.setAttribute("class",
              "sectionTabTextSpan");
          HTMLUtils.appendTextNode(textSpan, sectionText);
        } else if (sectionState == IEGEngineResponse.SectionState.DISABLED) {
          textSpan.setAttribute("class",
              "sectionTabTextSpanDisabled");
          HTMLUtils.appendTextNode(textSpan, sectionText);
        } else {
          // Only the current section's text goes to the bar below the table; when no section is
          // current the bar span is given null text.
          currentSectionText = sectionText;
        }
        if (sectionState == IEGEngineResponse.SectionState.CURRENT) {
          textSpan.setAttribute("class",
              "sectionTabCurrentTextSpan");
          // Placeholder text in the current section's span
          HTMLUtils.appendNbsp(textSpan);
        }

        innerdiv.appendChild(textSpan);

        anchor.appendChild(innerdiv);
        td.appendChild(anchor);
        tr.appendChild(td);
      }
      sectionIndex++;
    }

    if (sectionsPanelData.hasRightArrow()) {
      Element td = ownerDocument.createElement(
          "td");
      td.setAttribute("class",
          "hArrow");
      Element anchor = ownerDocument.createElement(
          "a");
      anchor.setAttribute("href",
          sectionsPanelData.getRightArrowHref());
      anchor.setAttribute("title",
          sectionsPanelData.getRightArrowTitle());
      anchor.setAttribute("class",
          "h-section-link-arrow h-outer-section-div");

      Element arrowdiv = ownerDocument.createElement(
          "div");
      arrowdiv.setAttribute("class",
          "h-next-arrow-div");
      // Keeps the div from being empty
      HTMLUtils.appendComment(arrowdiv, "c");
      anchor.appendChild(arrowdiv);
      td.appendChild(anchor);
      tr.appendChild(td);
    }
    tBody.appendChild(tr);
    fragment.appendChild(table);
    // Div holding the text of the current section, placed below the table.
    Element sectionBarDiv = ownerDocument.createElement(
        "div");
    sectionBarDiv.setAttribute("class",
        "sectionBarDiv");

    Element sectionBarTable = ownerDocument.createElement(
        "table");
    sectionBarTable.setAttribute("class",
        "progressTable");

    Element sectionBarTBody = ownerDocument.createElement(
        "tbody");

    Element sectionBarTR = ownerDocument.createElement(
        "tr");

    Element sectionBarTD = ownerDocument.createElement(
        "td");
    sectionBarTD.setAttribute("class",
        "progressText");

    Element sectionBarSpan = ownerDocument.createElement(
        "span");
    sectionBarSpan.setAttribute("class",
        "sectionBarTextSpan");
    HTMLUtils.appendTextNode(sectionBarSpan, currentSectionText);
    sectionBarTD.appendChild(sectionBarSpan);
    sectionBarTR.appendChild(sectionBarTD);
    sectionBarTBody.appendChild(sectionBarTR);
    sectionBarTable.appendChild(sectionBarTBody);
    sectionBarDiv.appendChild(sectionBarTable);
    fragment.appendChild(sectionBarDiv);
  }
  
  /**
   * Initializes the output fragment for vertical layout of sections
   *
   * @param sections              <code>List&lt;SectionData&gt;</code> object
   * @param fragment              <code>DocumentFragment</code> object
   * @throws ClientException      if component's rendering failed
   * @throws DataAccessException  if data access error occurs
   * @throws PlugInException      if an error occurs
   * @param context               <code>RendererContext</code> object
   */
  private void renderVerticalSectionsPanel(List<SectionData> sections,
      DocumentFragment fragment, RendererContext context)
          throws ClientException, DataAccessException, PlugInException {
    Document ownerDocument = fragment.getOwnerDocument();

    // Adding sections' table to the fragment element
    Element table = ownerDocument.createElement(
        "table");
    table.setAttribute("id",
        "sections");
    table.setAttribute("role",
        "presentation");

    // Adding body element to table element
    Element tBody = ownerDocument.createElement(
        "tbody");
    table.appendChild(tBody);

    // Adding <tr> element which gives gap between top of sections list and header
    // It uses only in EXTERNAL style
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    if (isExternal) {
      Element tr = ownerDocument.createElement("tr");
      tr.setAttribute("class",
          "sections-space");

      Element td = ownerDocument.createElement(
          "td");

      Element span = ownerDocument.createElement(
          "span");

      HTMLUtils.appendNbsp(span);

      BidiUtils.addBTDStyle(span);

      td.appendChild(span);

      tr.appendChild(td);

      tBody.appendChild(tr);
    }

    int sectionIndex = 0;

    // Indexes here are positions in the section list, not in the container's components.
    int lastSectionIndex = sections.size() - 1;

    for (SectionData section : sections) {
      String sectionText = section.getSectionText();
      int nextIndex = sectionIndex + 1;
      IEGEngineResponse.SectionState sectionState = section.getState();

      // we set true only in case when we are in ENABLED section state and next state is current
      boolean removePadding = false;

      if (sectionState != null) {
        String imageRef = section.getImageRef();
        // Add this section.
        Element tr = ownerDocument.createElement(
            "tr");

        if (sectionState == IEGEngineResponse.SectionState.CURRENT) {
          tr.setAttribute("class",
              "selected");
        } else if (sectionState ==
            IEGEngineResponse.SectionState.DISABLED) {
          tr.setAttribute("class",
              "disabled");
        } else if (sectionState ==
            IEGEngineResponse.SectionState.ENABLED) {

          tr.setAttribute("class",
              "enabled");

          // An enabled section right above the current one loses its bottom padding and border;
          // the last section has no successor to check.
          if (lastSectionIndex >= nextIndex) {
            SectionData nextSection = sections.get(nextIndex);

            IEGEngineResponse.SectionState nextSectionState = nextSection.getState();

            if (nextSectionState == IEGEngineResponse.SectionState.CURRENT) {
              removePadding = true;
            }
          }
        }

        Element td = ownerDocument.createElement(
            "td");
        if (removePadding) {
          td.setAttribute("style", kRemovePaddingBottom);
        }

        Element div = null;

        // The wrapping div exists only in the external style; the code below reaches it only under
        // the same flag.
        if (isExternal) {
          div = ownerDocument.createElement(
                          "div");
          div.setAttribute("style",
              "position:relative");
        }

        /*
         * The anchor gets an onclick attribute linking to a JavaScript
         * function. Text of the anchor is represented by spans with the
         * section text and image.
         * Indicator for the current section is an inner <div> element.
         */
        Element anchor = ownerDocument.createElement(
            "a");
        String sectionLinkID = "section-link-" + sectionIndex;
        anchor.setAttribute("id",
            sectionLinkID);
        if (sectionState == IEGEngineResponse.SectionState.ENABLED) {
          anchor.setAttribute("href",
              section.getHref());
          anchor.setAttribute("onclick",
              "require(['ieg/ieg-xhr'], function(iegXHR){"+
              "return iegXHR.iegLink(event, \""+sectionLinkID+"\");});");
        }
        anchor.setAttribute("title",
            section.getTitleText());
        anchor.setAttribute("class",
            "section-link outer-section-div");
        
        // Places the current section's link above the slider
        if (isExternal && sectionState == IEGEngineResponse.SectionState.CURRENT) {
          anchor.setAttribute(
              "style", 
              "z-index: 1; position: relative;");
        }
        
        // In the non-external style the text and icon spans go straight into the anchor.
        Element innerElement = isExternal ? ownerDocument.createElement(
                "span") : anchor;

        /*
         *  Span with the presentation role; it also carries the
         *  mouse event attributes for the section icon.
         */
        if (isExternal) {
          innerElement.setAttribute(
          "role",
          "presentation");
        }

        /*
         * Section text and section icon are held in separate spans.
         */
        if (!isExternal) {
          Element innerTextElement = ownerDocument.createElement(
          "span");
          innerTextElement.setAttribute(
          "class",
          "section-text");
          HTMLUtils.appendTextNode(
          innerTextElement, sectionText);
          innerElement.appendChild(innerTextElement);

          Element innerIconElement = ownerDocument.createElement(
          "span");
          innerIconElement.setAttribute(
          "class",
          "section-icon");
          innerIconElement.setAttribute(
          "style",
          "background-image: url('" +
          imageRef + "');");
          innerElement.appendChild(innerIconElement);
        } else {
          innerElement.setAttribute(
                  "class",
                  "inner-section-div");

          // Exactly one of the three icons is visible; the other two are rendered fully
          // transparent so their places stay the same.
          boolean currentIconVisible = false;
          boolean disabledIconVisible = false;
          boolean enabledIconVisible = false;

          if (sectionState == IEGEngineResponse.SectionState.CURRENT) {
            currentIconVisible = true;
          } else if (sectionState == IEGEngineResponse.SectionState.DISABLED) {
            disabledIconVisible = true;
          } else if (sectionState == IEGEngineResponse.SectionState.ENABLED) {
            enabledIconVisible = true;
          }
          boolean isHighContrast = PlayerUtils.isHighContrastMode(context);

          // The three getSpan calls each set the hover handlers on innerElement, so after the last
          // call they point at the enabled icon's image.
          innerElement.appendChild(getSpan(ownerDocument, innerElement,
              "currentSectionIcon",
              sectionText, currentIconVisible,
              isHighContrast, context));

          // The class name must match the spelling tested in createSectionIcon, or the disabled
          // image is chosen only through the fallback branch.
          innerElement.appendChild(getSpan(ownerDocument, innerElement,
              "disabeldSectionIcon",
              sectionText, disabledIconVisible,
              isHighContrast, context));

          innerElement.appendChild(getSpan(ownerDocument, innerElement,
              "enabledSectionIcon",
              sectionText, enabledIconVisible, isHighContrast, context));
          
          Element textSpan = ownerDocument.createElement(
              "span");
          textSpan.setAttribute("class",
              "sectionLabelSpan");
          
          Element textDiv = ownerDocument.createElement(
              "div");
          textDiv.setAttribute("class",
              "sectionText");
          
          PlayerUtils.appendTextNode(textDiv, sectionText);
          textSpan.appendChild(textDiv);
          innerElement.appendChild(textSpan);
        }

        if (isExternal) {
          anchor.appendChild(innerElement);
          div.appendChild(anchor);
          td.appendChild(div);
        } else {
           td.appendChild(anchor);
        }

        // The slider div is the current section's highlight and takes the id currentSectionSlider,
        // so only one section may be current.
        if (isExternal && sectionState == IEGEngineResponse.SectionState.CURRENT) {
          Element currentSectionBackground = ownerDocument.createElement(
              "div");
          currentSectionBackground.setAttribute("id",
              "currentSectionSlider");
          currentSectionBackground.setAttribute("class",
              "selectedSection");
          HTMLUtils.appendNbsp(currentSectionBackground);
          div.appendChild(currentSectionBackground);
        }

        tr.appendChild(td);
        tBody.appendChild(tr);
      }

      sectionIndex++;
    }
    fragment.appendChild(table);
  }
  
  /**
   * Creates sections span element with left image component for a particular section
   *
   * @param ownerDocument        <code>Document</code>
   * @param sectionParentElement  <code>Element</code> object
   * @param iconClass            <code>String</code>
   * @param sectionText          <code>String</code>
   * @param visible              <code>boolean</code>
   * @param useHighContrastImages <code>boolean</code>
   * @param context              <code>RendererContext</code>
   * @return                     <code>Element</code> span element
   * @throws IEGPlayerException  if an information for retrieving image path is not found
   */
  private Element getSpan(Document ownerDocument, Element sectionParentElement,
      String iconClass, String sectionText, boolean visible,
      boolean useHighContrastImages, RendererContext context)
          throws IEGPlayerException {
   
    /*
     * Setting span class name to display an appropriate section image.
     * Class always contains the default class name (sectionLabelSpan) followed
     * by the class name specific for a section state. Example: sectionLabelSpan
     * currentSectionIcon
     */
    
    Element textSpan = ownerDocument.createElement(
        "span");
    
    textSpan.setAttribute("class",
        "sectionLabelSpan " + iconClass);
    
    // Keeps the span from being empty.
    HTMLUtils.appendComment(textSpan, "Comment");
    
    // Set span visibility for a section
    if (!visible) {
      textSpan
          .setAttribute(
              "style",
              "opacity:0;filter:alpha(opacity=0);-ms-filter:'progid:DXImageTransform.Microsoft.Alpha(Opacity=0)'");
    }

    // Creating image for a section.
    createSectionIcon(textSpan,
        iconClass, useHighContrastImages, context, sectionParentElement);
    
    return textSpan;
  }
  
  /**
   * Adds <code>img</code> element to sections specific left span.
   * Span always should contain default class name (sectionLabelSpan) followed
   * by class name specific for a section state. Example: sectionLabelSpan
   * currentSectionIcon.
   *
   * @param parent       <code>Element</code> object
   * @param iconClass    <code>String</code>
   * @param useHighContrastImages <code>boolean</code>
   * @param context                <code>RendererContext</code>
   * @param sectionParentElement   <code>Element</code> receiving the hover handlers
   * @throws IEGPlayerException  if an information for retrieving image path is not found
   */
  private void createSectionIcon(Element parent, String iconClass,
      boolean useHighContrastImages, RendererContext context,
      Element sectionParentElement) throws IEGPlayerException {
    String resourceUrl = "../servlet/resource?r=";
    
    // Image URLs from configuration: disabled, current, enabled, enabled rollover
    String[] normalImages = {
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_DISABLED, context, this),
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_CURRENT, context, this),
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_ENABLED, context, this),
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_ENABLED_ROLL, context, this)
    };
    
    // High contrast images, in the same order
    String[] highContrastImages = {
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_HC_DISABLED, context, this),
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_HC_CURRENT, context, this),
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_HC_ENABLED, context, this),
        resourceUrl + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTIONSPANEL_EXTERNAL_HC_ENABLED_ROLL, context, this)
    };
    
    // Both arrays use the same order: disabled, current, enabled, enabled rollover.
    String[] images = useHighContrastImages ? highContrastImages : normalImages;

    String image = null;
    
    if (iconClass.equals("disabeldSectionIcon")) {
      image = images[0];
    } else if (iconClass.equals("currentSectionIcon")) {
      image = images[1];
    } else if (iconClass.equals("enabledSectionIcon")) {
      image = images[2];
    } else {
      // Unknown class names use the disabled image.
      image = images[0];
    }
  
    Element imageElement = parent.getOwnerDocument().createElement(
        "img");
   
    imageElement.setAttribute(
        "class", 
        "sectionProgressImage");
    
    imageElement.setAttribute("src", image);
    
    imageElement.setAttribute(
        "alt", "");

    // Associates a section span with a hover effect
    String id = HTMLUtils.getUniqueID();
    imageElement.setAttribute("id", id);

    // Hover effects for a section icon
    sectionParentElement.setAttribute("onmouseover",
    "(function() { dojo.byId('" + id +
    "').src = '" + images[3] + "'; }).call(this);");

    sectionParentElement.setAttribute("onmouseup",
        "(function() { dojo.byId('" + id +
        "').src = '" + images[2] + "'; }).call(this)");

    sectionParentElement.setAttribute("onmouseout",
        "(function() { dojo.byId('" + id +
        "').src = '" + images[2] + "'; }).call(this)");
    
    // Appends to <span> element with specific class.
    // This <span> element in the parent <a> element.
    parent.appendChild(imageElement);
  }

  /**
   * @param component            <code>Component</code>
   * @param context              <code>RendererContext</code>
   * @return                     the unpacked title text of the component
   */
  private String getTitleText(Component component, RendererContext context) {
    // Resolves the component title for this renderer's locale.
    return PlayerUtils.unpackText(component.getTitle(),
        context, getLocale());
  }

  /**
   * Builds the data model which the sections panel renderer will use to construct the DOM.
   *
   * @param component         <code>Component</code> object
   * @param context           <code>RendererContext</code> object
   * @param isHorizontal      <code>boolean</code> parameter which responsible configuration property value
   * @param renderer          A base class for IEG client uses
   * @return                  <code>SectionsPanelData</code> object which contains data for rendered sections
   * @throws IEGPlayerException  if an information for retrieving property value is not found
   * @throws DataAccessException if data access fails
   * @throws ClientException     if an image resource URI cannot be resolved
   */
  public static SectionsPanelData getSectionsPanelData(Component component,
      RendererContext context, boolean isHorizontal, AbstractPlugIn renderer)
          throws IEGPlayerException, DataAccessException, ClientException {

    List<SectionData> sections = new ArrayList<SectionData>();
    SectionsPanelData sectionsPanelData = new SectionsPanelData(sections);
    IEGEngineResponse iegEngineResponse = (IEGEngineResponse)component.getUserObject();
    String infrastructureParams = PlayerUtils.getInfrastructureParameters(context);
    // The component must be a Container whose user object is an IEGEngineResponse; otherwise the
    // casts throw ClassCastException.
    List<Component> sectionComponents = ((Container)component).getComponents();
    int firstDisplaySectionIndex = 0;
    int finalSectionIndex = sectionComponents.size() - 1;

    if (isHorizontal) {
      String maxSectionsToDisplayString = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_SECTION_MAX_DISPLAY_PROP, context, renderer);
      // Throws NumberFormatException when the configured value is not an integer; the same holds
      // for the move amount and truncation limit.
      int maxSectionsToDisplay = Integer.parseInt(maxSectionsToDisplayString);
      int currentSectionIndex = 0;
      // Get the displayFrom from the data accessor.
      String displayFromValue =  context.getDataAccessor().get(new String[] {
          ClientPaths.PARAM_PATH + "/displayfrom"});
      // displayfrom comes from the request, either from an arrow link, a section link or the
      // hidden field written by the horizontal renderer. A non-numeric value makes parseInt throw.
      if (displayFromValue != null) {
        // It means the sections have started moving.
        firstDisplaySectionIndex = Integer.parseInt(displayFromValue);
      }

      // Any non-null displaymove means the user pressed an arrow; arrow links always send
      // displaymove=true, section links never do.
      String displayMove =  context.getDataAccessor().get(new String[] {
          ClientPaths.PARAM_PATH + "/displaymove"});
      
      boolean isSectionLeft = false;// whether the leftArrow display or not.
      boolean isSectionRight = false;// whether the rightArrow display or not.

      // find the index of the current section to identify the last
      // displayed section
      for (Component sectionComponent : sectionComponents) {
        String sectionID = sectionComponent.getID();
        IEGEngineResponse.SectionState sectionState =
            iegEngineResponse.getSectionState(sectionID);
        if (sectionState == IEGEngineResponse.SectionState.CURRENT) {
          break;
        }

        currentSectionIndex++;
      }

      boolean sectionOverflow = false;

      // With no overflow the window stays at its defaults (first index 0, final index size - 1)
      // and no arrows are shown, whatever displayfrom was passed in.
      if (sectionComponents.size() > maxSectionsToDisplay) {
        sectionOverflow = true;
      }

      String arrowMoveAmountString = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_ARROW_MOVE_AMOUNT_PROP, context, renderer);
      int arrowMoveAmount = Integer.parseInt(arrowMoveAmountString);

      List<Component> sectionsToRender = new ArrayList<Component>();

      if (sectionOverflow == false) {
        sectionsToRender = sectionComponents;
      } else {
        // Window end is inclusive. With 10 sections, a maximum of 5 and displayFrom 2, the window
        // covers indexes 2 to 6; with displayFrom 7 it would reach 11 and is clamped to 9.
        finalSectionIndex = firstDisplaySectionIndex
            + maxSectionsToDisplay - 1;
        if (finalSectionIndex > sectionComponents.size() - 1) {
          finalSectionIndex = sectionComponents.size() - 1;
        }

        // Shift by one when the current section is the last displayed one
        // and the user did not move the sections with an arrow.
        if ((displayMove == null)
            && (finalSectionIndex == currentSectionIndex)
            && (finalSectionIndex != (sectionComponents.size() - 1))) {
          firstDisplaySectionIndex++;
          finalSectionIndex++;
        }
        for (int i = firstDisplaySectionIndex; i <= finalSectionIndex; i++) {
          sectionsToRender.add(sectionComponents.get(i));
        }

        if (firstDisplaySectionIndex > 0) {
          isSectionLeft = true;
        }

        if (finalSectionIndex < (sectionComponents.size() - 1)) {
          isSectionRight = true;
        }
      }
      // Store the display start in the panel data
      sectionsPanelData.setDisplayFrom(firstDisplaySectionIndex);

      // Left Arrow Indicator (Back arrow)
      if (isSectionLeft) {
        // Moving back is clamped at 0: from displayFrom 2 with a move amount of 3 the new start is
        // 0.
        int backToParameter = firstDisplaySectionIndex - arrowMoveAmount;
        if (backToParameter < 0) {
          backToParameter = 0;
        }
        context.getDataAccessor().getRaw(
            PlayerUtils.kScreenContextPath);
        StringBuffer url = new StringBuffer("");

        url.append("ProcessScript.do?");
        url.append("executionID");
        url.append("=");
        url.append(iegEngineResponse.getExecutionID());
        url.append("&");
        url.append("displayfrom");
        url.append("=");
        url.append(backToParameter);

        url.append("&");
        url.append("displaymove=true");
        url.append(infrastructureParams);

        sectionsPanelData.setLeftArrow(true);
        sectionsPanelData.setLeftArrowHref(url.toString());
        sectionsPanelData.setLeftArrowTitle(PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_BACK_ARROW_TITLE_PROP, context, renderer));
      }

      if (isSectionRight) {
        // Moving forward is clamped only to the last section index, not to size minus the maximum.
        // With 10 sections, a start of 4 and a move amount of 3 gives 7, and the next request's
        // window then runs from 7 to the end.
        int forwardToParameter = firstDisplaySectionIndex + arrowMoveAmount;

        if (forwardToParameter > (sectionComponents.size() - 1)) {
          forwardToParameter = (sectionComponents.size() - 1);
        }

        context.getDataAccessor().getRaw(
            PlayerUtils.kScreenContextPath);

        StringBuffer url = new StringBuffer("");

        url.append("ProcessScript.do?");
        url.append("executionID");
        url.append("=");
        url.append(iegEngineResponse.getExecutionID());
        url.append("&");
        url.append("displayfrom");
        url.append("=");
        url.append(forwardToParameter);

        url.append("&");
        url.append("displaymove=true");
        url.append(infrastructureParams);

        sectionsPanelData.setRightArrow(true);
        sectionsPanelData.setRightArrowHref(url.toString());
        sectionsPanelData.setRightArrowTitle(PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_NEXT_ARROW_TITLE_PROP, context, renderer));
      }
    }
    // Loop over each of these sections.
    int sectionIndex = 0;
    for (Component sectionComponent : sectionComponents) {
      String sectionID = sectionComponent.getID();

      String sectionText = PlayerUtils.unpackText(
          sectionComponent.getTitle(), context, renderer.getLocale());

      // Section text limit for the horizontal sections panel.
      if (isHorizontal) {
        String truncateLimitPropString = PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_SECTION_TRUNCATE_LIMIT_PROP, context, renderer);

        int truncateLimitProp = Integer.parseInt(truncateLimitPropString);
        if (sectionText.length() > truncateLimitProp) {
          // Cuts the text so the result, ellipsis included, is exactly the limit: with a limit of
          // 20 and a 25-character title, the first 17 characters plus "..." give 20. The limit
          // must be at least 3, or substring gets a negative end and throws.
          sectionText = sectionText.substring(0,truncateLimitProp-3) +
          "...";
        }
      }

      IEGEngineResponse.SectionState sectionState =
          iegEngineResponse.getSectionState(sectionID);

      // Sections with no state from the engine are left out of the list entirely, so list
      // positions used by the renderers can differ from component positions.
      if (sectionState != null) {
        String summaryPageID = iegEngineResponse.getSectionSummaryPageId(
            sectionID);
        // Start from the enabled image; the state branches below replace it, and a state outside
        // these three keeps it.
        String imageRef = (String) sectionComponent.getParameters().get("enabledImage");
        String defaultImage = "generic.png";

        // Set the image to display for this section depending on the
        // state.
        if (sectionState == IEGEngineResponse.SectionState.CURRENT) {
          imageRef = (String) sectionComponent.getParameters().get("currentImage");
        } else if (sectionState == IEGEngineResponse.SectionState.DISABLED) {
          imageRef = (String) sectionComponent.getParameters().get("disabledImage");
          defaultImage = "generic_disabled.png";
        } else if (sectionState == IEGEngineResponse.SectionState.ENABLED) {
          imageRef = (String) sectionComponent.getParameters().get("enabledImage");
          defaultImage = "generic.png";
        }

        // The imageRef will be the key of the value for section image and
        // need to call getApplicationResourceURI to get the actual file URI based on this key.
        if (!PlayerUtils.isExternalStyle(context, renderer)) {
          if (imageRef == null) {
            imageRef = context.getApplicationResourceURI(defaultImage,
                renderer.getLocale());
          } else {
            // Fall back to the default image if the resource URI can't be resolved.
            try {
              imageRef = context.getApplicationResourceURI(imageRef,
                  renderer.getLocale());
            } catch (Exception e) {
              imageRef = context.getApplicationResourceURI(defaultImage,
                  renderer.getLocale());
            }
          }
        }

        /*
         * Title shown when the mouse is over the section, built from the
         * configured description for enabled or current sections.
         */
        String titleText = null;
        String href = null;
        // Only enabled sections get a link, so disabled and current sections cannot be navigated
        // to.
        if (sectionState == IEGEngineResponse.SectionState.ENABLED) {
          ScreenContext screenContext = (ScreenContext) context.getDataAccessor().getRaw(
              PlayerUtils.kScreenContextPath);
          String url = new StringBuilder(
              "ProcessScript.do?iegpid=" + summaryPageID +
                  "&" +
                  "executionID" +
                  "=" +
                  iegEngineResponse.getExecutionID()).toString();
          StringBuffer urlHref = new StringBuffer(url);
          // Passing the window start keeps the horizontal window in place after the user follows a
          // section link.
          if (isHorizontal) {
            urlHref.append(
                "&" +
                    "displayfrom" +
                    "=" +
                    Integer.toString(sectionsPanelData.getDisplayFrom()));
          }
          urlHref.append(infrastructureParams);
          
          // Append the sync token if the component has one.
          String syncToken = component.getParameters().getWithDefault(
              "syncToken");
          if (syncToken != null) {
            urlHref.append(
                "&" +
                "synctoken" +
                "=" +
                syncToken);
          }
          
          href = urlHref.toString();
          titleText = PlayerUtils.substituteArgs(
              PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_SECTION_DESC_PREV_PROP,
                  context, renderer),
                  renderer.getLocale(),
                  sectionText);
        } else if (sectionState == IEGEngineResponse.SectionState.CURRENT) {
          titleText = PlayerUtils.substituteArgs(
              PlayerUtils.getConfigurationProperty(
                  IEGPropertyName.PROP_SECTION_DESC_CURRENT_PROP,
                  context, renderer),
                  renderer.getLocale(),
                  sectionText);
        }
        SectionData section = new SectionData(sectionText, imageRef,
            href, titleText, sectionState);
        sections.add(section);
        // Sections outside the displayed range are hidden
        if (sectionIndex < firstDisplaySectionIndex || sectionIndex > finalSectionIndex) {
          section.setDisplayed(false);
        }
      }
      sectionIndex++;
    }
    return sectionsPanelData;
  }
}
