package norvora.ieg.player;

import norvora.ieg.player.internal.PageTitleData;
import norvora.omega3.taglib.ScreenContext;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This plug in will be configured to be the renderer for all requests to render
 * page titles.
 *
 */
public class IEGPageTitleRenderer extends AbstractComponentRenderer
  {

  /**
   * The method called to render a page title. The actual rendering is chosen
   * based on whether the page is being rendered in a tab or in a modal.
   *
   * {@inheritDoc}
   */
  @Override
  public void render(
    Component component,
    DocumentFragment documentFragment,
    RendererContext rendererContext,
    RendererContract rendererContract) throws ClientException,
      DataAccessException, PlugInException
    {
    // A missing "inModal" parameter parses as false, so the tab layout is the default.
    boolean inModal =
      Boolean.parseBoolean((String) component.getParameters().get(
        "inModal"));

    // Both branches are followed by the same update script, so title updates work in tabs and
    // modals alike.
    if (inModal)
      {
      renderForModal(component, documentFragment, rendererContext,
        rendererContract);
      }
    else
      {
      renderForTab(component, documentFragment, rendererContext,
        rendererContract);
      }

    // Add the code to support updating the page title.
    Element updateScript =
      documentFragment.getOwnerDocument().createElement("script");
    // The script subscribes to the "/norvora/ieg/pagetitle" topic and passes each event to the
    // update manager, so the title can change after the initial render.
    updateScript.setAttribute("type", "text/javascript");
    PlayerUtils
      .appendText(
        updateScript,
        "require(['dojo/topic','ieg/update-manager'], function(topic, updateManager) {"
          + "topic.subscribe(\"/norvora/ieg/pagetitle\", function(e){"
          + "updateManager.updatePageTitle(e)}"
          + ")});");
    // The script is appended after the title markup, so it follows the heading in the fragment.
    documentFragment.appendChild(updateScript);
    }

  /**
   * Render the title, subtitle, policy, legislation links, and description to
   * the page in a tab.
   *
   * @param component
   * The page title component
   * @param documentFragment
   * The document fragment in which the page title is to be rendered.
   * @param rendererContext
   * The renderer context
   * @param rendererContract
   * The renderer contract.
   * @throws ClientException
   * Exception thrown by rendering functions.
   * @throws DataAccessException
   * Exception thrown by accessing data model data.
   * @throws PlugInException
   * Exception thrown during retrieval of externalized string.
   */
  private void renderForTab(
    final Component component,
    DocumentFragment documentFragment,
    final RendererContext rendererContext,
    final RendererContract rendererContract) throws ClientException,
      DataAccessException, PlugInException
    {

    // Avoid repeated calls to the method to check the configuration value
    boolean isExternalStyle =
      PlayerUtils.isExternalStyle(rendererContext, this);

    // Check where the page is being rendered.
    ScreenContext screenContext =
      (ScreenContext) rendererContext.getDataAccessor().getRaw(
        PlayerUtils.kScreenContextPath);
    // Context bit 256 is tested here to tell whether the screen is shown in a modal; the result
    // only affects the links added below.
    boolean inModal = screenContext.hasContextBits(new int[] {256});

    Document ownerDocument = documentFragment.getOwnerDocument();
    Element pageHeadingTable =
      documentFragment.getOwnerDocument().createElement("table");

    // Define if the page title should behave as presentation or a table
    pageHeadingTable.setAttribute("role", "presentation");

    // Extra border class names are added only for the internal style, with "#BDCDE3" passed as the
    // colour for the border property.
    String pageHeadingTableClasses =
      PlayerUtils.addExtraCSSNamesForInternal(this, rendererContext,
        "pageHeadingTable", "#BDCDE3",
        IEGPropertyName.PROP_PAGE_TITLE_BORDER_COLOR,
        " pageHeadingTable-border");

    pageHeadingTable.setAttribute("class", pageHeadingTableClasses);

    Element row = ownerDocument.createElement("tr");

    // Get the page title property.
    String pageTitle = getPageTitle(component, rendererContext);

    // Add the image (if any)
    Element pageHeadingImage = ownerDocument.createElement("img");
    // An empty alt marks the icon as decorative so screen readers skip it.
    pageHeadingImage.setAttribute("alt", "");

    /*
     * Resolve the image URI. If no image is specified, use a generic image.
     */
    String imageURI =
      (String) component.getParameters().get("image");

    // Only an explicitly given image can fail to resolve; the default image is resolved without a
    // catch, so a failure there propagates.
    boolean validImage = true;
    if (imageURI == null)
      {
      imageURI =
        rendererContext.getApplicationResourceURI(DEFAULT_TITLE_IMAGE,
          getLocale());
      }
    else
      {
      try
        {
        imageURI = rendererContext.getApplicationResourceURI(imageURI,
          getLocale());
        }
      catch (Exception invalidImage)
        {
          // On failure the img gets no src and is not appended; a non-breaking space takes its
          // place.
          validImage = false;
        }
      } // else
    if (validImage)
      {
      pageHeadingImage.setAttribute("src", imageURI);
      }

    Element contents = ownerDocument.createElement("td");

    Element div = ownerDocument.createElement("div");
    div.setAttribute("class", "pageHeading");

    // The external style nests the icon inside the heading div, while the internal style puts it
    // in its own table cell before the contents cell.
    if (isExternalStyle)
      {
      Element container = ownerDocument.createElement("div");
      container.setAttribute("class", "pageHeadingIconContainer");

      // Add image
      pageHeadingImage.setAttribute(
        "class", "pageHeadingIcon");
      if (validImage)
        {
        container.appendChild(pageHeadingImage);
        } // If there is no image then render (for BIDI) a non-breakable space
      else
        {
        // The space goes into the heading div rather than the icon container, keeping text
        // direction stable for bidirectional text.
        PlayerUtils.appendNbsp(div);
        }

      div.appendChild(container);
      }
    else
      {
      Element container = ownerDocument.createElement("td");
      container.setAttribute("class", "pageHeadingIcon");

      // Add image
      if (validImage)
        {
        container.appendChild(pageHeadingImage);
        } // If there is no image then render a non-breakable space
      else
        {
        PlayerUtils.appendNbsp(container);
        }

      // The icon cell is appended to the row before the contents cell, so it renders to the left
      // in left-to-right layouts.
      row.appendChild(container);
      }

    // BIDI support
    if (BidiUtils.isBidi())
      {
      // The heading direction is derived from the title text itself.
      BidiUtils.setDirForCaption(div, pageTitle);
      }

    // Links are added before the headings, so in the external style they come first inside the
    // heading div; in the internal style they come first in the contents cell.
    addPolicyLegislationLinks(component, rendererContext, rendererContract,
      documentFragment, pageTitle, div, contents, isExternalStyle, inModal);

    /*
     * Add heading and description.
     */

    Element heading = ownerDocument.createElement("h2");
    // The h2 id and the h3 id below are fixed, so only one tab-style title should exist per page.
    heading.setAttribute("id", "pageTitleHeading");
    PlayerUtils.appendRichText(heading,
      pageTitle, rendererContext, rendererContract);
    div.appendChild(heading);

    // Add the subtitle heading
    String pageSubTitle = getPageSubtitle(component, rendererContext);
    Element pageSubtitleHeading = ownerDocument
        .createElement("h3");
    pageSubtitleHeading.setAttribute("id",
      "pageSubtitleHeading");
    PlayerUtils.appendRichText(pageSubtitleHeading,
      pageSubTitle, rendererContext, rendererContract);
    div.appendChild(pageSubtitleHeading);

    contents.appendChild(div);

    Element description =
      ownerDocument.createElement("div");
    description.setAttribute("class", "pagedescription");
    String text = getPageDescription(component, rendererContext);

    // BIDI support
    if (BidiUtils.isBidi())
      {
      // Direction is resolved from the description text, so each description can differ from the
      // page direction.
      description.setAttribute("dir",
        BidiUtils.getResolvedBaseTextDirection(text));
      }

    PlayerUtils.appendRichText(description,
      text, rendererContext, rendererContract);

    contents.appendChild(description);

    row.appendChild(contents);
    pageHeadingTable.appendChild(row);

    documentFragment.appendChild(pageHeadingTable);
    } // renderForTab

  /**
   * Adds the policy and legislation links and the print item to the page
   * title.
   *
   * @param component
   * The page title component.
   * @param rendererContext
   * The renderer context.
   * @param rendererContract
   * The renderer contract.
   * @param documentFragment
   * The document fragment in which the page title is rendered.
   * @param pageTitle
   * The page title, used in the link descriptions.
   * @param div
   * The page heading div, which holds the links in the external style.
   * @param contents
   * The table cell which holds the links in the internal style.
   * @param isExternalStyle
   * Whether the external style is used.
   * @param inModal
   * Whether the page is rendered in a modal.
   */
   private void addPolicyLegislationLinks(Component component,
     final RendererContext rendererContext,
     final RendererContract rendererContract,
     DocumentFragment documentFragment, final String pageTitle, Element div,
     Element contents,
     boolean isExternalStyle, boolean inModal) throws ClientException, DataAccessException, PlugInException
     {

     Document ownerDocument = documentFragment.getOwnerDocument();

     // Get the policy and legislation properties. If they are extern- alized we
     // need to replace them with the location specific content.
     String policyURL =
       PlayerUtils.unpackText(
         (String) component.getParameters().get("policy"),
         rendererContext, getLocale());
     String legislationURL =
       PlayerUtils.unpackText(
         (String) component.getParameters().get(
           "legislation"), rendererContext, getLocale());

     // Determine if print button is enabled
     Boolean showPrint = PlayerUtils.showPrintItem(rendererContext, this);

     // A null or empty URL after unpacking means no link is rendered.
     boolean havePolicy = (policyURL != null) && (policyURL.length() > 0);
     boolean haveLegislation =
       (legislationURL != null) && (legislationURL.length() > 0);

     // Add a div in which to place the links
     Element linkDiv = ownerDocument.createElement("div");
     linkDiv.setAttribute("class", "Links");
     if (havePolicy)
       {

       /*
        * We set the target to _blank so that the link always opens in a
        * new window.
        */

       Element policyAnchor = ownerDocument.createElement("a");
       // Set the href of the link.
       RendererUtils.setHrefOnElement(policyAnchor, policyURL);
       // "_blank" opens policy content in a new window so the user keeps their place in the
       // script.
       policyAnchor.setAttribute("target", "_blank");

       // If the user has defined the policy image for the page then use the
       // specific class definition.
       if (PlayerUtils.havePolicyImageProperties(rendererContext, this))
         {
         policyAnchor.setAttribute("class",
           "policyQuestionPageLink");
         }
       else
         {
         policyAnchor.setAttribute("class",
           "policyQuestionPageLinkDefault");
         }

       // tabindex 0 keeps the link in the keyboard tab order even though the href is set through a
       // helper.
       policyAnchor.setAttribute("tabindex", "0");
       String linkText =
         PlayerUtils
           .getConfigurationProperty(IEGPropertyName.PROP_POLICY_LABEL, rendererContext,
             this);

       // Add the description attribute to the link if specified.
       String linkDescription =
         PlayerUtils
           .substituteArgs(
             PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_POLICY_DESC,
               rendererContext, this), getLocale(), pageTitle);

       if ((linkDescription != null) && (linkDescription.length() > 0))
         {
         // Markup is stripped because a title attribute shows plain text only.
         linkDescription = PlayerUtils.stripMarkup(linkDescription);
         policyAnchor.setAttribute("title", linkDescription);
         }
       linkDiv.appendChild(policyAnchor);
       PlayerUtils.appendTextNode(policyAnchor, linkText);
       // A divider is added only in the external style and only when another item follows, so no
       // trailing divider appears.
       if (isExternalStyle && (haveLegislation || showPrint))
         {
         addLinkDivider(ownerDocument, rendererContext, rendererContract, linkDiv);
         }
       }

     if (haveLegislation)
       {
       Element legislationAnchor = ownerDocument.createElement("a");
       // Set the href of the link.
       RendererUtils.setHrefOnElement(legislationAnchor,
         legislationURL);
       legislationAnchor.setAttribute("target", "_blank");

       // If the user has defined the legislation image for the page then use
       // the specific class definition.
       if (PlayerUtils.haveLegislationImageProperties(rendererContext, this))
         {
         legislationAnchor.setAttribute("class",
           "legislationQuestionPageLink");
         }
       else
         {
         legislationAnchor.setAttribute("class",
           "legislationQuestionPageLinkDefault");
         }

       legislationAnchor.setAttribute("tabindex", "0");

       String linkText =
         PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_LEGISLATION_LABEL,
           rendererContext, this);

       // Add the description attribute to the link if specified.
       String linkDescription =
         PlayerUtils.substituteArgs(PlayerUtils
           .getConfigurationProperty(IEGPropertyName.PROP_LEGISLATION_DESC, rendererContext,
             this), getLocale(), pageTitle);
       if ((linkDescription != null) && (linkDescription.length() > 0))
         {
         linkDescription = PlayerUtils.stripMarkup(linkDescription);
         legislationAnchor.setAttribute("title", linkDescription);
         }
       linkDiv.appendChild(legislationAnchor);
       PlayerUtils.appendTextNode(legislationAnchor, linkText);

         // Only print can follow legislation, so the divider depends on showPrint alone.
         if (isExternalStyle && showPrint)
           {
           addLinkDivider(ownerDocument, rendererContext, rendererContract, linkDiv);
           }
       } // if (haveLegislation)

     // Add print button to the page title
     PlayerUtils.addPrintItem(rendererContext, documentFragment, linkDiv, this, isExternalStyle);

     // Add a blank anchor within the Links <div> if no content has been
     // rendered.
     if (!linkDiv.hasChildNodes())
       {
       // Add a blank anchor within the <div> to ensure it is rendered.
       Element blankAnchor = ownerDocument.createElement("a");
       // An empty anchor keeps the Links div non-empty so it still takes up layout space.
       linkDiv.appendChild(blankAnchor);
       }

     // Place the links in the heading div for the external style, otherwise
     // in the contents cell.
     if (isExternalStyle)
       {
       div.appendChild(linkDiv);
       }
     else
       {
       contents.appendChild(linkDiv);
       } // else internal rendering

   }

  /**
   * Render the title, subtitle, and description to the page in a modal.
   *
   * @param component
   * The page title component
   * @param documentFragment
   * The document fragment in which the page title is to be rendered.
   * @param rendererContext
   * The renderer context
   * @param rendererContract
   * The renderer contract.
   * @throws ClientException
   * Exception thrown by rendering functions.
   * @throws DataAccessException
   * Exception thrown by accessing data model data.
   * @throws PlugInException
   * Exception thrown during retrieval of externalized string.
   */
  private void renderForModal(
    final Component component,
    DocumentFragment documentFragment,
    final RendererContext rendererContext,
    final RendererContract rendererContract) throws ClientException,
      DataAccessException, PlugInException
    {
    Document ownerDocument = documentFragment.getOwnerDocument();

    Element div = documentFragment.getOwnerDocument().createElement("div");

    // Add the title of the page

    Element pageTitleHeading =
      ownerDocument.createElement("h2");
    String pageTitle = getPageTitle(component, rendererContext);
    // The modal title has no id, so it does not clash with the tab heading id.
    pageTitleHeading.setAttribute("class", "collapse");
    PlayerUtils.appendRichText(pageTitleHeading,
      pageTitle, rendererContext, rendererContract);
    div.appendChild(pageTitleHeading);

    // Add the subtitle heading
    String pageSubTitle = getPageSubtitle(component, rendererContext);
    Element pageSubtitleHeading =
      ownerDocument.createElement("h3");
    pageSubtitleHeading.setAttribute("id",
      "pageSubtitleHeading");
    PlayerUtils.appendRichText(pageSubtitleHeading, pageSubTitle,
      rendererContext, rendererContract);
    div.appendChild(pageSubtitleHeading);

    // Add the page description
    Element description = ownerDocument.createElement("p");
    description.setAttribute("class", "pagedescriptionModal");
    PlayerUtils.appendRichText(description,
      getPageDescription(component, rendererContext), rendererContext,
      rendererContract);
    div.appendChild(description);

    documentFragment.appendChild(div);
    }

  /**
   * Get the page title, unpacked for the current locale.
   *
   * @param component
   * The page title component.
   * @param rendererContext
   * The renderer context.
   * @return <code>String</code>
   * The page title.
   */
  private String getPageTitle(
    final Component component,
    final RendererContext rendererContext)
    {

    return PlayerUtils.unpackText(component.getTitle(),
      rendererContext, getLocale());
    }

  /**
   * Get the page subtitle from the <code>subtitle</code> property, unpacked
   * for the current locale.
   *
   * @param component
   * The page title component.
   * @param rendererContext
   * The renderer context.
   * @return <code>String</code>
   * The page subtitle.
   */
  private String getPageSubtitle(
    final Component component,
    final RendererContext rendererContext)
    {
    return PlayerUtils.unpackText(
      (String) component.getParameters().get("subtitle"),
      rendererContext, getLocale());
    }

  /**
   * Resolve the page description, unpacked for the current locale.
   *
   * @param component
   * The page title component.
   * @param rendererContext
   * The renderer context.
   * @return <code>String</code>
   * The page description.
   */
  private String getPageDescription(
    final Component component,
    final RendererContext rendererContext)
    {

    return PlayerUtils.unpackText(component.getDescription(),
      rendererContext, getLocale());
    }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException

  {
    // The renderer rejects configurations that do not define the image width property.
    return super.acceptConfiguration()
      && getProperty(
        IEGPropertyName.PROP_IMAGE_WIDTH_PROP.getPropertyName())
          != null;
  }

  /**
   * Method that returns the page title data.
   *
   * @param component
   * The title component.
   * @param rendererContext
   * Renderer context.
   * @param iegEngineResponse
   * IEG engine response object (unused)
   * @return PageTitleData.
   * The data necessary to render the page title.
   * @throws DataAccessException
   * Exception accessing data model data.
   * @throws ClientException
   * Rendering exception.
   */
  public PageTitleData getPageTitleData(
    Component component,
    RendererContext rendererContext,
    IEGEngineResponse iegEngineResponse) throws DataAccessException,
      ClientException

  {

    // The values mirror those renderForTab writes into the DOM, returned here as data instead.
    String pageTitle =
      PlayerUtils.unpackText(component.getTitle(), rendererContext,
        getLocale());

    String pageSubTitle =
      getPageSubtitle(component, rendererContext);

    String pageDescription =
      PlayerUtils.unpackText(component.getDescription(),
        rendererContext, getLocale());

    // Default value for the image.
    String writeURL = null;

    // Resolve the image URI. If no image is specified, use a generic image.
    String imageURI =
      (String) component.getParameters().get("image");

    // As in renderForTab, an image that cannot be resolved leaves writeURL null instead of
    // failing.
    boolean validImage = true;
    if (imageURI == null)
      {
      imageURI = rendererContext.getApplicationResourceURI(
          DEFAULT_TITLE_IMAGE, getLocale());
      }
    else
      {
        try
          {
          imageURI = rendererContext.getApplicationResourceURI(imageURI,
            getLocale());
          }
        catch (Exception invalidImage)
          {
          validImage = false;
          }
      } // else
    if (validImage)
      {
      writeURL = imageURI;
      }

    // Obtain the location of the policy and legislation.
    String policyURL =
      PlayerUtils.unpackText(
        (String) component.getParameters().get("policy"),
        rendererContext, getLocale());

    String legislationURL =
      PlayerUtils.unpackText(
        (String) component.getParameters().get(
          "legislation"), rendererContext, getLocale());

    // Determine if print button is enabled
    Boolean showPrint = PlayerUtils.showPrintItem(rendererContext, this);

    // Define default values.
    String linkDescription = null;
    String linkText = null;

    // The description and label stay null when there is no policy URL, and the same holds for
    // legislation below.
    if (policyURL != null && policyURL.length() > 0)
      {
      linkDescription = PlayerUtils
          .substituteArgs(PlayerUtils
              .getConfigurationProperty(
                IEGPropertyName.PROP_POLICY_DESC, rendererContext, this),
            getLocale(), pageTitle);
      linkText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_POLICY_LABEL, rendererContext, this);
      }

    String legislationDescription = null;
    String legislationText = null;

    if (legislationURL != null && legislationURL.length() > 0)
      {
      legislationDescription = PlayerUtils
          .substituteArgs(PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_LEGISLATION_DESC, rendererContext, this),
            getLocale(), pageTitle);

      legislationText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_LEGISLATION_LABEL, rendererContext, this);
      }

    // Get the print label and description from the properties
    String printText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_PRINT_LABEL_PROP, rendererContext, this);
    String printDescription = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_PRINT_DESC_PROP, rendererContext, this);

    // The print text and description are always read, whether or not showPrint is set.
    PageTitleData titleData =
      new PageTitleData(pageTitle, pageSubTitle, pageDescription, writeURL,
        linkText, policyURL, linkDescription, legislationText,
        legislationURL, legislationDescription, showPrint, printText, printDescription);

    return titleData;
  }

  //
  // Creates the <span> tag that separates the links.
  //
  private void addLinkDivider(
    final Document ownerDocument,
    final RendererContext rendererContext,
    final RendererContract rendererContract,
    final Element linkDiv) throws ClientException, DataAccessException, PlugInException
    {
    Element linkDivider =
      ownerDocument.createElement("span");
    linkDivider.setAttribute("class", "linksDivider");
    // The divider is decorative and hidden from assistive technology.
    linkDivider.setAttribute("aria-hidden", "true");

    // Ensure this element is not focusable using keyboard
    linkDivider.setAttribute("tabindex", "-1");

    // The bar is written as rich text like the other page-title content.
    PlayerUtils.appendRichText(linkDivider, "|", rendererContext, rendererContract);

    linkDiv.appendChild(linkDivider);
    }

  /**
   * The name of the default title image.
   */
  private static final String DEFAULT_TITLE_IMAGE =
    "title_generic.png";
  }
