package norvora.ieg.player;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.internal.DefaultField;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.plugin.ClientPlugInException;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This component renderer renders cluster and list containers. It adds the
 * cluster title and description (if present) and then delegates rendering of
 * the children to a different component renderer.
 */
public class ContentHeadingRenderer extends AbstractComponentRenderer {

  private final static String kRenderBody = "render-body";
  private final static String kRenderHelp = "render-help";
  private final static String kHrefHelpPrefix = "#help-";

  // CSS class name constants

  private final static String kClassClusterHeadingTable =
    "clusterHeadingTable";

  private final static String kClassClusterHeadingTableNoEditOrHelp =
    "clusterHeadingTableNoEditOrHelp";

  private final static String kClassListNotStyledAsCluster =
    "listNotStyledAsCluster";

  private final static String kClassTitleWithNoHelpOrEditLink =
    "titleWithNoHelpOrEditLink";

  private final static String kClassRowWithInfoMessageBorder =
    "rowWithInfoMessageBorder";

  private final static String kClassInfoMessageAlignBottom =
    "infoMessage-align-bottom";

  private final static String kClassListTitleCell =
    "listTitleCell";

  private final static String kClassListTitleWithInfoMessage =
    "listTitleWithInfoMessage";

  private final static String kClassClusterTitle =
    "clusterTitleContainer";

  private final static String kClassTitleWithHelp =
    "titleWithHelp";

  private final static String kClassHelpCell = "helpCell";

  private final static String kClassHelpCellWithEditLink =
    "helpCellWithEditLink";

  private final static String kClassListHeaderAsCluster =
    "listHeaderAsCluster";

  private final static String kClassListHeaderAsClusterWithAddLink =
    "listHeaderAsClusterWithAddLink";

  private final static String kClassListHeaderAsClusterWithExpandCollapse =
    "listHeaderAsClusterWithExpandCollapse";
  private final static String kClassListDescAsCluster =
    "listDescHeaderAsCluster";

  private final static String kClassListHeadingTable = "listHeadingTable";

  private final static String kClassDescHeader = "desc-header";

  private final static String kClassClusterEditLink = "clusterEditLink";

  private final static String kClassClusterEditLinkWithImage =
    "clusterEditLinkWithImage";

  private final static String kClassClusterInfoMessageCell =
    "infoMessage-cell";

  private final static String kClassInfoMessageConditionalCluster =
    "infoMessage-conditional-cluster";

  private final static String kClassClusterInfoMessageCellWithLinks =
    "infoMessage-cell-with-links";

  private final static String kClassInfoMessageWithListHeaderAsCluster =
    "infoMessage-WithListHeaderAsCluster";

  private final static String kClassInfoMessageListAsClusterTable =
    "infoMessage-listAsClusterTable";


  private final static String kClassOpenHelpLink =
    "openHelpLink openHelpLinkDisplayCluster bhv-open";

  private final static String kClassConditional = "conditional";

  private final static String kClassAndCell = "addCell";

  private final static String kClassCommand = "command";

  private final static String kClassListAddLink = "listAddLink";

  private final static String kClassListSelect = "listSelect";

  private final static String kClassListSelectDiv = "listSelect-div";

  private final static String kClassListSelectSpan = "listSelect-span";

  private final static String kClassActionSet = "actionSet";

  private final static String kClassAddToListImage = "addToListImage";


  private final static String kClassAddToListLink = "addToListLink";

  private final static String kClassAddToListLinkText =
    "addToListLinkText";

  private static final String kDialogIDPrefix = "clusterDialogHelp-";

  private static final String kListSuffix = "-list";

  private static final String kStyleAddPaddingRight = "padding-right: 20px";

  private static final String kStyleAddPaddingLeft = "padding-left: 20px";

  private static final String kHoverHelpTooltipDefaultPosition =
    "idx.widget.HoverHelpTooltip.defaultPosition=['below']";

  private static final String kOnMouseOver = "onmouseover";

  private static final String kHoverHelpTooltip =
    "idx.widget.HoverHelpTooltip";

  private static final String kForceFocus = "'], forceFocus: true";

  private static final String kConnectId = "connectId: ['";

  private static int stIDSeed = 0;

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.util.client.view.AbstractComponentRenderer#render(norvora.util.client
   * .model.Component, org.w3c.dom.DocumentFragment,
   * norvora.util.client.view.RendererContext,
   * norvora.util.client.view.RendererContract)
   */
  @Override
  public void render(Component pComponent, DocumentFragment pFragment,
    final RendererContext pContext, RendererContract pContract)
    throws ClientException, DataAccessException, PlugInException {

    Component informationalMessageComponent = null;

    // The static seed gives each render call its own number, shared by everything in that call.
    // For example, seed 4 becomes 5, so the help anchor is "#help-5", the inline help target is
    // "help-5" and the dialog ID is "clusterDialogHelp-5". The link and its target only resolve to
    // each other if they share this number.
    int idCounter = ++stIDSeed;

    Element desc = null;

    boolean isExternal = PlayerUtils.isExternalStyle(pContext, this);

    boolean styleListAsCluster = false;

    boolean renderingList = false;
    boolean renderingRelationshipSummaryList = false;
    String componentStyle = pComponent.getStyle().getName();

    if (componentStyle.equals("list-layout")) {
      renderingList = true;

    } else if (componentStyle.equals("ieg-relationship-summary-list")) {
      renderingRelationshipSummaryList = true;
    }

    boolean isHighContrastMode =
      PlayerUtils.isHighContrastMode(pContext);

    // Lists and relationship summary lists get a heading only when the list-as-cluster property is
    // exactly "true". Otherwise they skip the wrapper div, title, description and add link and
    // render just the body.
    if (renderingList || renderingRelationshipSummaryList) {
      styleListAsCluster = "true".equals(PlayerUtils
        .getConfigurationProperty(
          IEGPropertyName.PROP_STYLE_LIST_AS_CLUSTER, pContext, this));

      if (!styleListAsCluster) {
        renderBody(pComponent, pFragment, pContext, pContract);
        return;
      }
    }

    // Get the response element, containing status information
    String iegResponsePath = pComponent.getParameters().getWithDefault(
      "ieg-response-path");

    IEGEngineResponse iegResponse = null;

    // With no response path the response stays null. Edit and add links read the sync token from
    // it, so components carrying those links need a response path.
    if (iegResponsePath != null) {
      iegResponse = new IEGEngineResponse(pContext.getDataAccessor().get(
        new DefaultPath(new String[] {iegResponsePath})));
    }

    boolean isHelpDialog = "true".equalsIgnoreCase(PlayerUtils
      .getConfigurationProperty(
        IEGPropertyName.PROP_SHOW_CLUSTER_HELP_DIALOG_PROP, pContext,
        this));

    // Root is either the new wrapper div or the caller's fragment itself. Every later step appends
    // to root, so the order of the appends below is the order of the output markup.
    Node root;

    /**
     * We need to make a decision whether to render a wrapper div or not for
     * this cluster component. We will examine the omit-wrapper-div property to
     * make this decision.
     */
    if (!"true".equals(getProperty(IEGPropertyName.PROP_OMIT_WRAPPER_DIV
      .getPropertyName()))) {

      // Wrapper div is applicable. Render it to the cluster fragment first.
      Element div = pFragment.getOwnerDocument().createElement("div");

      // Determine a CSS class to apply to the wrapper div
      String divClass = getProperty(IEGPropertyName.PROP_WRAPPER_DIV_CLASS
        .getPropertyName());

      // The conditional marker is only added when a wrapper class is configured. A conditional
      // component with no configured class gets no class attribute at all, but still gets
      // aria-live below.
      if (divClass != null && divClass.length() > 0) {

        // Determine if div should be marked as conditional
        divClass = addConditionalClass(pComponent, divClass);

        // Apply CSS class to the wrapper div
        div.setAttribute("class", divClass);
      }

      if (isConditional(pComponent)) {

        // Mark the wrapper div as a live region
        div.setAttribute("aria-live", "assertive");
      }

      // Determine an ID to apply to the wrapper div
      if (pComponent.getID() != null)
        div.setAttribute("id", pComponent.getID());

      root = div;
      pFragment.appendChild(div);

    } else {

      /**
       * Since no wrapper div is applicable, render the children of the
       * component directly to the fragment.
       */
      root = pFragment;
    }

    Element h3 = null;
    // The heading element is always created, even when it is never attached. For list-layout
    // components this same element is passed to the add-link methods, which fill and place it.
    h3 = pFragment.getOwnerDocument().createElement("h3");

    if (renderingList || renderingRelationshipSummaryList) {
      h3.setAttribute("class", kClassListHeaderAsCluster);
    }

    // Render the cluster title
    String titleText = "";

    if (pComponent.getTitle() != null) {
      titleText = PlayerUtils.unpackText(pComponent.getTitle(), pContext,
        getLocale());
    }

    boolean hasHelpText = hasHelpText(pComponent, pContext);
    boolean hasEditLink = hasEditLink(pComponent);
    boolean hasExpandCollapseToggle = hasExpandCollapseToggle(pComponent);
    boolean hasAdditionalLinks = hasHelpText || hasEditLink;

    if (renderingList || renderingRelationshipSummaryList) {
      // A list-layout title is not rendered here; the add-link methods render it later. A
      // relationship summary list without a title gets no heading and no expand/collapse section.
      if (titleText != null && titleText.length() > 0 && !renderingList) {

        PlayerUtils.appendRichText(h3, titleText, pContext, pContract);
        if (renderingRelationshipSummaryList) {


          DocumentFragment informationalMessageFragment = null;
          Object userObject = pComponent.getUserObject();
          // The message is rendered into a detached fragment so the expand/collapse helper can
          // place it inside the title bar rather than at root.
          if (userObject instanceof IEGEngineResponseInformationalMessageElement) {
            IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage =
              (IEGEngineResponseInformationalMessageElement)userObject;
            informationalMessageComponent = PlayerUtils
              .getInformationalMessageComponent(pContext, hasEditLink, false,
                styleListAsCluster,
                iegEngineResponseInformationalMessage);

            if (informationalMessageComponent != null) {
              informationalMessageFragment = pFragment
                .getOwnerDocument().createDocumentFragment();
              pContext.render(informationalMessageComponent,
                informationalMessageFragment,
                pContract.createSubcontract());
            }
          }
          /*
           * This call will render the children of the relationship summary
           * component
           * in a collapsible section below the given expand/collapse title and
           * description.
           */
          StringBuilder parentTitleBarExtraClassNames =
            new StringBuilder(
              "expand-relationship-summary-list");
          // The class list always begins with "expand-relationship-summary-list". It ends with
          // exactly one of the external or internal suffixes, for example
          // "expand-relationship-summary-list relationship-summary-list-as-cluster
          // external-relationship-summary-list".
          if (styleListAsCluster) {
            parentTitleBarExtraClassNames
              .append(" relationship-summary-list-as-cluster");
          }
          if (isExternal) {
            parentTitleBarExtraClassNames
              .append(" external-relationship-summary-list");
          } else {
            parentTitleBarExtraClassNames
              .append(" internal-relationship-summary-list");
          }
          PlayerUtils.addExpandCollapseFeature(
            pFragment.getOwnerDocument(), pComponent, pContext, this, h3,
            null, root, parentTitleBarExtraClassNames.toString(),
            informationalMessageFragment, isExternal, styleListAsCluster);
        } else {
          root.appendChild(h3);
        }
      }
    } else {
      // For ordinary clusters the message is requested with the additional-links flag, so its
      // layout can account for an edit or help cell beside it.
      Object userObject = pComponent.getUserObject();
      if (userObject instanceof IEGEngineResponseInformationalMessageElement) {
        IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage =
          (IEGEngineResponseInformationalMessageElement)userObject;
        informationalMessageComponent = PlayerUtils
          .getInformationalMessageComponent(pContext, hasAdditionalLinks,
            true, false, iegEngineResponseInformationalMessage);
      }
      Element informationalMessageCell = null;
      // There is no edit link, no help text and no expand/collapse toggle, so
      // no need for a heading table
      if (!hasAdditionalLinks && !hasExpandCollapseToggle) {

        if (titleText != null && titleText.length() > 0) {

          if (informationalMessageComponent != null) {
            // Create a table for the title and informational message
            Element clusterHeadingTable =
              pFragment.getOwnerDocument().createElement("table");
            clusterHeadingTable.setAttribute("class",
              kClassClusterHeadingTableNoEditOrHelp);
            Element row =
              pFragment.getOwnerDocument().createElement("tr");
            // The row class is built by concatenation and may begin with a space. For example, an
            // internal non-conditional cluster gives " rowWithInfoMessageBorder". An external
            // conditional cluster gives "infoMessage-conditional-cluster
            // infoMessage-align-bottom".
            String rowClass = "";
            // Table cell to contain title
            Element titleCell =
              pFragment.getOwnerDocument().createElement("td");
            titleCell.setAttribute("class", kClassClusterTitle);

            if (isConditional(pComponent) && isExternal) {
              rowClass =
                rowClass.concat(kClassInfoMessageConditionalCluster);
            }
            // Title
            h3.setAttribute("class", kClassTitleWithNoHelpOrEditLink);
            PlayerUtils.appendRichText(h3, titleText, pContext, pContract);

            titleCell.appendChild(h3);
            // Add the title cell to the row
            row.appendChild(titleCell);
            // Add the table row to the table
            clusterHeadingTable.appendChild(row);



            DocumentFragment informationalMessageFragment =
              pFragment.getOwnerDocument().createDocumentFragment();
            pContext.render(informationalMessageComponent,
              informationalMessageFragment,
              pContract.createSubcontract());

            // Cells to contain informational message
            informationalMessageCell =
              pFragment.getOwnerDocument().createElement("td");

            if (!isExternal) {
              rowClass =
                rowClass.concat(" " + kClassRowWithInfoMessageBorder);
            } else {
              rowClass =
                rowClass.concat(" " + kClassInfoMessageAlignBottom);
            }
            informationalMessageCell
              .appendChild(informationalMessageFragment);

            // Add the informational message cell to the row
            row.appendChild(informationalMessageCell);
            // The row class is set only after both cells exist because it depends on the
            // external/internal choice made just above.
            row.setAttribute("class", rowClass);
            // Add the table to the root
            root.appendChild(clusterHeadingTable);

          } else {
            // No informational message component so append the cluster title
            // and omit all the other markup

            PlayerUtils.appendRichText(h3, titleText, pContext, pContract);
            root.appendChild(h3);
          }
        }
      } else {

        Element clusterHeadingTable =
          pFragment.getOwnerDocument().createElement("table");

        // This branch is reached only for components that are not lists, where styleListAsCluster
        // is still false. The table class is therefore always "clusterHeadingTable
        // listNotStyledAsCluster".
        StringBuffer className = new StringBuffer();
        className.append(kClassClusterHeadingTable).append(" ");

        if (!styleListAsCluster) {
          className.append(kClassListNotStyledAsCluster);
        }

        clusterHeadingTable.setAttribute("class", className.toString());

        Element row = pFragment.getOwnerDocument().createElement("tr");
        // This default row class is replaced below for external conditional clusters that carry a
        // message.
        row.setAttribute("class", kClassRowWithInfoMessageBorder);

        clusterHeadingTable.setAttribute("role", "presentation");

        if (titleText != null && titleText.length() != 0) {

          // Title
          PlayerUtils.appendRichText(h3, titleText, pContext, pContract);

          Element titleCell =
            pFragment.getOwnerDocument().createElement("td");
          titleCell.appendChild(h3);
          row.appendChild(titleCell);

          if (informationalMessageComponent != null) {

            DocumentFragment informationalMessageFragment =
              pFragment.getOwnerDocument().createDocumentFragment();
            pContext.render(informationalMessageComponent,
              informationalMessageFragment,
              pContract.createSubcontract());


            titleCell.setAttribute("class", kClassClusterTitle);



            if (isConditional(pComponent) && isExternal) {
              // This overwrites the default border class rather than adding to it.
              row.setAttribute("class",
                kClassInfoMessageConditionalCluster);
            }

            // Cells to contain informational message

            informationalMessageCell =
              pFragment.getOwnerDocument().createElement("td");

            if (isExternal) {
              informationalMessageCell
                .setAttribute("class",
                  kClassClusterInfoMessageCellWithLinks);
            }
            informationalMessageCell
              .appendChild(informationalMessageFragment);
          }
        }
        // The class is set even when the title is empty. In that case the heading is not attached
        // anywhere.
        h3.setAttribute("class", kClassTitleWithHelp);
        Element helpCell =
          pFragment.getOwnerDocument().createElement("td");

        // Add a wrapper div to the cell in high contrast mode
        if (isHighContrastMode && isExternal) {
          // The wrapper is added before the edit or help content, so it is always the first child
          // of the cell.
          createHighContrastWrapperDiv(helpCell);
        }


        // An edit link takes precedence over the help link in this cell. Inline help text is still
        // rendered further down when help exists and the dialog is not used.
        if (hasEditLink) {

          addEditLink(helpCell, pContext, pComponent, titleText,
            iegResponse);

          helpCell.setAttribute("class", kClassHelpCellWithEditLink);
        } else if (hasHelpText) {

          helpCell.setAttribute("class", kClassHelpCell);

          if (!isHelpDialog) {
            addHelpLink(helpCell, pContext, titleText, idCounter,
              isExternal, isHighContrastMode);
          }

          else {

            ComponentBuilder<Container> cBuilder =
              (ComponentBuilder)ComponentBuilderFactory.createContainerBuilder();
            // The copy carries the cluster's content. The dialog-specific parameters set next tell
            // the help renderer to produce dialog content tied to this dialog ID.
            cBuilder.copy(pComponent);

            String dialogID = kDialogIDPrefix + idCounter;
            cBuilder.setParameter("help-link",
              dialogID);
            cBuilder.setParameter("isDialogHelp",
              "true");

            // Render the contents of the help dialog
            PlugIn helpRenderer = getLocalPlugIn(kRenderHelp);

            DocumentFragment helpFragment =
              pFragment.getOwnerDocument().createDocumentFragment();
            renderLocal((AbstractComponentRenderer)helpRenderer,
              kRenderHelp, cBuilder.getComponent(), helpFragment,
              pContext, pContract.createSubcontract());

            // Add the generated content to the dialog element
            Element helpDiv =
              HelpUtility.createHelpDiv(pFragment.getOwnerDocument(),
                helpFragment, dialogID, isExternal);
            helpCell.appendChild(helpDiv);

            String moreInfoTitleText = "";

            // An empty title uses the generic description. Otherwise the title is trimmed and
            // substituted into the contextual description.
            if (titleText.equals("")) {
              moreInfoTitleText = PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MORE_INFO_DESC_PROP, pContext,
                this);
            } else {

              moreInfoTitleText =
                PlayerUtils.substituteArgs(PlayerUtils
                  .getConfigurationProperty(
                    IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP,
                    pContext, this), getLocale(), titleText.trim());
            }

            // Create hyperlink to choice info and provide dialog trigger
            Element helpIcon =
              HelpUtility.createHelpIcon(pFragment.getOwnerDocument(),
                dialogID, null, moreInfoTitleText, isExternal, pContext,
                this);

            // Add padding to the icon depending on the text direction
            if (!moreInfoTitleText.equals("")) {

              // The padding goes on the side facing the following content: left in right-to-left
              // locales, right otherwise. No padding is added when there is no description.
              Boolean isRtl =
                "rtl".equals(PlayerUtils
                  .getHtmlPresentationDirection(getLocale()));

              if (isRtl) {
                helpIcon.setAttribute("style",
                  kStyleAddPaddingLeft);
              } else {
                helpIcon.setAttribute("style",
                  kStyleAddPaddingRight);
              }
            }
            helpCell.appendChild(helpIcon);
          }
        }
        // The cell order is title, message, help or edit, then toggle. The message cell exists
        // only when a title was rendered.
        if (informationalMessageCell != null) {
          row.appendChild(informationalMessageCell);
        }

        // The help cell is attached only when it can hold something. A high contrast wrapper alone
        // never adds an empty cell.
        if (hasHelpText || hasEditLink) {
          row.appendChild(helpCell);
        }
        // The toggle needs a title because its aria-label is built from it.
        if (hasExpandCollapseToggle && titleText != null && titleText.length() != 0) {
          createExpandCollapseToggle(pComponent, pFragment, pContext, iegResponse, titleText, row);

        }
        clusterHeadingTable.appendChild(row);
        root.appendChild(clusterHeadingTable);
      }
    }

    // Inline help is rendered after the heading for non-list clusters only, and only when no
    // dialog is used. Its "help-N" link uses the same number as the "#help-N" anchor from
    // addHelpLink.
    if (!renderingList && !renderingRelationshipSummaryList && hasHelpText
      && !isHelpDialog) {

      // Render the help text

      // Render the contents of the help container
      ContainerBuilder cBuilder =
        ComponentBuilderFactory.createClusterBuilder();
      cBuilder.copy(pComponent);

      String helpLink = "help-" + idCounter;
      cBuilder.setParameter("help-link", helpLink);

      // Render the help
      PlugIn helpRenderer = getLocalPlugIn(kRenderHelp);

      DocumentFragment helpFragment =
        pFragment.getOwnerDocument().createDocumentFragment();
      renderLocal((AbstractComponentRenderer)helpRenderer, kRenderHelp,
        cBuilder.getComponent(), helpFragment, pContext,
        pContract.createSubcontract());

      // Append help generated content to the cluster
      root.appendChild(helpFragment);
    }

    // The add link is rendered after the heading and before the description. Any value of
    // grouped-rows, including an empty one, counts as grouped.
    if (renderingList) {
      String groupedRowsParam =
        pComponent.getParameters().getWithDefault("grouped-rows");
      boolean hasGroupedRows = false;
      if (groupedRowsParam != null) {
        hasGroupedRows = true;
      }

      // The hover tooltip version is used only for external style with grouped rows. All other
      // lists use the standard add link.
      if (isExternal && hasGroupedRows) {
        addListAddLinkWithHoverTooltip(pComponent, root, h3, pFragment,
          pContext, pContract, iegResponse);
      } else {
        addListAddLink(pComponent, root, h3, pFragment, pContext,
          pContract, iegResponse);
      }

    }

    // Render the cluster description
    if (pComponent.getDescription() != null
      && !"true".equals(getProperty(IEGPropertyName.PROP_OMIT_DESCRIPTION
        .getPropertyName()))) {

      String descriptionText =
        PlayerUtils.unpackText(pComponent.getDescription(), pContext,
          getLocale());
      String descriptionClass =
        (String)pComponent.getParameters().get(
          "description-css-class");

      if (descriptionText != null && descriptionText.length() > 0) {
        desc = pFragment.getOwnerDocument().createElement("div");

        if (!renderingList && !renderingRelationshipSummaryList) {
          desc.setAttribute("class", kClassDescHeader);
        } else {
          desc.setAttribute("class", kClassListDescAsCluster);
        }

        Element textContainer = desc;
        // A custom description class replaces the default one, and the text moves into a span with
        // bidirectional styling. Without a custom class the text goes straight into the div.
        if (descriptionClass != null && descriptionClass.length() > 0) {
          Element span =
            pFragment.getOwnerDocument().createElement("span");
          desc.setAttribute("class", descriptionClass);
          BidiUtils.addBTDStyle(span);
          desc.appendChild(span);
          textContainer = span;
        }
        PlayerUtils.appendRichText(textContainer, descriptionText,
          pContext, pContract);
        root.appendChild(desc);
      }
    }

    // The body is always rendered last, so it follows the heading, help, add link and description.
    PlugIn bodyRenderer = getLocalPlugIn(kRenderBody);

    DocumentFragment bodyFragment =
      pFragment.getOwnerDocument().createDocumentFragment();

    renderLocal((AbstractComponentRenderer)bodyRenderer, kRenderBody,
      pComponent, bodyFragment, pContext, pContract.createSubcontract());

    root.appendChild(bodyFragment);
  }

  /**
   * Renders the expand collapse toggle. Requires an existing row to append to.
   *
   * @param pComponent the component being rendered
   * @param pFragment the fragment in which to add the markup
   * @param pContext the rendering context
   * @param iegResponse the engine response
   * @param titleText the text for the title
   * @param htmlRow the row to which the toggle should be appended
   * @throws DataAccessException if a problem occurred
   * @throws IEGPlayerException if a problem occured
   */
  private void createExpandCollapseToggle(Component pComponent, DocumentFragment pFragment, RendererContext pContext,
                                          IEGEngineResponse iegResponse, String titleText, Element htmlRow)
    throws DataAccessException, IEGPlayerException {

    // Any value other than "true", ignoring case, means expanded. The toggle exists only when the
    // collapsed parameter is present at all.
    Boolean collapsed = Boolean.valueOf(
      pComponent.getParameters().getWithDefault("collapsed"));

    Element expandCollapseCell =
      pFragment.getOwnerDocument().createElement("td");

    expandCollapseCell
      .setAttribute("class", "expand-collapse-td");

    // The tab index and button role make the cell reachable and operable from the keyboard.
    expandCollapseCell.setAttribute("tabIndex", "0");
    expandCollapseCell.setAttribute("role", "button");

    // With an empty title the cell is built but never attached, so no toggle appears.
    if (titleText != null && !titleText.isEmpty()) {
      String toggleAriaText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_EXPAND_COLLAPSE_ARIA_LABEL_TEXT, pContext,
        this);
      // For example, a title "Income" and a label text "expand or collapse" give the aria-label
      // "Income expand or collapse".
      expandCollapseCell.setAttribute("aria-label",
        titleText + " " + toggleAriaText);
      addExpandCollapseToggle(expandCollapseCell, pContext, iegResponse,
        collapsed);
      htmlRow.appendChild(expandCollapseCell);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.client.view.AbstractComponentRenderer#acceptConfiguration()
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException {

    PlugIn plugIn = getLocalPlugIn(kRenderBody);

    // A body plug-in of the wrong kind raises an error rather than returning false. The required
    // text properties listed below only make the method return false.
    if (!"component-renderer".equals(plugIn.getName())) {

      throw new ClientPlugInException(
        -121528,
        new String[] {getClass().getName(),
          "component-renderer", kRenderBody});
    }

    // Each text property used by the edit and help links must be configured, or the configuration
    // is rejected.
    return super.acceptConfiguration()
      && getProperty(IEGPropertyName.PROP_CONFIG_RESOURCE
        .getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_EDIT_DESC_PROP
        .getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_EDIT_LABEL_PROP
        .getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_MORE_INFO_DESC_PROP
        .getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_MORE_INFO_LABEL_PROP
        .getPropertyName()) != null;
  }

  /**
   * Delegate the rendering of the children to a different component.
   *
   * @param pComponent
   * Component to render
   * @param pFragment
   * Document fragment to render into
   * @param pContext
   * Rendering context
   * @param pContract
   * Rendering contract
   */
  private void renderBody(Component pComponent, DocumentFragment pFragment,
    final RendererContext pContext, RendererContract pContract)
    throws PlugInException, ClientException, DataAccessException {

    PlugIn bodyRenderer = getLocalPlugIn(kRenderBody);

    DocumentFragment bodyFragment =
      pFragment.getOwnerDocument().createDocumentFragment();

    renderLocal((AbstractComponentRenderer)bodyRenderer, kRenderBody,
      pComponent, bodyFragment, pContext, pContract.createSubcontract());

    pFragment.appendChild(bodyFragment);
  }

  /**
   * Method to add an edit link to the heading table
   *
   * @param pEditLinkCell
   * the cell - should be modified to contain the edit link
   * @param pContext
   * the rendering context
   * @param pComponent
   * the component being rendered
   * @param pTitleText
   * the cluster title
   * @param iegResponse
   * the engine response
   * @throws DataAccessException
   * if there is a problem obtaining the process execution ID
   */
  private void addEditLink(Element pEditLinkCell,
    final RendererContext pContext, final Component pComponent,
    String pTitleText, IEGEngineResponse iegResponse)
    throws DataAccessException, IEGPlayerException {

    Element editLink =
      pEditLinkCell.getOwnerDocument().createElement("a");

    String executionID =
      pContext.getDataAccessor().get(
        ClientPaths.PARAM_PATH
          .extendPath(new String[] {"executionID"}));

    // The resulting link is "ProcessScript.do?executionID=E&action=edit&iegiid=A&synctoken=S"
    // followed by the infrastructure parameters. Here E, A and S are the execution ID, the edit
    // action ID and the sync token.
    String hrefPrefix =
      "ProcessScript.do" + "?"
        + "executionID" + "=" + executionID + "&";

    editLink.setAttribute("class", kClassClusterEditLink
      + " " + "iegNavigationLink");

    StringBuffer editHref;
    // The link ID is built from the component ID, for example "cluster-edit-link-c1". A missing
    // component ID gives "cluster-edit-link-null".
    String editLinkID =
      "cluster-edit-link-" + pComponent.getID();
    editLink.setAttribute("id", editLinkID);

    editHref = new StringBuffer(hrefPrefix);
    String editLinkActionID =
      pComponent.getParameters().getWithDefault(
        "edit-link-action-id");

    editHref.append("action").append("=")
      .append("edit").append("&")
      .append("iegiid").append("=")
      .append(editLinkActionID).append("&")
      .append("synctoken").append("=")
      .append(iegResponse.getSyncToken());
    // Add the engine parameters
    editHref.append(PlayerUtils.getInfrastructureParameters(pContext));

    editLink.setAttribute("href", editHref.toString());

    String editLinkText = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_EDIT_LABEL_PROP, pContext, this);

    // Copy the description into the anchor's title
    String editLinkTitleText = "";

    // An empty title uses the generic edit description. Otherwise the trimmed title is substituted
    // into the contextual one.
    if (pTitleText.equals("")) {
      editLinkTitleText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_EDIT_DESC_PROP, pContext, this);
    } else {

      editLinkTitleText =

        PlayerUtils.substituteArgs(PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EDIT_DESC_WITH_CONTEXT_PROP, pContext,
          this), getLocale(), pTitleText.trim());
    }

    PlayerUtils.appendText(editLink, editLinkText);

    boolean showEditLinkIcon = "true".equalsIgnoreCase(
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_CLUSTER_LINK_EDIT_SHOW_PROP, pContext,
        this));

    // The icon style replaces the base class set earlier rather than adding to it. The
    // navigation-link class is kept in both.
    if (showEditLinkIcon) {
      editLink.setAttribute("class",
        kClassClusterEditLinkWithImage + " "
          + "iegNavigationLink");
    }

    editLink.setAttribute("title", editLinkTitleText);
    pEditLinkCell.appendChild(editLink);

  }

  /**
   * Adds an expand collapse toggle
   *
   * @param expandCollapseCell the table cell in which to add the toggle
   * @param pContext the rendering context
   * @param iegResponse engine response
   * @param collapsed whether the element is initially collapsed
   * @throws DataAccessException if a problem occurred reading data
   * @throws IEGPlayerException if a problem occurred
   */
  private void addExpandCollapseToggle(Element expandCollapseCell,
    final RendererContext pContext,
    IEGEngineResponse iegResponse, Boolean collapsed)
    throws DataAccessException, IEGPlayerException {
    Element expandCollapseImg =
      expandCollapseCell.getOwnerDocument()
        .createElement("img");
    // The class reflects the initial state. Client script switches between the collapsed-element
    // and expanded-element classes.
    if (collapsed) {
      expandCollapseImg
        .setAttribute("class",
          "expand-collapse-img" + " "
            + "collapsed-element");
    } else {
      expandCollapseImg
        .setAttribute("class",
          "expand-collapse-img" + " "
            + "expanded-element");
    }

    expandCollapseImg.setAttribute("alt", PlayerUtils
      .getConfigurationProperty(
        IEGPropertyName.PROP_EXPAND_COLLAPSE_ALT_TEXT, pContext, this));

    // The configured value is a resource name appended to a relative servlet URL, for example
    // "../servlet/resource?r=name".
    String resourceUrlPrefix = "../servlet/resource?r=";
    String placeholderImage = resourceUrlPrefix + PlayerUtils
      .getConfigurationProperty(
        IEGPropertyName.PROP_EXPAND_COLLAPSE_PLACEHOLDER_IMAGE, pContext,
        this);
    expandCollapseImg.setAttribute("src",
      placeholderImage);

    expandCollapseCell.appendChild(expandCollapseImg);
  }

  /**
   * Builds the inline "more info" link. Its "#help-N" target must match the "help-N" section
   * rendered by render with the same counter.
   */
  private void addHelpLink(Element pHelpCell, final RendererContext pContext,
    String pTitleText, int pIDCounter, boolean pIsExternal,
    boolean pIsHighContrast)
    throws ClientException {

    Element openHelpLink =
      pHelpCell.getOwnerDocument().createElement("a");
    openHelpLink.setAttribute("class", kClassOpenHelpLink);
    String hashRef = kHrefHelpPrefix + pIDCounter;
    openHelpLink.setAttribute("href", hashRef);
    openHelpLink.setAttribute("role",
      "button");
    openHelpLink.setAttribute("aria-expanded", "false");

    String moreInfoTitleText = "";

    if (pTitleText.equals("")) {
      moreInfoTitleText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_MORE_INFO_DESC_PROP, pContext, this);
    } else {

      moreInfoTitleText =
        PlayerUtils.substituteArgs(
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP,
            pContext, this), getLocale(), pTitleText.trim());
    }
    // When hidden, a non-breaking space keeps the link from being empty so the image remains
    // clickable.
    boolean hideMoreInfoText = "true".equals(PlayerUtils
      .getConfigurationProperty(
        IEGPropertyName.PROP_HIDE_MORE_INFO_TEXT_PROP, pContext, this));
    if (!hideMoreInfoText) {

      String moreInfoText = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_MORE_INFO_LABEL_PROP, pContext, this);

      PlayerUtils.appendText(openHelpLink, moreInfoText);
    } else {
      PlayerUtils.appendNbsp(openHelpLink);
    }

    openHelpLink.setAttribute("title", moreInfoTitleText);

    // Determine whether the locale uses right to left presentation
    boolean isRtl =
      PlayerUtils.getHtmlPresentationDirection(getLocale()).equals(
        "rtl");

    Element helpLinkImage =
      HelpUtility.createHelpButtonImage(pHelpCell.getOwnerDocument(),
        pIsExternal, pIsHighContrast, isRtl, pContext, this);

    // A fresh unique ID lets the image be labelled by its enclosing link.
    String id = HTMLUtils.getUniqueID();
    openHelpLink.setAttribute("id", id);
    helpLinkImage.setAttribute("aria-labelledby", id);
    openHelpLink
      .setAttribute("aria-label", moreInfoTitleText);

    openHelpLink.appendChild(helpLinkImage);

    // Add padding to the image depending on the text direction
    if (!moreInfoTitleText.equals("")) {
      if (isRtl) {
        helpLinkImage.setAttribute("style",
          "padding-right: 6px");
      } else {
        helpLinkImage.setAttribute("style",
          "padding-left: 6px");
      }
    }

    pHelpCell.appendChild(openHelpLink);

  }

  /**
   * Returns an indication of whether the title should be marked with an edit
   * link.
   *
   * @param pComponent
   * the component to be rendered
   * @return true if the title should be marked as editable, false
   * otherwise
   */
  private boolean hasEditLink(final Component pComponent) {

    // The parameter only needs to be present; its value is used as the edit action ID in the link.
    return pComponent.getParameters().getWithDefault(
      "edit-link-action-id") != null;
  }

  /**
   * Presence of the collapsed parameter, whatever its value, enables the toggle.
   */
  private boolean hasExpandCollapseToggle(final Component pComponent) {
    return pComponent.getParameters().getWithDefault(
      "collapsed") != null;
  }

  /**
   * Appends the conditional CSS class to the given class if the component is
   * conditional.
   *
   * @param pComponent
   * the component being rendered
   * @param divClass
   * the CSS class of the wrapper div
   * @return the CSS class to apply to the wrapper div
   * @throws ClientException
   * @throws DataAccessException
   * @throws PlugInException
   */
  private String addConditionalClass(Component pComponent, String divClass)
    throws ClientException, DataAccessException, PlugInException {

    // The marker is added with a single space, for example "myClass" becomes "myClass
    // conditional".
    String newCSSClass = divClass;


    // Append conditionality indicator to wrapper div class
    if (isConditional(pComponent)) {

      StringBuilder sb = new StringBuilder(divClass);
      sb.append(" ");
      sb.append(kClassConditional);

      newCSSClass = sb.toString();
    }

    return newCSSClass;
  }

  /**
   * Checks if a component has an associated conditional expression for
   * determining its visibility.
   *
   * @param pComponent
   * The component to check
   *
   * @return True if the component is considered conditional, otherwise false.
   *
   */
  private boolean isConditional(Component pComponent) {

    // The user object decides conditionality. A summary page is never conditional.
    Object obj = pComponent.getUserObject();

    boolean conditional = false;

    if (obj instanceof IEGCondition) {
      IEGCondition condition = (IEGCondition)obj;
      conditional = !condition.isSummaryPage();

    } else if (obj instanceof List) {
      @SuppressWarnings("unchecked")
      List<Object> userObjects = (List<Object>)obj;
      // In a list user object the condition is the second element. Lists with fewer than two
      // entries count as not conditional.
      if (userObjects.size() > 1) {
        IEGCondition condition =
          (IEGCondition)((List)obj).get(1);
        conditional = !condition.isSummaryPage();
      }
    } else if (obj instanceof IEGEngineResponseInformationalMessageElement) {

      // For message elements the parent's flag is read from the isParentConditional parameter. A
      // missing value counts as false.
      conditional =
        Boolean
          .parseBoolean(pComponent
            .getParameters()
            .getWithDefault(
              "isParentConditional"));
    }
    return conditional;
  }

  /**
   * The component's own help text is checked first. Direct child fields are checked only when
   * compile-cluster-help is "true", and then the component must be a container.
   */
  private boolean hasHelpText(Component pComponent, RendererContext pContext)
    throws IEGPlayerException {

    boolean result = false;

    // Always check help text of container
    if (pComponent.getHelpText() != null) {
      result = true;

    } else if (Boolean.valueOf(
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP, pContext, this))
      .booleanValue()) {

      // Iterator over the children of the cluster to determine if any child
      // has help text
      for (Iterator iterator = ((Container)pComponent).getComponents()
        .iterator(); iterator.hasNext();) {
        Component question = (Component)iterator.next();

        // Look for fields with help text
        if (question instanceof DefaultField && question.getHelpText() != null) {
          result = true;
          break;
        }
      }
    }

    return result;
  }

  /**
   * This method creates the list add link
   *
   * @param pComponent
   * the component being rendered
   * @param root
   * the root dom node
   * @param h2ListTitle
   * the list title
   * @param pFragment
   * the fragment to which the markup will be added
   * @param pContext
   * a bean that can be used to obtain details about the rendering
   * environment
   * @param pContract
   * the contract - responsible for brokering communication between the
   * components and the renderers
   * @param iegResponse
   * the engine response
   * @throws DataAccessException
   * if a problem occurs retrieving some data
   * @throws PlugInException
   * if a problem occurs
   * @throws ClientException
   * if a generic problem occurs
   */
  private void addListAddLink(Component pComponent, Node root,
    Element h2ListTitle, DocumentFragment pFragment,
    final RendererContext pContext, RendererContract pContract,
    IEGEngineResponse iegResponse) throws DataAccessException,
      PlugInException, ClientException {

    // Render the list title
    String titleText = "";

    if (pComponent.getTitle() != null) {
      titleText = PlayerUtils.unpackText(pComponent.getTitle(), pContext);
    }

    boolean readOnlyList =
      Boolean
        .parseBoolean(pComponent
          .getParameters()
          .getWithDefault("read-only"));

    String groupedRowsParam =
      pComponent.getParameters().getWithDefault("grouped-rows");
    boolean hasGroupedRows = false;
    if (groupedRowsParam != null) {
      hasGroupedRows = true;
    }

    String actionID =
      pComponent.getParameters().getWithDefault("add-link-action-id");

    // Grouped lists with no add options lose the add link. Lists without grouped rows keep it even
    // with no options.
    if (iegResponse != null) {
      // if this is a grouped row, check there are options to add to the list
      Map<String, String> listOptions =
        iegResponse.getAddToListOptions(pComponent.getID());
      if (hasGroupedRows && (listOptions == null || listOptions.isEmpty())) {
        actionID = null;
      }
    }
    Element listTitleContainer = null;
    DocumentFragment informationalMessageFragment = null;
    Component informationalMessageComponent = null;

    // Without an action ID, or when the list is read-only, only the title is rendered below.
    boolean addingAddLink = (actionID != null) && !readOnlyList;

    if (addingAddLink && !readOnlyList) {

      if (titleText != null && titleText.length() != 0) {

        PlayerUtils.appendRichText(h2ListTitle, titleText, pContext,
          pContract);

        Object userObject = pComponent.getUserObject();
        if (userObject instanceof IEGEngineResponseInformationalMessageElement) {
          IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage =
            (IEGEngineResponseInformationalMessageElement)userObject;
          informationalMessageComponent = PlayerUtils
            .getInformationalMessageComponent(pContext, addingAddLink,
              false, true, iegEngineResponseInformationalMessage);
        }
        if (informationalMessageComponent != null) {

          listTitleContainer =
            pFragment.getOwnerDocument().createElement("div");
          listTitleContainer.setAttribute("class",
            kClassListTitleWithInfoMessage);
          listTitleContainer.appendChild(h2ListTitle);

          informationalMessageFragment =
            pFragment.getOwnerDocument().createDocumentFragment();

          pContext.render(informationalMessageComponent,
            informationalMessageFragment,
            pContract.createSubcontract());
        }
      } else {
        // A non-breaking space keeps the heading from being empty when there is no title.
        PlayerUtils.appendNbsp(h2ListTitle);
      }

      h2ListTitle.setAttribute("class",
        kClassListHeaderAsClusterWithAddLink);

      Element listHeadingTable =
        pFragment.getOwnerDocument().createElement("table");
      listHeadingTable.setAttribute("class",
        kClassListHeadingTable);
      listHeadingTable.setAttribute("role",
        "presentation");

      Element row =
        pFragment.getOwnerDocument().createElement("tr");

      Element titleCell =
        pFragment.getOwnerDocument().createElement("td");
      Element addLinkCell =
        pFragment.getOwnerDocument().createElement("td");

      addLinkCell.setAttribute("class", kClassAndCell);

      Element div =
        pFragment.getOwnerDocument().createElement("div");

      String wrapperClass = kClassActionSet;

      // If the add-link is associated with an image
      Element nodeAddToListImage =
        pFragment.getOwnerDocument().createElement("span");

      nodeAddToListImage.setAttribute("class",
        kClassAddToListImage);
      Element img = null;

      String imageRef =
        pComponent.getParameters().getWithDefault(
          "add-link-image-ref");

      String imageSource = null;

      boolean imageFound;
      // Any failure to resolve the image reference, including a missing one, just means the link
      // is rendered without an image.
      try {
        imageSource =
          pContext.getApplicationResourceURI(imageRef, getLocale());
        imageFound = true;
      } catch (Exception e) {
        imageFound = false;
      }

      if (imageFound) {
        img =
          pFragment.getOwnerDocument().createElement("img");
        img.setAttribute("src", imageSource);
      }
      Element nodeAddToListLink =
        pFragment.getOwnerDocument().createElement("span");

      Element addLink =
        pFragment.getOwnerDocument().createElement("a");

      addLink
        .setAttribute("class", kClassListAddLink + " "
          + "iegNavigationLink");

      String executionID =
        pContext.getDataAccessor().get(
          ClientPaths.PARAM_PATH.extendPath(new String[] {"executionID"}));

      StringBuffer href = new StringBuffer("");
      // For example, "ProcessScript.do?iegiid=A&action=add&executionID=E&synctoken=S" followed by
      // the infrastructure parameters.
      href.append("ProcessScript.do").append("?")
        .append("iegiid").append("=").append(actionID)
        .append("&").append("action").append("=")
        .append("add").append("&")
        .append("executionID").append("=")
        .append(executionID).append("&")
        .append("synctoken").append("=")
        .append(iegResponse.getSyncToken());
      // Add the engine parameters
      href.append(PlayerUtils.getInfrastructureParameters(pContext));

      addLink.setAttribute("href", href.toString());

      String addLinkText = PlayerUtils.getAddLinkText(pComponent,
        pContext, this);

      String addLinkTitleText = PlayerUtils
        .getConfigurationProperty(IEGPropertyName.PROP_ADD_DESC_PROP,
          pContext, this);

      PlayerUtils.appendText(addLink, addLinkText);
      addLink.setAttribute("title",
        PlayerUtils.stripMarkup(addLinkTitleText));

      if (imageFound) {
        nodeAddToListImage.appendChild(img);
      }
      nodeAddToListLink.appendChild(addLink);

      if (imageFound) {
        div.appendChild(nodeAddToListImage);
      }

      if (hasGroupedRows) {
        Element noScript =
          pFragment.getOwnerDocument()
            .createElement("noscript");
        // The clone is taken before the select and the link are added to the div. The no-script
        // copy therefore holds at most the image, followed by plain option links without line
        // breaks.
        Element noScriptDiv = (Element)div.cloneNode(true);
        noScript.appendChild(noScriptDiv);

        addLinkCell.setAttribute("class",
          addLinkCell.getAttribute("class") + " "
            + "addLinkWithListSelect");
        addLinkCell.appendChild(noScript);
        noScriptDiv
          .setAttribute("class", wrapperClass);
        Element noScriptRow = noScriptDiv;
        Element addCell =
          pFragment.getOwnerDocument().createElement("span");
        addCell.setAttribute("class", kClassCommand);
        noScriptRow.appendChild(addCell);
        PlayerUtils.appendText(addCell, addLinkText);

        addLinksForGroupedRowAddLink(noScriptRow, pComponent, pContext,
          iegResponse, href.toString(), false);

        wrapperClass +=
          " " + "needsScript-hide-inline";

        // Add the dropdown list of options
        addListBoxForGroupedRowAddLink(div, pComponent, pContext,
          iegResponse);

        // This replaces the wrapper class so the div is styled as the select container for
        // scripted pages.
        div.setAttribute("class", kClassListSelectDiv);

        PlayerUtils.addPageBehavior(
          "IEG_GROUPED_HEAD_SELECT", pFragment);
        addLink.setAttribute("class",
          kClassListAddLink + " "
            + "bhv-grouped-head-select" + " "
            + "iegNavigationLink");

        nodeAddToListLink.setAttribute("class",
          kClassListSelectSpan);
      }

      // The ID is the component ID plus "-a", for example "c1-a".
      String addLinkID =
        pComponent.getID() + "-" + "a";
      addLink.setAttribute("id", addLinkID);
      Element informationalMessageCell = null;

      // A title container exists only when a title and a message were both rendered. In that case
      // the message gets its own cell after the title.
      if (listTitleContainer != null) {
        titleCell.setAttribute("class", kClassListTitleCell);
        titleCell.appendChild(listTitleContainer);
        informationalMessageCell =
          pFragment.getOwnerDocument().createElement("td");
        informationalMessageCell
          .appendChild(informationalMessageFragment);
      } else {
        titleCell.appendChild(h2ListTitle);
      }

      div.appendChild(nodeAddToListLink);
      addLinkCell.appendChild(div);

      row.appendChild(titleCell);
      if (informationalMessageCell != null) {
        row.appendChild(informationalMessageCell);
      }

      row.appendChild(addLinkCell);

      // The toggle cell is always last in the row.
      if (hasExpandCollapseToggle(pComponent)) {
        createExpandCollapseToggle(pComponent, pFragment, pContext, iegResponse, titleText, row);

      }

      listHeadingTable.appendChild(row);
      root.appendChild(listHeadingTable);

    } else {
      if (titleText != null && titleText.length() > 0) {

        PlayerUtils.appendRichText(h2ListTitle, titleText, pContext,
          pContract);

        Object userObject = pComponent.getUserObject();
        if (userObject instanceof IEGEngineResponseInformationalMessageElement) {
          IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage =
            (IEGEngineResponseInformationalMessageElement)userObject;
          informationalMessageComponent = PlayerUtils
            .getInformationalMessageComponent(pContext, false, false,
              true, iegEngineResponseInformationalMessage);
        }
        // Add the title element to the appropriate place in the markup

        Element listHeadingContainer =
          pFragment.getOwnerDocument().createElement(
            "table");
        listHeadingContainer.setAttribute("class",
          kClassListHeadingTable);

        Element headingRow =
          pFragment.getOwnerDocument().createElement("tr");

        listTitleContainer =
          pFragment.getOwnerDocument().createElement("td");

        if (informationalMessageComponent != null) {

          h2ListTitle.setAttribute("class",
            kClassListHeaderAsCluster);

          listTitleContainer.setAttribute("class",
            kClassClusterTitle);

          listTitleContainer.appendChild(h2ListTitle);

          informationalMessageFragment =
            pFragment.getOwnerDocument().createDocumentFragment();

          pContext.render(informationalMessageComponent,
            informationalMessageFragment,
            pContract.createSubcontract());

          Element listInformationalMessageContainer =
            pFragment.getOwnerDocument().createElement(
              "td");

          listInformationalMessageContainer
            .appendChild(informationalMessageFragment);

          // Internal style borders the row. External style without a toggle marks the message cell
          // instead.
          if (!PlayerUtils.isExternalStyle(pContext, this)) {
            headingRow.setAttribute("class",
              kClassRowWithInfoMessageBorder);
          } else if (!hasExpandCollapseToggle(pComponent)) {
            listInformationalMessageContainer.setAttribute(
              "class", kClassClusterInfoMessageCell);
          }
          headingRow.appendChild(listTitleContainer);
          headingRow.appendChild(listInformationalMessageContainer);

          if (hasExpandCollapseToggle(pComponent)) {
            h2ListTitle.setAttribute("class", kClassListHeaderAsCluster + " " + kClassListHeaderAsClusterWithExpandCollapse);
            createExpandCollapseToggle(pComponent, pFragment, pContext, iegResponse, titleText, headingRow);

          } else {
            h2ListTitle.setAttribute("class", kClassListHeaderAsCluster + " " + kClassInfoMessageWithListHeaderAsCluster);
            listHeadingContainer.setAttribute("class",
                    kClassListHeadingTable + " "
                            + kClassInfoMessageListAsClusterTable);
          }
          listHeadingContainer.appendChild(headingRow);
          root.appendChild(listHeadingContainer);
          root.appendChild(listHeadingContainer);

        } else if (hasExpandCollapseToggle(pComponent)) {

          h2ListTitle.setAttribute("class", kClassListHeaderAsClusterWithExpandCollapse);
          listTitleContainer.appendChild(h2ListTitle);
          headingRow.appendChild(listTitleContainer);
          createExpandCollapseToggle(pComponent, pFragment, pContext, iegResponse, titleText, headingRow);

          listHeadingContainer.appendChild(headingRow);
          root.appendChild(listHeadingContainer);
        } else {
          root.appendChild(h2ListTitle);
        }
      }
    }
  }


  /**
   * This method creates the list add link with a hover tooltip (for external style)
   *
   * @param pComponent
   * the component being rendered
   * @param root
   * the root dom node
   * @param h2ListTitle
   * the list title
   * @param pFragment
   * the fragment to which the markup will be added
   * @param pContext
   * a bean that can be used to obtain details about the rendering
   * environment
   * @param pContract
   * the contract - responsible for brokering communication between the
   * components and the renderers
   * @param iegResponse
   * the engine response
   * @throws DataAccessException
   * if a problem occurs retrieving some data
   * @throws PlugInException
   * if a problem occurs
   * @throws ClientException
   * if a generic problem occurs
   */
  private void addListAddLinkWithHoverTooltip(Component pComponent,
                                              Node root, Element h2ListTitle, DocumentFragment pFragment,
                                              final RendererContext pContext, RendererContract pContract,
                                              IEGEngineResponse iegResponse) throws DataAccessException,
    PlugInException, ClientException {

    // Render the list title
    String titleText = "";

    if (pComponent.getTitle() != null) {
      titleText = PlayerUtils.unpackText(pComponent.getTitle(), pContext);
    }

    boolean readOnlyList = Boolean
      .parseBoolean(pComponent
        .getParameters()
        .getWithDefault("read-only"));

    String actionID = pComponent.getParameters().getWithDefault(
      "add-link-action-id");
    // Only grouped lists reach this method, so an empty or missing option map always hides the add
    // link here.
    if (iegResponse != null) {
      Map<String, String> listOptions = iegResponse
        .getAddToListOptions(pComponent.getID());
      if (listOptions == null || listOptions.isEmpty()) {
        actionID = null;
      }
    }

    Element informationalMessageCell = null;
    DocumentFragment informationalMessageFragment = null;

    if (actionID != null && !readOnlyList) {

      if (titleText != null && titleText.length() != 0) {

        PlayerUtils.appendRichText(h2ListTitle, titleText, pContext,
          pContract);

        Component informationalMessageComponent = null;
        Object userObject = pComponent.getUserObject();
        if (userObject instanceof IEGEngineResponseInformationalMessageElement) {
          IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage =
            (IEGEngineResponseInformationalMessageElement)userObject;
          informationalMessageComponent = PlayerUtils
            .getInformationalMessageComponent(pContext, true, false, true,
              iegEngineResponseInformationalMessage);

        }
        if (informationalMessageComponent != null) {

          informationalMessageFragment =
            pFragment.getOwnerDocument().createDocumentFragment();

          pContext.render(informationalMessageComponent,
            informationalMessageFragment,
            pContract.createSubcontract());

          informationalMessageCell =
            pFragment.getOwnerDocument().createElement(
              "td");

          informationalMessageCell
            .appendChild(informationalMessageFragment);
        }

      } else {
        PlayerUtils.appendNbsp(h2ListTitle);
      }

      h2ListTitle.setAttribute("class",
        kClassListHeaderAsClusterWithAddLink);

      Element listHeadingTable =
        pFragment.getOwnerDocument().createElement("table");
      listHeadingTable.setAttribute("class",
        kClassListHeadingTable);
      listHeadingTable.setAttribute("role",
        "presentation");

      Element row =
        pFragment.getOwnerDocument().createElement("tr");

      // Table cell to contain title
      Element titleCell =
        pFragment.getOwnerDocument().createElement("td");

      // The title cell is marked only when a message cell will follow it.
      if (informationalMessageFragment != null) {
        titleCell.setAttribute("class", kClassListTitleCell);
      }



      Element addLinkCell =
        pFragment.getOwnerDocument().createElement("td");
      addLinkCell.setAttribute("class", kClassAndCell);

      Element div =
        pFragment.getOwnerDocument().createElement("div");

      String wrapperClass = kClassActionSet;

      // If the add-link is associated with an image
      Element nodeAddToListImage =
        pFragment.getOwnerDocument().createElement("span");

      nodeAddToListImage.setAttribute("class",
        kClassAddToListImage);
      Element img = null;

      String imageRef =
        pComponent.getParameters().getWithDefault(
          "add-link-image-ref");

      String imageSource = null;

      boolean imageFound;
      try {
        imageSource =
          pContext.getApplicationResourceURI(imageRef, getLocale());
        imageFound = true;
      } catch (Exception e) {
        imageFound = false;
      }

      if (imageFound) {
        img =
          pFragment.getOwnerDocument().createElement("img");
        img.setAttribute("src", imageSource);
      }

      String executionID =
        pContext.getDataAccessor().get(
          ClientPaths.PARAM_PATH.extendPath(new String[] {"executionID"}));

      StringBuffer href = new StringBuffer("");
      href.append("ProcessScript.do").append("?")
        .append("iegiid").append("=").append(actionID)
        .append("&").append("action").append("=")
        .append("add").append("&")
        .append("executionID").append("=")
        .append(executionID).append("&")
        .append("synctoken").append("=")
        .append(iegResponse.getSyncToken());

      // Add the engine parameters
      href.append(PlayerUtils.getInfrastructureParameters(pContext));

      String addLinkText = PlayerUtils.getAddLinkText(pComponent,
        pContext, this);
        // The add text goes directly into the div, before the image span and the tooltip span.
        PlayerUtils.appendText(div, addLinkText);

      if (imageFound) {
        nodeAddToListImage.appendChild(img);
      }

      if (imageFound) {
        div.appendChild(nodeAddToListImage);
      }



      // The ID follows the same "-list" pattern as the select, for example "c1-list". The tooltip
      // connects to it through the props string "connectId: ['c1-list'], forceFocus: true".
      String divID =
        pComponent.getID() + kListSuffix;
      Element span =
        pFragment.getOwnerDocument().createElement("span");

      // Hover tooltip
      span.setAttribute("data-dojo-type", kHoverHelpTooltip);
      span.setAttribute("data-dojo-props",
        kConnectId + divID + kForceFocus);

      addLinksForExternalGroupedRowAddLink(span,
        pComponent, pContext, iegResponse, href.toString());

      wrapperClass += " "
        + "needsScript-hide-inline";

      div.setAttribute("class", kClassAddToListLink);
      div.setAttribute("id", divID);
      div.setAttribute("tabIndex", "0");
      // On hover, the tooltip default position is set to below before the tooltip opens.
      div.setAttribute(kOnMouseOver, kHoverHelpTooltipDefaultPosition);
      div.setAttribute("role",
        "button");

      titleCell.appendChild(h2ListTitle);
      div.appendChild(span);
      addLinkCell.appendChild(div);

      row.appendChild(titleCell);
      if (informationalMessageCell != null) {
        row.appendChild(informationalMessageCell);
      }
      row.appendChild(addLinkCell);

      if (hasExpandCollapseToggle(pComponent)) {
        createExpandCollapseToggle(pComponent, pFragment, pContext, iegResponse, titleText, row);

      }

      listHeadingTable.appendChild(row);
      root.appendChild(listHeadingTable);
    } else {
      if (titleText != null && titleText.length() > 0) {

        PlayerUtils.appendRichText(h2ListTitle, titleText, pContext, pContract);
        // Add the title element to the appropriate place in the markup
        root.appendChild(h2ListTitle);
      }
    }
  }

  /**
   * Add links to the grouped row add link drop down
   *
   * @param row
   * the parent node of the links
   * @param pComponent
   * the component being rendered
   * @param pContext
   * a bean that can be used to obtain details about the rendering
   * environment
   * @param iegEngineResponse
   * the engine response
   * @param hrefString
   * the common Href part
   * @param addBr
   * whether a br string (newline) should appear after each option
   */
  private void addLinksForGroupedRowAddLink(Node row,
    Component pComponent, final RendererContext pContext,
    IEGEngineResponse iegEngineResponse, String hrefString, boolean addBr) {
    // A missing option map adds nothing. An empty map still adds an empty wrapper span.
    Map<String, String> listOptions =
      iegEngineResponse.getAddToListOptions(pComponent.getID());
    if (listOptions == null) {
      return;
    }

    Element wrapper =
      row.getOwnerDocument().createElement("span");
    row.appendChild(wrapper);
    wrapper.setAttribute("class", kClassAddToListLink);
    // Links follow the map's iteration order. Each link ID is "add-link-<component>-<option>", and
    // each href adds "&ieglidx=<option>" to the shared href.
    for (String optionID : listOptions.keySet()) {
      String optionDescription = listOptions.get(optionID);
      Element a =
        row.getOwnerDocument().createElement("a");

      a.setAttribute("class", kClassAddToListLinkText
        + " " + "iegNavigationLink");

      PlayerUtils.appendTextNode(a, optionDescription);

      // Set an ID for the link
      String addLinkID =
        "add-link" + "-" + pComponent.getID()
          + "-" + optionID;
      a.setAttribute("id", addLinkID);

      // Set HREF for the link
      a.setAttribute(
        "href",
        new StringBuilder().append(hrefString).append("&")
          .append("ieglidx").append("=")
          .append(optionID).toString());

      wrapper.appendChild(a);
      if (addBr) {
        Element br =
          row.getOwnerDocument().createElement("br");
        wrapper.appendChild(br);
      }
    }

  }

  /**
   * Add links for external theme to grouped row add link from the drop down
   *
   * @param row
   * the parent node of the menu
   * @param pComponent
   * the component being rendered
   * @param pContext
   * a bean that can be used to obtain details about the rendering
   * environment
   * @param iegEngineResponse
   * the engine response
   * @param hrefString
   * the common Href part
   */
  private void addLinksForExternalGroupedRowAddLink(Node row,
    Component pComponent, final RendererContext pContext,
    IEGEngineResponse iegEngineResponse, String hrefString) {

    // A missing option map adds no menu. An empty map adds an empty menu.
    Map<String, String> listOptions =
      iegEngineResponse.getAddToListOptions(pComponent.getID());
    if (listOptions == null) {
      return;
    }

    Element dropDownMenu =
      row.getOwnerDocument().createElement("div");

    dropDownMenu.setAttribute("data-dojo-type", "dijit/DropDownMenu");
    row.appendChild(dropDownMenu);
    dropDownMenu.setAttribute("class", kClassAddToListLink);

    int backgroundIndex = 1;

    for (String optionID : listOptions.keySet()) {
      String optionDescription = listOptions.get(optionID);

      Element menuItem =
        row.getOwnerDocument().createElement("div");
      menuItem.setAttribute("data-dojo-type", "dijit/MenuItem");

      Element a =
        row.getOwnerDocument().createElement("a");
      a.setAttribute("class", kClassAddToListLinkText);
      PlayerUtils.appendTextNode(a, optionDescription);

      String addLinkID = "add-link" + "-"
        + pComponent.getID() + "-" + optionID;
      a.setAttribute("id", addLinkID);

      // The click is routed through the engine's request handler, identified by the link's own ID.
      // The href remains as the link target.
      a.setAttribute("onclick", "require(['ieg/"
        + "ieg-xhr"
        + "'], function(iegXHR)" + "{return iegXHR."
        + "iegLink" + "(event, \""
        + addLinkID + "\");});");


      // Set HREF for the link
      a.setAttribute(
        "href",
        new StringBuilder().append(hrefString).append("&")
          .append("ieglidx").append("=")
          .append(optionID).toString());

      menuItem.appendChild(a);
      dropDownMenu.appendChild(menuItem);

      backgroundIndex++;
    }
  }

  /**
   * Adds a drop down list of the options for the grouped row add link
   *
   * @param div
   * the parent node of the drop down list
   * @param pComponent
   * the component being rendered
   * @param pContext
   * a bean that can be used to obtain details about the rendering
   * environment
   * @param iegEngineResponse
   * the engine response
   */
  private void addListBoxForGroupedRowAddLink(Node div,
    Component pComponent, final RendererContext pContext,
    IEGEngineResponse iegEngineResponse) throws ClientException {

    Map<String, String> listOptions =
      iegEngineResponse.getAddToListOptions(pComponent.getID());
    if (listOptions == null) {
      return;
    }

    Element select =
      div.getOwnerDocument().createElement("select");

    // The select's name and ID are the component ID plus "-list", so the submitted field name
    // matches the element ID.
    String listID = pComponent.getID() + kListSuffix;

    String selectTitle = PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_ADD_SELECT_DESC_PROP, pContext, this);
    select.setAttribute("title", selectTitle);
    select.setAttribute("class", kClassListSelect);
    select.setAttribute("name", listID);
    select.setAttribute("id", listID);

    // Each option's value is the option ID and its text is the description. The order follows the
    // map's iteration.
    for (String optionID : listOptions.keySet()) {
      String optionDescription = listOptions.get(optionID);
      Element option =
        div.getOwnerDocument().createElement("option");
      option.setAttribute("value", optionID);
      PlayerUtils.appendTextNode(option, optionDescription);
      select.appendChild(option);
    }

    div.appendChild(select);
  }

  /**
   *
   * Creates a div to wrap the content of the helpCell.
   *
   * @param pHelpCell table data cell that is already created.
   */
  private void createHighContrastWrapperDiv(Element pHelpCell) {

    // The div is appended first so it precedes the edit or help content added to the same cell.
    Element highContrastWrapperDiv =
      pHelpCell.getOwnerDocument().createElement("div");

    highContrastWrapperDiv.setAttribute("class",
      "hcWrapperDiv");

    pHelpCell.appendChild(highContrastWrapperDiv);

  }

}
