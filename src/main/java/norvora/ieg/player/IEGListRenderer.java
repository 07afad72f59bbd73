package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.plugin.ClientPlugInException;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.util.JavaScriptEscaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The IEGListRenderer is used to display a table of information. 
 */
public class IEGListRenderer extends AbstractComponentRenderer {

  /** The format parameter specifying a column display width for the table */
  public static final String kColWidthParam = "WIDTH";

  /**
   * The format parameter specifying that the answers in the list are to be
   * retrieved from a grouped data structure with hierarchical loop indexes
   */
  public static final String kListTieredGroupParam = "use-tiered-source";

  /**
   * The format parameter specifying whether or not a field should be grouped
   */
  public static final String kIsGroupedParam = "is-grouped";

  /**
   * The footer row name used to determine if a model component represents a
   * footer row
   */
  private static final String kElementFooterRowName = "footer-row";

  /**
   * grid data width attribute
   */
  private static final String kGridDataWidth = "width";

  /**
   * Help link Column id.
   */
  private static final String kHelpColumnId = "HelpColumn";

  /**
   * Action link Column id.
   */
  private static final String kActionColumnId = "ActionColumn"; 

  /**
   * Image file names of the grouped row icons
   */ 
  
  private static String adultMaleImage = "man.png";
  private static String adultFemaleImage = "woman.png";
  private static String boyImage = "boy.png";
  private static String girlImage = "girl.png";
  /**
   * Alignment class name for text in rows with an informational message image.
   */
  private static final String kClassRowWithInfoMessageBorder = "rowWithInfoMessageBorder";
  
  /**
   * {@inheritDoc}.
   * 
   */
  public void render(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    // The cluster style hides the list header and changes the thead class further down.
    boolean styleListAsCluster = "true".equalsIgnoreCase(PlayerUtils.
        getConfigurationProperty(IEGPropertyName.PROP_STYLE_LIST_AS_CLUSTER,
            context, this));

    String iegResponsePath = (String) component.getParameters().getWithDefault(
        "ieg-response-path");
    IEGEngineResponse iegResponse = null;
    if (iegResponsePath != null) {
    iegResponse = new IEGEngineResponse(context.getDataAccessor().
          get(new DefaultPath(iegResponsePath)));
    } 

    // Whether this list is read-only, derived from the list configuration.
    boolean readOnlyList = Boolean.parseBoolean(
        (String)component.getParameters().getWithDefault("read-only"));

    String entityName = (String) component.getParameters().getWithDefault(
        "entityName");
    String nestedEntityName = (String) component.getParameters().getWithDefault(
        "nestedEntityName");
    
    // rowHelpID is never null after this check. An empty value turns off the row help column.
    String rowHelpID = (String) component.getParameters().get(
        "rowHelpID");  
    if( rowHelpID == null ){
      rowHelpID = "";
    }

    Document document = fragment.getOwnerDocument();

    // create <div class="list">
    Element divListDiv = document.createElement("div");
    divListDiv.setAttribute("class", "list"); //$NON-NLS-1$

    // Create the list header. Cluster lists do not have the header
    // information so it is not created if we are rendering a cluster.
   
    if (!styleListAsCluster) {
      // The header is appended to the fragment, and the table div is appended after it, so the
      // header comes first.
      fragment.appendChild(addListHead(component, divListDiv, fragment, context,
          contract, iegResponse, readOnlyList, entityName));
    }

    createTable(component, fragment, divListDiv, context, contract, iegResponse,
        readOnlyList, rowHelpID, entityName, nestedEntityName,
        styleListAsCluster);
    fragment.appendChild(divListDiv);
    
  }

  /**
   * Adds the list header portion to the top of the list if configured
   * 
   * @param component component being rendered.
   * @param element elements to which the head elements should be added.
   * @param fragment document being constructed.
   * @param context renderer context within which the list is rendered.
   * @param contract renderer contract within which the list is rendered.
   * @param iegResponse
   *            IEGEngineResponse object.
   * @param readOnlyList
   *            boolean representing whether the page is in read-only state
   *            or not.
   * @param entityName
   *            Default entity name.
   * @return An element with populated header fields.
   * @throws DataAccessException
   *             If an error occurs loading anything from the data accessor
   * @throws PlugInException
   *             If an error occurs during rendering
   * @throws ClientException
   *             If an error occurs during an operation there
   */
  private Element addListHead(Component component, Element element,
      DocumentFragment fragment, RendererContext context,
      RendererContract contract, IEGEngineResponse iegResponse,
      boolean readOnlyList, String entityName)
      throws DataAccessException, PlugInException, ClientException {

    // Get if grouped parameter
    String groupedRowsParam = (String) component.getParameters().getWithDefault(
        "grouped-rows");
    boolean hasGroupedRows = false;
    if (groupedRowsParam != null) {
      hasGroupedRows = true;
    }

    String listTitle = PlayerUtils.unpackText(component.getTitle(), context,
        getLocale());
    String listDescription = PlayerUtils.unpackText(component.getDescription(),
        context, getLocale());

    // Optional title URL.
    String titleUrl = (String) component.getParameters().get("title-url");
    // Optional new window link label, url, and default title text.
    String titleLinkLabel = (String) component.getParameters().get(
        "title-link-label");
    String titleLinkUrl = (String) component.getParameters().get(
        "title-link-url");
    String titleLinkTitle = (String) component.getParameters().get(
        "title-link-title");
    String titleLinkTitleParam = (String) component.getParameters().get(
        "title-link-title-param");

    Document document = fragment.getOwnerDocument();

    // add list table header
    if ((listTitle != null) && (listTitle.length() > 0)) { // populated list header
      // h2 title
      Element h2ListTitle = document.createElement("h2");
      // If a title url specified, render a link for the title
      if (titleUrl != null && titleUrl.trim().length() != 0) {
        Element anchor = document.createElement("a");   
        anchor.setAttribute("href", titleUrl);
        PlayerUtils.appendRichText(anchor, listTitle, context, contract);
        h2ListTitle.appendChild(anchor);
        // Else the regular implementation go on
      } else {
        PlayerUtils.appendRichText(h2ListTitle, listTitle, context,
            contract);
      }
      // Optional new window link.
      if ((titleLinkLabel != null) && (titleLinkLabel.length() > 0) &&
          (titleLinkUrl != null) && (titleLinkUrl.length() > 0)) {
        Element wrapper = fragment.getOwnerDocument().createElement(
            "span");
        Element anchor = fragment.getOwnerDocument().createElement(
            "a");
        wrapper.setAttribute("class", "new-link");
        anchor.setAttribute("href", titleLinkUrl);
        anchor.setAttribute("target",
            "_new");
        if ((titleLinkTitle != null) && (titleLinkTitle.length() > 0)
            && (titleLinkTitleParam != null)
            && (titleLinkTitleParam.length() > 0)) {
          anchor.setAttribute("title", titleLinkTitle + " - " + titleLinkTitleParam); //$NON-NLS-1$
        }
        PlayerUtils.appendText(anchor, titleLinkLabel);
        PlayerUtils.appendNbsp(wrapper);
        wrapper.appendChild(anchor);
        h2ListTitle.appendChild(wrapper);
      }
      /*
       * Get informational message component and append to heading if it is
       * not null
       */
      Component informationalMessageComponent = null;
      DocumentFragment informationalMessageFragment = null;

      // An informational message is only shown when the component's user object has this exact
      // type.
      Object userObject = component.getUserObject();

      if (userObject instanceof IEGEngineResponseInformationalMessageElement) {
        IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage = (IEGEngineResponseInformationalMessageElement) userObject;
        informationalMessageComponent = getInformationalMessageComponent(
            context, true, iegEngineResponseInformationalMessage);
      }
      if (informationalMessageComponent != null) {
        informationalMessageFragment = fragment.getOwnerDocument().
            createDocumentFragment();
        context.render(informationalMessageComponent,
            informationalMessageFragment, contract.createSubcontract());
      }

      // If Configuration property for add collapse link is enabled for this
      // list then add the add collapse feature

      boolean isExternal = PlayerUtils.isExternalStyle(context, this);
      // get configured value for styling list
      boolean styleListAsCluster = "true".equals( //$NON-NLS-1$
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_STYLE_LIST_AS_CLUSTER, context, this));

      if (informationalMessageFragment != null) {
        // When there is a message but no "collapsed" parameter, the title and message are wrapped
        // without the expand/collapse feature.
        if (component.getParameters().getWithDefault("collapsed") == null) {
          Element wrapper = document.createElement("div");
          wrapper.setAttribute("class",
              kClassRowWithInfoMessageBorder);

          Element h2ListTitleContainer = document.createElement(
              "div");
          h2ListTitleContainer.setAttribute("class",
              "listTitleWithInfoMessageAndSpacing");
          h2ListTitleContainer.appendChild(h2ListTitle);
          wrapper.appendChild(h2ListTitleContainer);
          wrapper.appendChild(informationalMessageFragment);
          element.appendChild(wrapper);
        } else {
          PlayerUtils.addExpandCollapseFeature(document, component, context,
              this, h2ListTitle, element, null, null,
              informationalMessageFragment, isExternal, styleListAsCluster);
        }
      } else {
        PlayerUtils.addExpandCollapseFeature(document, component, context,
            this, h2ListTitle, element, null, null,
            informationalMessageFragment, isExternal, styleListAsCluster);
      }
    }

    // Create a div to hold the description and Add To List link.
    Element divListDescriptionDiv = document.
        createElement("div");
    divListDescriptionDiv.setAttribute("class", "description"); //$NON-NLS-1$

    boolean hasDescription = listDescription != null
        && listDescription.length() > 0;
    if (hasDescription == true) {
      Element divListDescription = document.createElement(
          "div");
      // Add the 'description-text' CSS class for styling
      divListDescription.setAttribute("class",
          "description-text"); //$NON-NLS-1$
      // Allow for rich text (such as links) within the description.
      PlayerUtils.appendRichText(divListDescription, listDescription,
          context, contract);
      divListDescriptionDiv.appendChild(divListDescription);
    }

    // Look for the 'add-link-action-id' property that contains the identifier
    // of the Add link action. 
    String actionID = (String) component.getParameters().getWithDefault(
        "add-link-action-id");

    // With grouped rows the Add link is only shown when there are options
    // that can be added.
    if ((iegResponse != null)) {
      // With grouped rows, the Add link is hidden when there are no add options.
      Map<String, String> listOptions = iegResponse.getAddToListOptions(component.getID());
      if ((hasGroupedRows) && (listOptions == null || listOptions.isEmpty())) {
        actionID = null;
      }
    }

    // The href below takes the sync token from iegResponse, so an Add link needs the response path
    // to be set.
    if ((actionID != null) && !readOnlyList && (iegResponse != null)) {
      Element div = document.createElement("div");
      // there are now styles for the icon and link actions. The actual
      // classes are added when writing the link and image span elements.
      String wrapperClass = "actionSet"; //$NON-NLS-1$
      divListDescriptionDiv.appendChild(div);

      Element nodeAddToListImage = document.createElement("span");
      nodeAddToListImage.setAttribute("class",
          "addToListImage"); //$NON-NLS-1$

      Element img = null;
      String imageRef = (String) component.getParameters().getWithDefault(
          "add-link-image-ref");

      // Resolve contract references to URIs.
      String imageSource = null;
      boolean imageFound = true;
      // A missing or unresolvable image reference is caught here, and the link is then rendered
      // without an image.
      try {
        imageSource = context.getApplicationResourceURI(imageRef, getLocale());
      } catch (Exception ignorable) {
        imageFound = false;
      }

      // Only render an image if the image can be found.
      if (imageFound == true) {
        img = document.createElement("img");
        img.setAttribute("src", imageSource);
      }

      Element nodeAddToListLink = document.createElement("span");
      nodeAddToListLink.setAttribute("class",
          "addToListLink"); //$NON-NLS-1$

      Element a = document.createElement("a");
      // Get the id add-link property
      String addLinkID = "add-link-" + component.getID(); //$NON-NLS-1$

      a.setAttribute("id", addLinkID);

      String executionID = (String) context.getDataAccessor().get(
          ClientPaths.PARAM_PATH.extendPath("executionID")); //$NON-NLS-1$
      StringBuffer href = new StringBuffer(""); //$NON-NLS-1$
      href.append("ProcessScript.do").append("?") //$NON-NLS-1$
      		.append("iegiid").append("=") //$NON-NLS-1$
      		.append(actionID).append("&") //$NON-NLS-1$
      		.append("action").append("=") //$NON-NLS-1$
      		.append("add").append("&")  //$NON-NLS-1$
      		.append("executionID").append("=") //$NON-NLS-1$
      		.append(executionID).append("&")  //$NON-NLS-1$
      		.append("synctoken").append("=") //$NON-NLS-1$
    		.append(iegResponse.getSyncToken());

      // Append any existing infrastructure parameters so they can be reused by
      // the Add link.
      href.append(PlayerUtils.getInfrastructureParameters(context));

      a.setAttribute("href", href.toString());
      a.setAttribute("class",
          "iegNavigationLink");
      String addLinkText = PlayerUtils.getAddLinkText(component, context, this);
      String addLinkTitleText = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_ADD_DESC_PROP, context, this);
      PlayerUtils.appendText(a, addLinkText);
      a.setAttribute("title",
          PlayerUtils.stripMarkup(addLinkTitleText));

      
      if(imageFound == true) {
        // Only render the add image if it exists.
        nodeAddToListImage.appendChild(img);
      }
      nodeAddToListLink.appendChild(a);

      // only show add image
      // when image exists
      if(imageFound == true) {
        div.appendChild(nodeAddToListImage);
      }
      // check configuration
      boolean showAddLinkIcon = "true".equalsIgnoreCase(PlayerUtils.
          getConfigurationProperty(
              IEGPropertyName.PROP_LIST_LINK_ADD_SHOW_PROP, context, this));

      // if show add link icon add class 'listAddLink' to anchor element
      if (showAddLinkIcon) {
        a.setAttribute("class",
            "listAddLink " + "iegNavigationLink"); //$NON-NLS-1$
      }
      // If grouped rows are rendered in the list then set up the list so that
      // the user can choose which item to add.
      if (hasGroupedRows) {
        // Setup the ui so that all the options can be listed
        Element noScript = document.createElement("noscript"); //$NON-NLS-1$
        // The noscript copy is taken from the div before the link or select is added, so it gets
        // its own plain option links.
        Element noScriptDiv = (Element) div.cloneNode(true);
        noScript.appendChild(noScriptDiv);
        divListDescriptionDiv.appendChild(noScript);
        noScriptDiv.setAttribute("class",
            wrapperClass);
        Element noScriptRow = noScriptDiv;
        Element addCell = document.createElement("span");
        addCell.setAttribute("class",
            "command");
        noScriptRow.appendChild(addCell);
        PlayerUtils.appendText(addCell, addLinkText);
        addLinksForGroupedRowAddLink(noScriptRow, component, iegResponse,
            href.toString());
        
        // hide the add-link-* when dropdown is displayed
        wrapperClass = wrapperClass + " " + //$NON-NLS-1$
            "needsScript-hide-inline";
        // When script is on, the dropdown replaces the option links; the onclick stops the anchor
        // from going to its href.
        addListBoxForGroupedRowAddLink(div, component, context, iegResponse);
        PlayerUtils.addPageBehavior("IEG_GROUPED_HEAD_SELECT", fragment); //$NON-NLS-1$
        a.setAttribute("class", "listAddLink" + " bhv-grouped-head-select"); //$NON-NLS-1$ //$NON-NLS-2$
        // The id is the component ID with a -a suffix.
        a.setAttribute("id", component.getID() + "-a"); //$NON-NLS-1$
        a.setAttribute("onclick", "return false;"); //$NON-NLS-1$
      }

      div.setAttribute("class", wrapperClass);
      div.appendChild(nodeAddToListLink);
      
      addSpacerImage(div, fragment.getOwnerDocument());
      divListDescriptionDiv.appendChild(div);
    }
    // Append the description div to the list element if non-empty
    if (hasDescription == true || actionID != null) {
      element.appendChild(divListDescriptionDiv);
    }

    return element;
  }

  /**
   * Adds a spacer image to the given node.
   * 
   * @param node
   *          the node to which the spacer image is to be added to
   * @param document
   *          the document that the node is part of
   * 
   * @throws ClientException
   *           if any error occurs with reading in and setting up the image
   */
  private void addSpacerImage(Node node, Document document)
      throws ClientException {
    // add spacer image to clear floated elements
    Element img = document.createElement("img");
    img.setAttribute("class", "spacer");

    RendererUtils.setSrcOnImgElement(img, "../CDEJ/jscript/dojotk/dojo/resources/blank.gif"); //$NON-NLS-1$

    node.appendChild(img);
  }

  /**
   * Method to add links pointing to grouped options for the add link action
   * when grouped rows are used in a list.
   * 
   * @param row
   *          the row containing the add-link-* id.
   * @param component
   *          component being rendered.
   * @param iegEngineResponse
   *          the grouped options in the add link
   * @param href
   *          the href to be configured to each of the links
   */
  private void addLinksForGroupedRowAddLink(Node row, Component component,
      IEGEngineResponse iegEngineResponse, String href) {

    Map<String, String> listOptions = iegEngineResponse.getAddToListOptions(
        component.getID());
    if (listOptions == null) {
      return;
    } else {

      Element wrapper = row.getOwnerDocument().createElement(
          "span");
      row.appendChild(wrapper);
      wrapper.setAttribute("class",
          "addToListLink"); //$NON-NLS-1$

      // Each option link is the Add href with ieglidx set to the option key. Links appear in the
      // map's key order.
      for (String optionID : listOptions.keySet()) {
        String optionDescription = listOptions.get(optionID);

        Element a = row.getOwnerDocument().createElement("a");

        String addLinkID = "add-link-" + component.getID(); //$NON-NLS-1$

        PlayerUtils.appendTextNode(a, optionDescription);
        String ieglidx = "&"+"ieglidx"+"=" +optionID; //$NON-NLS-1$ //$NON-NLS-2$
        a.setAttribute("href", href + ieglidx);
        a.setAttribute("class", "iegNavigationLink");
        wrapper.appendChild(a);
      }
    }
  }

  /**
   * Method to add the dropdown box of grouped options for the add link action
   * when grouped rows are used in a list.
   * 
   * @param row
   *          the row containing the add-link-* id.
   * @param component
   *          component being rendered.
   * @param context
   *          the rendering context for this player cycle.
   * @param iegEngineResponse
   *          api response containing the grouped options in the add link
   * @throws IEGPlayerException
   *           If the property for the description for the dropdown box cannot
   *           be accessed.
   */
  private void addListBoxForGroupedRowAddLink(Node row, Component component,
      RendererContext context, IEGEngineResponse iegEngineResponse)
      throws IEGPlayerException {

    Map<String, String> listOptions = iegEngineResponse.getAddToListOptions(
        component.getID());
    if (listOptions == null) {
      return;
    } else {

      Element select = row.getOwnerDocument().createElement(
          "select");

      // element must have id for searching later
      String listID = component.getID() + "-list"; //$NON-NLS-1$
      String selectTitle = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_ADD_SELECT_DESC_PROP, context, this);

      select.setAttribute("title", selectTitle);
      select.setAttribute("name", listID);
      select.setAttribute("id", listID);

      for (String optionID : listOptions.keySet()) {
        String optionDescription = listOptions.get(optionID);
        Element option = row.getOwnerDocument().createElement(
            "option");
        option.setAttribute("value", optionID);
        PlayerUtils.appendTextNode(option, optionDescription);
        select.appendChild(option);
      }
      row.appendChild(select);
    }
  }

  /**
   * Returns a list of the sizes of all the groups of rows in a list
   * 
   * @param component
   *          The component that is the container representing the table.
   * @param context
   *          The renderer context for this player cycle.
   * @param groupedColumns
   *          The columns which contain data that can be grouped.
   * @param listObject
   *          Arbitrary further object used to provide additional display data.
   *          The object depends on the rendering plug-in used.
   * @return A list of group row span length ordered by rows
   * @throws DataAccessException
   * @throws ClientException
   */
  protected List<Integer> getGroupedRows(Component component,
      RendererContext context, Set<Integer> groupedColumns, Object listObject)
      throws ClientException, DataAccessException {
    IEGEngineResponse iegResponse = (IEGEngineResponse) listObject;
    if (iegResponse != null) {
      Map<String, Integer> map = iegResponse.getRowSpans(component.getID());
      // The spans follow the iteration order of the map's values. A map without a fixed order
      // would scramble the groups. A null map from the response throws here.
      return new ArrayList<Integer>(map.values());
    } else {
      return null;
    }
  }

  /**
   * Set up logic for the table creation based on rendered components
   * 
   * @param component
   *          to render
   * @param fragment
   *          target
   * @param listDiv
   *          div containing the list body
   * @param context
   *          active rendering context
   * @param contract
   *          active rendering contract
   * @param iegResponse
   *          api response containing information about grouped row size
   * @param readOnlyList
   *          whether read-only state is set for page
   * @param rowHelpID
   *          the help instance id used for row help
   * @param entityName
   *          the entity name
   * @param nestedEntityName
   *          the nested entity name
   * @param styleListAsCluster
   *          whether rendering the list as a cluster or not
   *
   * @throws ClientException
   *           if any exceptions occur during player computations
   * @throws DataAccessException
   *           if any exceptions occur accessing data
   * @throws PlugInException
   *           if any exceptions occur rendering across plugins
   */
  private void createTable(Component component, DocumentFragment fragment,
      Element listDiv, RendererContext context, RendererContract contract,
      IEGEngineResponse iegResponse, boolean readOnlyList, String rowHelpID,
      String entityName, String nestedEntityName, boolean styleListAsCluster)
      throws ClientException, PlugInException, DataAccessException {

    Document document = fragment.getOwnerDocument();

    //check for high contrast mode / external
    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(context);
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    // Detect a Component containing a footer row (if present), and place the
    // remaining columns in the Component list (used later to construct the
    // table).
    //
    // A list may contain an OPTIONAL footer row. This is modeled as another
    // Container inside the List container whose name is
    // kElementFooterRowName.

    // Load model list of Components
    List componentList = ((Container) component).getComponents();

    // Whether a footer row is present
    boolean hasFooterRow = false;
    List<Component> components = new ArrayList<Component>();
    // Check the list of Components for the reserved name attribute for footer
    // row
    Iterator iterComponents = componentList.iterator();
    while (iterComponents.hasNext()) {
      Component comp = (Component) iterComponents.next();
      String componentName = comp.getName();

      // If footer row detected, do not treat it as a column
      if (componentName != null && componentName.equals(
          kElementFooterRowName)) {
        hasFooterRow = true;
      } else {
        components.add(comp);
      }
    }

    boolean hasGroupedRows = false;
    Set<Integer> groupedColumns = new HashSet<Integer>();
    String groupedRowsParam = (String) component.getParameters()
        .getWithDefault("grouped-rows"); //$NON-NLS-1$
    int firstGroupedColumn = -1;
    // "grouped-rows" only needs to be present; its value is never read. Any value, including
    // "false", turns grouping on.
    if (groupedRowsParam != null) {
      hasGroupedRows = true;
      int colCount = 0;
      for (Component comp : components) {
        if ("true".equals(comp.getParameters().get(kIsGroupedParam))) { //$NON-NLS-1$
          groupedColumns.add(colCount);
          if (firstGroupedColumn == -1) {
            firstGroupedColumn = colCount;
          }
        }
        colCount++;
      }
      // This is the same column 0 fallback as in outputTable, so the two passes agree.
      if (groupedColumns.isEmpty()) {
        groupedColumns.add(0);
        firstGroupedColumn = 0;
      }
    }

    // Tiered indexing only applies when rows are also grouped.
    boolean hasTieredSource = hasGroupedRows
        && "true".equals(component.getParameters().get(kListTieredGroupParam)); //$NON-NLS-1$

    // determine best alignment for current locale
    String alignment = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_TEXT_ALIGN_PROP, context, this);

    int maxCols = components.size();
    int maxColsForLinkIndex = 0;
    boolean hasContainer = false;

    // maxColsForLinkIndex counts the answer entries per row in the loop index list. Fields count
    // one each. A Container adds its children, but only when rows are not grouped.
    for (Component currentComponent : components) {
      if (currentComponent instanceof Field) {
        maxColsForLinkIndex++;
      } else if (currentComponent instanceof Container) {
        hasContainer = true;
        if (!hasGroupedRows) {
          maxColsForLinkIndex += ((Container) currentComponent).
              getComponents().size();
        }
      }
    }
    List<String> rowHelpRefAnswers = null;
    List<String> rowHelpLoopIndexes = null;

    if (iegResponse != null) {
      if (nestedEntityName != null) {
        rowHelpRefAnswers = iegResponse
            .getAnswerValue(nestedEntityName + "." + rowHelpID); //$NON-NLS-1$
        rowHelpLoopIndexes = iegResponse.getLoopIndexes(nestedEntityName
            + "." + rowHelpID); //$NON-NLS-1$
      } else {
        rowHelpRefAnswers = iegResponse.getAnswerValue(entityName + "." //$NON-NLS-1$
            + rowHelpID);
        rowHelpLoopIndexes = iegResponse.getLoopIndexes(entityName + "." //$NON-NLS-1$
            + rowHelpID);
      }
      // A row help answer adds one entry per row to the stride.
      if (rowHelpRefAnswers != null) {
        maxColsForLinkIndex++;
      }
    }

    // With grouped rows and only Fields, one column is taken off the per-row stride.
    if (hasGroupedRows && !hasContainer) {
      maxColsForLinkIndex--;
    }

    final String kActionColumnParam =
        "edit-link-action-id"; //$NON-NLS-1$
    final String kActionDeleteColumnParam = "delete-link-action-id"; //$NON-NLS-1$

    // Are there any components with titles, or an action column?
    boolean hasTitle = component.getParameters().getWithDefault(
        kActionColumnParam) != null
        || component.getParameters().getWithDefault(
            kActionDeleteColumnParam) != null;

    // Add action column for Edit and Delete icons
    boolean hasActionColumn = hasTitle;

    // maxCols counts the model columns, plus one action column if the list is editable, plus one
    // help column when row help answers exist.
    if (hasActionColumn && !readOnlyList) {
      maxCols = maxCols + 1;
    }

    if (!rowHelpID.equals("") && rowHelpRefAnswers != null) { //$NON-NLS-1$
      maxCols = maxCols + 1;
    }

    for (Component comp : components) {
      String title = comp.getTitle();
      hasTitle = hasTitle || (title != null && title.trim().length() != 0);
      if (hasTitle) {
        break;
      }
    }

    ListRendererUtils.TableColumn[] tableColumns = new ListRendererUtils.TableColumn[maxCols];
    int index = 0;

    // Build the table columns from the components
    Iterator<Component> iter = components.iterator();
    while (iter.hasNext()) {
      Component subComponent = iter.next();
      String title = PlayerUtils.unpackText(subComponent.getTitle(), context,
          getLocale());
      ListRendererUtils.TableColumn currentColumn = new ListRendererUtils.TableColumn(title, subComponent);
      currentColumn.setAlignment(ListRendererUtils.getAlignmentClass(alignment,
          subComponent));
      tableColumns[index++] = currentColumn;
    }

    boolean hasHelpCol = !rowHelpID.equals("") && rowHelpRefAnswers != null; //$NON-NLS-1$
    boolean foundActionCol = false;
    boolean foundHelpCol = false;

    // The trailing null slots are filled in order: the action column first, then the help column.
    // This gives the layout used below: action second to last and help last when both are present.
    for (int i = 0; i < tableColumns.length; i++) {
      if (tableColumns[i] == null) {
        if (hasActionColumn && !foundActionCol) {
          ListRendererUtils.TableColumn actionColumn = new ListRendererUtils.TableColumn(kActionColumnId,
              null);
          tableColumns[i] = actionColumn;
          foundActionCol = true;
        } else if (hasHelpCol && !foundHelpCol) {
          ListRendererUtils.TableColumn helpColumn = new ListRendererUtils.TableColumn(kHelpColumnId,
              null);
          tableColumns[i] = helpColumn;
          foundHelpCol = true;
        }
      }
    }

    List<ListRendererUtils.TableColumn> columns = Arrays.asList(tableColumns);

    // total width of all the columns. Used to determine the width of the action
    // and help columns from the remaining percentage.
    int colWidthTotal = 0;

    // Set the column widths
    int i = 0;
    while (i < maxCols) {
      // The action and help columns share the width left over by the other
      // columns
      if (hasActionColumn && colWidthTotal > 0) {
        if (i == maxCols - 1) {
          int actionColWidth = 100 - colWidthTotal;
          tableColumns[i].setWidth(actionColWidth + "%"); //$NON-NLS-1$
        } else if (hasHelpCol && i == maxCols - 2) {
          int extraColsWidth = 100 - colWidthTotal;
          int actionColWidth = (extraColsWidth / 5) * 4;
          tableColumns[i].setWidth(actionColWidth + "%"); //$NON-NLS-1$
        }
      }
      if (hasHelpCol && i == maxCols - 1) {
        if (colWidthTotal > 0) {
          int extraColsWidth = 100 - colWidthTotal;
          if (hasActionColumn) {
            int helpColWidth = (extraColsWidth / 5) * 1;
            tableColumns[i].setWidth(helpColWidth + "%"); //$NON-NLS-1$
          } else {
            tableColumns[i].setWidth(extraColsWidth + "%"); //$NON-NLS-1$
          }
        } else {
          tableColumns[i].setWidth("5%"); //$NON-NLS-1$
        }
      }

      // WIDTH must be a whole number of percent. Integer.parseInt throws on any other text, and
      // widths adding up to more than 100 give negative leftover widths.
      if (i < components.size()) {
        String width = (String) components.get(i).getParameters().get(
            kColWidthParam);
        if (width != null) {
          colWidthTotal += Integer.parseInt(width);
          tableColumns[i].setWidth(width + "%"); //$NON-NLS-1$
        }
      }

      i++;
    }

    // Maximum number of rows to output
    int maxRows = ListRendererUtils.getRowCount((Container) component, context,
        groupedColumns);
    int maxGroupedRows = hasGroupedRows ? ListRendererUtils.getGroupedRowCount(
        (Container) component, context, groupedColumns) : maxRows;
    // Used when processing grouped rows in each row
    if (maxRows > 0 && maxGroupedRows > maxRows) {
      maxRows = maxGroupedRows;
    }

    List<Integer> rowSpans = new ArrayList<Integer>();
    // rowSpans is filled only for grouped lists. For other lists it stays empty and is never
    // indexed, because each rowSpans.get is guarded by hasGroupedRows.
    if (hasGroupedRows && maxRows > 0) {
      List<Integer> groupedRows = getGroupedRows(component, context,
          groupedColumns, iegResponse);
      rowSpans = ListRendererUtils.getRowSpans(maxRows, groupedRows);
    }

    // Grouped column source path is only used when grouped rows are present
    int groupColumnSourcePathIdx = 0;
    int previousRowSpan = -1;

    List<ListRendererUtils.TableRow> rows = new ArrayList<ListRendererUtils.TableRow>();

    // Generate each row
    ListRendererUtils.TableRow currentRow = null;
    // Rows are built per row number; when rows are grouped, a new TableRow starts only where
    // rowSpans has a value, so the rows covered by a span add their cells to the row opened at the
    // start of that group.
    for (int rowNum = 0; rowNum < maxRows; rowNum++) {
      // Do not add single rows if grouped rows are present
      // Cannot include null check in the above if block as grouped rows do not
      // always have a null element - only populated for first row
      if (!hasGroupedRows || rowSpans.get(rowNum) != null) {
        currentRow = new ListRendererUtils.TableRow();
        rows.add(currentRow);
      }

      // Add a cell for each column
      boolean actionCellAdded = false;
      for (int colNum = 0; colNum < maxCols; colNum++) {

        ListRendererUtils.TableCell currentCell = null;

        // Model columns give their cell id; the first empty slot becomes the action cell and any
        // later one the help cell.
        if (tableColumns[colNum].getComponent() != null) {
          currentCell = new ListRendererUtils.TableCell(tableColumns[colNum].getComponent().
              getID());
        } else if (hasActionColumn && !actionCellAdded) {
          // Add any empty cells required for the action column cell
          currentCell = new ListRendererUtils.TableCell(kActionColumnId);
          actionCellAdded = true;
        } else {
          currentCell = new ListRendererUtils.TableCell(kHelpColumnId);
        }
        // The default source path index is 1-based, so row 0 reads loop entry 1 and row 2 reads
        // loop entry 3.
        int sourcePathIdx = 1 + rowNum; //define loop index for sub components

        if (hasGroupedRows) {
          Integer rowSpan = rowSpans.get(rowNum);
          if (groupedColumns.contains(colNum)) {
            if (rowSpan == null) {
              // Skip rendering a grouped data column if the row has no
              // content
              continue;
            } else {
              previousRowSpan = rowSpan;
            }
            if (colNum == firstGroupedColumn) {
              groupColumnSourcePathIdx++;
            }
            // Grouped columns follow a group counter instead of the row number. It goes up once
            // per group, at the first grouped column, so every grouped column in that group reads
            // the same entry.
            sourcePathIdx = groupColumnSourcePathIdx;
          } else if (hasTieredSource && previousRowSpan > -1) {
            // With a tiered source, an ungrouped cell reads its position inside the current group.
            // For example, with a previous span of 3, rows 1, 2 and 3 (sourcePathIdx 2, 3, 4) map
            // to 2, 3 and 1. A remainder of 0 is changed to the span itself, so the index stays
            // 1-based and never becomes 0.
            sourcePathIdx = sourcePathIdx % previousRowSpan;
            if (sourcePathIdx == 0) {
              sourcePathIdx = previousRowSpan;
            }
          }
        }

        // Add action cell only if required by config
        boolean isActionCol = false;
        boolean isHelpCol = false;

        // Position rule: without help, the action column is the last column; with help, action is
        // second to last and help is last.
        if ((hasActionColumn && !hasHelpCol && colNum == maxCols - 1)
            || (hasActionColumn && hasHelpCol && (colNum == maxCols - 2))) {
          isActionCol = true;
        } else if (hasHelpCol && colNum == maxCols - 1) {
          isHelpCol = true;
        }

        // Add cells for action column
        if (!readOnlyList && isActionCol && iegResponse != null) {
          List<String> loopIndexes = iegResponse.getAnswerLoopIndexes(component.
              getID());
          String questionLoopIdx = "0"; //$NON-NLS-1$
          if (loopIndexes != null) {
            // This assumes the answer loop index list holds maxColsForLinkIndex entries per row,
            // and takes the first entry of each row. A count that does not match the layout of
            // that list picks another row's index.
            questionLoopIdx = loopIndexes.get(rowNum * maxColsForLinkIndex);
          }
          if (!readOnlyList) {
            DocumentFragment actionCellFragment = document.
                createDocumentFragment();
            addActionColumnCell(actionCellFragment, context,
                component, questionLoopIdx, iegResponse.getSyncToken(),
                isExternal);
            currentCell.add(actionCellFragment);
            currentRow.add(currentCell);
          }
        } else if (isHelpCol && iegResponse != null) {
          List<String> loopIndexes = iegResponse.getAnswerLoopIndexes(component.
              getID());
          String questionLoopIdx = "0"; //$NON-NLS-1$
          if (loopIndexes != null) {
            questionLoopIdx = loopIndexes.get(rowNum * maxColsForLinkIndex);
          }
          int loopIndexPosition = rowHelpLoopIndexes != null ?
              rowHelpLoopIndexes.indexOf(questionLoopIdx) : -1;

          if (loopIndexPosition != -1) {
            String helpRef = rowHelpRefAnswers.get(loopIndexPosition);
            DocumentFragment helpCellFragment = document.
                createDocumentFragment();

            addHelpColumnCell(helpCellFragment, context, contract,
                component, questionLoopIdx, helpRef);
            currentCell.add(helpCellFragment);
            currentRow.add(currentCell);
          }
        } else {
          // Render non action column cell
          DocumentFragment fFragment = document.createDocumentFragment();
          context.render(PlayerUtils.copyComponent(
              tableColumns[colNum].getTitle(),
              tableColumns[colNum].getComponent(), sourcePathIdx,
              hasTieredSource ? groupColumnSourcePathIdx : -1, context),
              fFragment, contract);

          // Add rendered fragment to cell
          if (currentCell != null) {
            currentCell.add(fFragment);
            if (tableColumns[colNum] != null) {
              currentRow.add(currentCell);
            }
          }
        }
      }
    }

    // Now render the table itself

    Element table = outputTable(components, component, fragment, context,
        contract, iegResponse, readOnlyList, rowHelpID, entityName,
        nestedEntityName, styleListAsCluster, columns, rowHelpRefAnswers,
        rowHelpLoopIndexes, maxRows, maxCols, maxColsForLinkIndex,
        isHighContrastMode, isExternal);

    // If a table footer is detected continue construction here
    if (hasFooterRow) {

      addFooter(component, context, contract, document, components, alignment,
          hasHelpCol, table);

    }
    Element divTableWrapper = document.createElement("div");
    divTableWrapper.setAttribute("class",
        "list-body-wrapper-div"); //$NON-NLS-1$
    divTableWrapper.appendChild(table);
    listDiv.appendChild(divTableWrapper);
  }

  /**
   * Set up logic for the footer row addition
   * 
   * @param component
   *          being rendered
   * @param context
   *          active rendering context
   * @param contract
   *          active rendering contract
   * @param document
   *          being rendered to
   * @param components
   *          included in the list
   * @param alignment
   *          used to determine the current alignment being used
   * @param hasHelpCol
   *          used to determine if a help column exists
   * @param table
   *          being rendered to
   * @throws ClientException
   *           if any exceptions occur during player computations
   * @throws DataAccessException
   *           if any exceptions occur accessing data
   * @throws PlugInException
   *           if any exceptions occur rendering across plugins
   */
  private void addFooter(Component component, RendererContext context,
      RendererContract contract, Document document,
      List<Component> components, String alignment, boolean hasHelpCol,
      Element table) throws ClientException, DataAccessException,
      PlugInException {
    Element tFoot = document.createElement("tfoot");

    List componentList = ((Container) component).getComponents();
    Iterator iterComponents = componentList.iterator();
    while (iterComponents.hasNext()) {
      // Construct the optional footer row from the Container that
      // represents it.

      // Load Component in this Container
      Component comp = (Component) iterComponents.next();
      String componentName = comp.getName();

      if (componentName != null && componentName.equals(
          kElementFooterRowName)) {

        Element tFootRow =
            document.createElement("tr");
        List footerList = ((Container) comp).getComponents();
        // Loop through components, add to footer
        Iterator iterFooterComponents = footerList.iterator();

        int colNum = 0;
        // Construct footer row
        while (iterFooterComponents.hasNext()) {

          // Load Component for footer column
          Component footerComp = (Component) iterFooterComponents.next();
          DocumentFragment fFragment = document.createDocumentFragment();

          Element td = document.createElement("td");

          // Scan all components look for matching alignment attribute
          String colAlign = null;
          // Footer cells take alignment from the body column at the same position; footer cells
          // past the body columns use the locale default.
          if (colNum < components.size()) {
            colAlign = (String) components.get(colNum).getParameters().get(
                "ALIGNMENT"); //$NON-NLS-1$
          }
          if (colAlign == null) {
            // use default no alignment for RTL or use central style
            if (alignment.equalsIgnoreCase("left")) { //$NON-NLS-1$
              td.setAttribute("class",
                  "leftAlignListFooter"); //$NON-NLS-1$
            } else {
              td.setAttribute("class",
                  "listAlignFooter"); //$NON-NLS-1$
            }
          } else if (colAlign.equalsIgnoreCase("left")) { //$NON-NLS-1$
            td.setAttribute("class",
                "leftAlignListFooter"); //$NON-NLS-1$
          } else {
            td.setAttribute("class",
                "rightAlignListFooter"); //$NON-NLS-1$
          }

          colNum++;

          String title = PlayerUtils.unpackText(footerComp.getTitle(), context);
          // Render Component
          context.render(PlayerUtils.copyComponent(title, footerComp, 1,
              -1, context), fFragment, contract);

          // Add rendered fragment to cell
          td.appendChild(fFragment);

          // Add to footer row
          tFootRow.appendChild(td);
        }

        // Create a new table cell
        if (hasHelpCol) {
          Element emptyHelpColCell = document.
              createElement("td");
          emptyHelpColCell.setAttribute("class",
              "leftAlignListFooter"); //$NON-NLS-1$
          PlayerUtils.appendNbsp(emptyHelpColCell);
          tFootRow.appendChild(emptyHelpColCell);
        }

        // Add to footer, add footer to table
        tFoot.appendChild(tFootRow);
        table.appendChild(tFoot);
      }
    }
  }

  /**
   * Render a table using the items provided in components
   * 
   * @param components
   *          to be rendered
   * @param component
   *          being rendered
   * @param fragment
   *          target
   * @param context
   *          active rendering context
   * @param contract
   *          active rendering contract
   * @param iegResponse
   *          api response containing grouped row size information
   * @param readOnlyList
   *          whether read-only state is set for page
   * @param rowHelpID
   *          the help instance id used for row help
   * @param entityName
   *          the entity name
   * @param nestedEntityName
   *          nested entity name
   * @param styleListAsCluster
   *          whether rendering a list as a cluster or not
   * @param columns
   *          of the list
   * @param rowHelpRefAnswers
   *          the loop indexes containing answer data
   * @param rowHelpLoopIndexes
   *          the loop indexes containing information to render
   * @param maxRows
   *          maximum rows of the list
   * @param maxCols
   *          maximum columns of the list
   * @param maxColsForLinkIndex
   *          maximum index of columns of the list
   * @param isHighContrastMode
   *          to check for high contrast mode
   * @param isExternal
   * 
   * @return a table
   * 
   * @throws ClientException
   *           if any exceptions occur during player computations
   * @throws DataAccessException
   *           if any exceptions occur accessing data
   * @throws PlugInException
   *           if any exceptions occur rendering across plugins
   */
  private Element outputTable(List<Component> components, Component component,
      DocumentFragment fragment, RendererContext context,
      RendererContract contract, IEGEngineResponse iegResponse,
      boolean readOnlyList, String rowHelpID, String entityName,
      String nestedEntityName, boolean styleListAsCluster, List<ListRendererUtils.TableColumn> columns,
      List<String> rowHelpRefAnswers, List<String> rowHelpLoopIndexes, int maxRows,
      int maxCols, int maxColsForLinkIndex, boolean isHighContrastMode, boolean isExternal)
      throws ClientException, PlugInException, DataAccessException { 

    Document document = fragment.getOwnerDocument();

    // This repeats the grouped-column detection in createTable. Both must give the same set and
    // the same first column, or the cell layout will differ between the two passes.
    boolean hasGroupedRows = false;
    Set<Integer> groupedColumns = new HashSet<Integer>();
    String groupedRowsParam = (String) component.getParameters()
        .getWithDefault("grouped-rows"); //$NON-NLS-1$
    int firstGroupedColumn = -1;
    if (groupedRowsParam != null) {
      hasGroupedRows = true;
      int colCount = 0;
      for (Component comp : (List<Component>) components) {
        if ("true".equals(comp.getParameters().get(kIsGroupedParam))) { //$NON-NLS-1$
          groupedColumns.add(colCount);
          if (firstGroupedColumn == -1) {
            firstGroupedColumn = colCount;
          }
        }
        colCount++;
      }
      // If no column is flagged as grouped, column 0 is used, so a list with grouped rows always
      // has at least one grouped column.
      if (groupedColumns.isEmpty()) {
        groupedColumns.add(0);
        firstGroupedColumn = 0;
      }
    }
    boolean hasTieredSource = hasGroupedRows
        && "true".equals(component.getParameters().get(kListTieredGroupParam)); //$NON-NLS-1$

    Element table = document.createElement("table");

    // determine best alignment for current locale
    String alignment = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_TEXT_ALIGN_PROP, context, this);

    String tableTitle = PlayerUtils.
        unpackText(component.getTitle(), context, getLocale());
    String summary = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_TABLE_GENERIC_SUMMARY, context, this)
        + " " + tableTitle; //$NON-NLS-1$

    Element tHead = null;

    table.setAttribute("class", "listBody");

    tHead = document.createElement("thead");

    if (styleListAsCluster) {
      tHead.setAttribute("class", "listBodyAsCluster"); //$NON-NLS-1$
    }

    final String kActionColumnParam =
        "edit-link-action-id"; //$NON-NLS-1$
    final String kActionDeleteColumnParam = "delete-link-action-id"; //$NON-NLS-1$

    // Are there any components with titles, or an action column?
    boolean hasTitle = component.getParameters().getWithDefault(
        kActionColumnParam) != null
        || component.getParameters().getWithDefault(
            kActionDeleteColumnParam) != null;

    // Add action column for Edit and Delete icons
    boolean hasActionColumn = hasTitle;

    for (Component comp : (List<Component>) components) {
      String title = comp.getTitle();
      hasTitle = hasTitle || (title != null && title.trim().length() != 0);
      if (hasTitle) {
        break;
      }
    }

    // Table header row
    Element tRow = document.createElement("tr");

    // Add column headers
    Iterator<Component> iter = components.iterator();
    while (iter.hasNext()) {
      Component subComponent = iter.next();
      String title = PlayerUtils.unpackText(subComponent.getTitle(), context,
          getLocale());
      Element th;
      // Header cells are written only when some column has a title or there is an action column.
      // Otherwise the whole thead is left out.
      if (hasTitle) {
        th = document.createElement("th");

        String alignmentClass = ListRendererUtils.getAlignmentClass(alignment,
            subComponent);
        th.setAttribute("class", alignmentClass);
        th.setAttribute("scope", "col");
        PlayerUtils.appendRichText(th, title, context, contract);
        if ((!hasActionColumn || readOnlyList)
            && !iter.hasNext() && !isExternal) {
          th.setAttribute("style", "border-right:0;"); //$NON-NLS-1$
        }

        if (isExternal) {
          if (hasActionColumn && !iter.hasNext()) {
            th.setAttribute("style", "border-right:0;"); //$NON-NLS-1$
          }
        }
        tRow.appendChild(th);
      }
    }

    table.setAttribute("summary", summary);

    boolean hasHelpCol = !rowHelpID.equals("") //$NON-NLS-1$
        && rowHelpRefAnswers != null;

    // total width of all the columns. Used to determine the width of the action
    // and help columns from the remaining percentage.
    int colWidthTotal = 0;

    // Set the column widths
    int i = 0;
    while (i < maxCols) {

      // The action and help columns share the width left over by the other
      // columns
      Element column = document.createElement("col");
      if (hasActionColumn) {

        if (i == maxCols - 1) {

          column.setAttribute("class",
              "last");

          if (colWidthTotal > 0) {
            int actionColWidth = 100 - colWidthTotal;
            column.setAttribute(kGridDataWidth, actionColWidth + "%"); //$NON-NLS-1$
          }

        } else if (hasHelpCol && i == maxCols - 2) {
          if (colWidthTotal > 0) {
            int extraColsWidth = 100 - colWidthTotal;
            int actionColWidth = (extraColsWidth / 5) * 4;
            column.setAttribute(kGridDataWidth, actionColWidth + "%"); //$NON-NLS-1$
          }
        }
      }
      if (hasHelpCol && i == maxCols - 1) {
        column.setAttribute("class",
            "last");
        if (colWidthTotal > 0) {
          int extraColsWidth = 100 - colWidthTotal;
          if (hasActionColumn) {
            int helpColWidth = (extraColsWidth / 5) * 1;
            column.setAttribute(kGridDataWidth, helpColWidth + "%"); //$NON-NLS-1$
          } else {
            column.setAttribute(kGridDataWidth, extraColsWidth + "%"); //$NON-NLS-1$
          }
        } else {
          column.setAttribute(kGridDataWidth, "5%"); //$NON-NLS-1$
        }
      }
      if (i < components.size()) {
        String width = (String) components.get(i).getParameters().get(
            kColWidthParam);
        /*
         * The action and help columns have no parameters on them, so the
         * width may be missing.
         */
        if (width != null) {
          colWidthTotal = colWidthTotal + Integer.parseInt(width);
          column.setAttribute(kGridDataWidth, width + "%"); //$NON-NLS-1$
        }
      }
      table.appendChild(column);
      i++;

    }

    if (hasTitle) {
      if (hasActionColumn && !readOnlyList) {
        addActionColumnHeader(tRow, context, alignment, hasHelpCol);
      }
      if (hasHelpCol) {
        ListRendererUtils.addHelpColumnHeader(tRow, context);
      }
      tHead.appendChild(tRow);
      table.appendChild(tHead);
    }

    // Table body
    Element tBody = document.createElement("tbody");

    List<Integer> rowSpans = new ArrayList<Integer>();
    if (hasGroupedRows && maxRows > 0) {
      List<Integer> groupedRows = getGroupedRows(component, context,
          groupedColumns, iegResponse);
      rowSpans = ListRendererUtils.getRowSpans(maxRows, groupedRows);
    }
    int groupColumnSourcePathIdx = 0;
    int previousRowSpan = -1;
    int rowNum = 0;
    // Handle empty list case - add a dummy row
    if (maxRows == 0) {
      addNoDataMessage(tBody, maxCols, context, alignment);
      // ...otherwise output a table with rows containing cells with row data
    } else {
      // For each row
      while (rowNum < maxRows) {

        Element tr = document.createElement("tr");

        // For each column
        for (int colNum = 0; colNum < maxCols; colNum++) {

          Element td = document.createElement("td");

          // Scan all components look for matching alignment attribute
          String colAlign = null;
          if (colNum < components.size()) {
            colAlign = (String) ((Component) components.get(colNum)).
                getParameters().get("ALIGNMENT"); //$NON-NLS-1$
          }

          if (colAlign == null) {
            // use default no alignment for RTL or use central style
            if (alignment.equalsIgnoreCase("left")) { //$NON-NLS-1$
              td.setAttribute("class", "leftAlignList"); //$NON-NLS-1$
            } else {
              td.setAttribute("class", "listAlign"); //$NON-NLS-1$
            }
          } else if (colAlign.equalsIgnoreCase("left")) { //$NON-NLS-1$
            td.setAttribute("class", "leftAlignList"); //$NON-NLS-1$
          } else {
            td.setAttribute("class", "rightAlignList"); //$NON-NLS-1$
          }

          // The last column always drops its right border, whatever kind of column it is.
          if (colNum == maxCols - 1) {
            td.setAttribute("style", "border-right:0;"); //$NON-NLS-1$
          }

          int sourcePathIdx = 1 + rowNum; //define loop index for sub components

          if (hasGroupedRows) {
            Integer rowSpan = rowSpans.get(rowNum);
            if (groupedColumns.contains(colNum)) {
              if (rowSpan == null) {
                // Skip rendering a grouped data column if the row has no
                // content
                continue;
              } else {
                previousRowSpan = rowSpan;
              }
              if (colNum == firstGroupedColumn) {
                groupColumnSourcePathIdx++;
                Map<String, String> iconsMap = null;
                if (iegResponse != null) {
                  // if external render dynamic cluster, no images
                  if(!isExternal){
                    iconsMap = iegResponse.getGroupedRowIcons(component.getID());
                  }
                }
                if (iconsMap != null) {
                  List<String> iconsList = new ArrayList<String>(iconsMap.values());
                  Element div = document.createElement("div"); //$NON-NLS-1$
                  Element img = document.createElement("img"); //$NON-NLS-1$
                  // The icon list is read by group number (1-based counter minus 1). It relies on
                  // the map's values being in group order, one per group.
                  String imageRef = PlayerUtils.resolveImageReference(
                  iconsList.get(groupColumnSourcePathIdx - 1),
                  isHighContrastMode, isExternal);
                  img.setAttribute("src", context.getApplicationResourceURI(
                      imageRef, getLocale()));
                  //Update alt and title attribute with localized alt text  
                  String altText = ""; //$NON-NLS-1$
                  if(imageRef.equals(adultMaleImage) || imageRef.equals(PlayerUtils.resolveHCImageReference(adultMaleImage))) {
                    altText = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_ADULT_MALE_ALT_TEXT,
                        context, this);
                  } else if(imageRef.equals(adultFemaleImage) || imageRef.equals(PlayerUtils.resolveHCImageReference(adultFemaleImage))) {
                    altText = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_ADULT_FEMALE_ALT_TEXT,
                        context, this);
                  } else if(imageRef.equals(boyImage) || imageRef.equals(PlayerUtils.resolveHCImageReference(boyImage))) {
                    altText = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_MALE_CHILD_ALT_TEXT,
                        context, this);
                  } else if(imageRef.equals(girlImage) || imageRef.equals(PlayerUtils.resolveHCImageReference(girlImage))) {
                    altText = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_FEMALE_CHILD_ALT_TEXT,
                        context, this);
                  }
                  img.setAttribute("alt", altText);
                  img.setAttribute("title", altText);
                  div.appendChild(img);
                  td.appendChild(div);
                }
              }
              sourcePathIdx = groupColumnSourcePathIdx;
              // A rowspan is only written for groups longer than one row. The rows it covers skip
              // this column through the null rowSpan check above.
              if (rowSpan.intValue() > 1) {
                td.setAttribute("rowspan", String.valueOf(rowSpan)); //$NON-NLS-1$
              }
              // The last group, the one ending exactly at maxRows, gets the "-last" control class
              // so no bottom border is drawn under the table.
              if (rowNum + rowSpan.intValue() != maxRows) {
                // Check if alignment exists and choose appropriate class
                if (colAlign == null) {
                  // No alignment class - use LTR/RTL default
                  if (alignment.equalsIgnoreCase("left")) { //$NON-NLS-1$
                    td.setAttribute("class",
                        "grouped-rows-control-cell leftAlignList"); //$NON-NLS-1$
                  } else {
                    // Default to RTL/LTR
                    // use default no alignment for RTL or use central style
                    td.setAttribute("class",
                        "grouped-rows-control-cell listAlign"); //$NON-NLS-1$
                  }
                } else if (colAlign.equalsIgnoreCase("left")) { //$NON-NLS-1$
                  td.setAttribute("class",
                      "grouped-rows-control-cell leftAlignList"); //$NON-NLS-1$
                } else if (colAlign.equalsIgnoreCase("right")) { //$NON-NLS-1$
                  td.setAttribute("class",
                      "grouped-rows-control-cell rightAlignList"); //$NON-NLS-1$
                }
              } else {
                // Same as above, but do not add border
                if (colAlign == null) {
                  // No alignment class - use LTR/RTL default
                  if (alignment.equalsIgnoreCase("left")) { //$NON-NLS-1$
                    td.setAttribute("class",
                        "grouped-rows-control-cell-last leftAlignList"); //$NON-NLS-1$
                  } else {
                    // Default to RTL/LTR
                    // use default no alignment for RTL or use central style
                    td.setAttribute("class",
                        "grouped-rows-control-cell-last listAlign"); //$NON-NLS-1$
                  }
                } else if (colAlign.equalsIgnoreCase("left")) { //$NON-NLS-1$
                  td.setAttribute("class",
                      "grouped-rows-control-cell-last leftAlignList"); //$NON-NLS-1$
                } else if (colAlign.equalsIgnoreCase("right")) { //$NON-NLS-1$
                  td.setAttribute("class",
                    "grouped-rows-control-cell-last rightAlignList"); //$NON-NLS-1$
                }
              }
            } else if (hasTieredSource && previousRowSpan > -1) {
              // This mirrors the tiered index mapping in createTable. The two must stay the same,
              // or the built rows and the output cells will read different loop entries.
              sourcePathIdx = sourcePathIdx % previousRowSpan;
              if (sourcePathIdx == 0) {
                sourcePathIdx = previousRowSpan;
              }
            }
          }

          boolean isGroupedRowLast = false;
          if (hasGroupedRows && !groupedColumns.contains(colNum)) {
            // An ungrouped cell on the row just before a new group starts is marked as the last of
            // its group. The help cell reuses this flag for its own class.
            if (rowNum != maxRows - 1 && rowSpans.get(rowNum + 1) != null) {
              isGroupedRowLast = true;
              // No alignment class - use LTR/RTL default
              if (colAlign == null) {
                // Default to RTL/LTR
                if (alignment.equalsIgnoreCase("left")) { //$NON-NLS-1$
                  td.setAttribute("class",
                      "grouped-rows-last leftAlignList"); //$NON-NLS-1$
                } else {
                  // Default to RTL/LTR
                  // use default no alignment for RTL or use central style
                  td.setAttribute("class",
                      "grouped-rows-last listAlign"); //$NON-NLS-1$
                }
              } else if (colAlign.equalsIgnoreCase("left")) { //$NON-NLS-1$
                td.setAttribute("class",
                    "grouped-rows-last leftAlignList"); //$NON-NLS-1$
              } else if (colAlign.equalsIgnoreCase("right")) { //$NON-NLS-1$
                td.setAttribute("class",
                  "grouped-rows-last rightAlignList"); //$NON-NLS-1$
              }
            }
          }

          // Add action cell only if required by config
          boolean isActionCol = false;
          boolean isHelpCol = false;

          if ((hasActionColumn && !hasHelpCol && colNum == maxCols - 1)
              || (hasActionColumn && hasHelpCol && (colNum == maxCols - 2))) {
            isActionCol = true;
          } else if (hasHelpCol && colNum == maxCols - 1) {
            isHelpCol = true;
          }
          // Add cells for action column
          if (!readOnlyList && isActionCol && iegResponse != null) {
            List<String> loopIndexes = iegResponse.getAnswerLoopIndexes(component.
                getID());
            String questionLoopIdx = "0"; //$NON-NLS-1$
            if (loopIndexes != null) {
              questionLoopIdx = loopIndexes.get(rowNum * maxColsForLinkIndex);
            }
            if (!readOnlyList) {
              addActionColumnCell(td, context,
                  component, questionLoopIdx, iegResponse.getSyncToken(),
                  isExternal);
              // The action class is appended to the alignment class already set on the cell, so
              // the alignment chosen above is kept.
              String alignmentClass = td.getAttribute("class");
              td.setAttribute("class", alignmentClass + " " //$NON-NLS-1$
                  + "actionsTd"); //$NON-NLS-1$
            }
          } else if (isHelpCol && iegResponse != null) {
            List<String> loopIndexes = iegResponse.getAnswerLoopIndexes(component.
                getID());
            String questionLoopIdx = "0"; //$NON-NLS-1$
            if (loopIndexes != null) {
              questionLoopIdx = loopIndexes.get(rowNum * maxColsForLinkIndex);
            }
            int loopIndexPosition = rowHelpLoopIndexes != null ?
                rowHelpLoopIndexes.indexOf(questionLoopIdx) : -1;

            if (loopIndexPosition != -1) {
              String helpRef = rowHelpRefAnswers.get(loopIndexPosition);
              addHelpColumnCell(td, context, contract, component,
                  questionLoopIdx, helpRef);
              if (isGroupedRowLast) {
                td.setAttribute("class",
                    "grouped-rows-last rowHelpAlign"); //$NON-NLS-1$
              } else {
                td.setAttribute("class",
                    "rowHelpAlign"); //$NON-NLS-1$
              }
            }
          } else {
            // Render non action column cell
            DocumentFragment fFragment = document.createDocumentFragment();
            context.render(PlayerUtils.copyComponent(columns.get(colNum).getTitle(),
                columns.get(colNum).getComponent(), sourcePathIdx,
                hasTieredSource ? groupColumnSourcePathIdx : -1, context),
                fFragment, contract);

            // Add rendered fragment to cell
            td.appendChild(fFragment);
          }

          // Add cell to row
          tr.appendChild(td);
        }

        // For alternate styles append same style form based on whether there is
        // an odd or even entry
        tr.setAttribute("class",
            ListRendererUtils.getRowClass(rowNum, groupColumnSourcePathIdx,
                styleListAsCluster));

        // Row classes alternate using both the row number and the group counter, so rows in the
        // same group can share a style.
        tBody.appendChild(tr);

        rowNum++;
      }
    }

    table.appendChild(tBody);
    return table;
  }

  /**
   * Add a message to the table body advising user that the list has no data.
   * 
   * @param tBody
   *          Table body element to append row to
   * @param maxCols
   *          Maximum number of columns to span for cell in message row
   * @param context
   *          The renderer context for this player cycle.
   * @param align
   *          The default alignment for the players in this locale
   */
  private void addNoDataMessage(Element tBody, int maxCols,
      RendererContext context, String align)
      throws IEGPlayerException {

    // Get string for message from style property
    String message = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_NO_DATA_TEXT_PROP, context, this);

    // Create row to hold text message and span all columns
    Element tr = tBody.getOwnerDocument().createElement("tr");
    Element td = tBody.getOwnerDocument().createElement("td");
    // The colspan matches maxCols, so the message spans the action and help columns too.
    td.setAttribute("colspan", String.valueOf(maxCols));
    // The class set here is replaced by the alignment class below, so only the alignment class
    // stays on the cell.
    td.setAttribute("class", "list-no-rows-msg-cell");

    // use default no alignment for RTL or use central style
    if (align.equalsIgnoreCase("left")) { //$NON-NLS-1$
      td.setAttribute("class", "leftAlignList"); //$NON-NLS-1$
    } else {
      td.setAttribute("class", "listAlign"); //$NON-NLS-1$
    }

    PlayerUtils.appendTextNode(td, message);

    tr.appendChild(td);
    tBody.appendChild(tr);
  }

  private void addActionColumnCell(Node td, RendererContext context,
      Component component, String loopIdx, String syncToken,
      boolean isExternal)
      throws DataAccessException, IEGPlayerException {

    // Look for the 'edit-link-action-id' property that contains the identifier
    // of the Edit link action.
    String editLinkActionID = (String) component.getParameters().
        getWithDefault(
        "edit-link-action-id"); //$NON-NLS-1$

    // Look for the 'delete-link-action-id' property that contains the identifier
    // of the Delete link action.
    String deleteLinkActionID = (String) component.getParameters().
        getWithDefault("delete-link-action-id"); //$NON-NLS-1$

    String executionID = (String) context.getDataAccessor().get(

        ClientPaths.PARAM_PATH.extendPath("executionID")); //$NON-NLS-1$

    // Edit and delete links both post to ProcessScript.do with the execution id, the item id, the
    // loop index and the sync token, followed by any infrastructure parameters.
    String hrefPrefix = "ProcessScript.do" + "?" //$NON-NLS-1$
    		+ "executionID" + "=" //$NON-NLS-1$
    		+ executionID + "&"; //$NON-NLS-1$

    /*
     * An anchor with an 'Edit' link is added to each row of a list. The
     * hyperlink in the href points to a URL to launch the Edit action for an
     * entity field in the list.
     * 
     * An anchor with an 'Delete' link is added to each row of a list. The
     * hyperlink in the href points to a URL to launch the Delete action for an
     * entity field in the list.
     */

    Element span = td.getOwnerDocument().createElement("span");
    String spanClass = "actions"; //$NON-NLS-1$
    if (isExternal) {
      spanClass = spanClass + " actionsExternal"; //$NON-NLS-1$
    }
    span.setAttribute("class", spanClass);

    String infrastructureParams = PlayerUtils.getInfrastructureParameters(
        context);

    if (editLinkActionID != null) {
      StringBuffer editHref = new StringBuffer(hrefPrefix);
      editHref.append("action").append("=") //$NON-NLS-1$
      		.append("edit").append("&") //$NON-NLS-1$
          .append("iegiid").append("=") //$NON-NLS-1$
          .append(editLinkActionID).append("&")  //$NON-NLS-1$
          .append("ieglidx").append("=") //$NON-NLS-1$
          .append(loopIdx).append("&") //$NON-NLS-1$
          .append("synctoken").append("=") //$NON-NLS-1$
          .append(syncToken).append("&") //$NON-NLS-1$
          .append(infrastructureParams);

      Element anchor = td.getOwnerDocument().createElement("a");

      // Link ids include the component id and the loop index so they stay unique across rows. The
      // delete dialog finds its link by this id.
      String editLinkID = "cluster-edit-link-" + component.getID() + "-" //$NON-NLS-1$ //$NON-NLS-2$
          + loopIdx;

      anchor.setAttribute("id", editLinkID);

      anchor.setAttribute("href", editHref.toString());
      anchor.setAttribute("class", "iegNavigationLink");

      // Append the text of the Edit link, taken from the configuration
      // properties.
      String editLinkText = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EDIT_LABEL_PROP, context, this);
      String editLinkTitleText = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EDIT_DESC_PROP, context, this);
      PlayerUtils.appendText(anchor, editLinkText);
      anchor.setAttribute("title",
          PlayerUtils.stripMarkup(editLinkTitleText));

      span.appendChild(anchor);
    }

    // The divider is only written when both edit and delete links are present.
    if ((editLinkActionID != null) && (deleteLinkActionID != null)) {
      // define a separator span: class='linksDivider' literal='|'
      if (isExternal) {
        Element dividerSpan = td.getOwnerDocument()
            .createElement("span");
        dividerSpan.setAttribute("class", "linksDivider"); //$NON-NLS-1$
        PlayerUtils.appendText(dividerSpan, " | "); //$NON-NLS-1$
        span.appendChild(dividerSpan);
      } else {
        PlayerUtils.appendText(span, " | "); //$NON-NLS-1$
      }  
    }

    if (deleteLinkActionID != null) {
      StringBuffer deleteHref = new StringBuffer(hrefPrefix);
      deleteHref.append("action").append("=") //$NON-NLS-1$
      		.append("delete").append("&") //$NON-NLS-1$
          .append("iegiid").append("=") //$NON-NLS-1$
          .append(deleteLinkActionID).append("&") //$NON-NLS-1$
          .append("ieglidx").append("=") //$NON-NLS-1$
          .append(loopIdx).append("&") //$NON-NLS-1$
          .append("synctoken").append("=") //$NON-NLS-1$
          .append(syncToken).append("&") //$NON-NLS-1$
          .append(infrastructureParams);

      // The page-scoped o3synch token is only added to delete links, and only when it exists.
      String o3synchToken = (String) context.getDataAccessor().get(
          ClientPaths.SCOPED_ATTRIBUTE_PATH.extendPath("page", //$NON-NLS-1$
              "o3synch-for-delete")); //$NON-NLS-1$
      if (o3synchToken != null) {
        deleteHref.append("&").append("__o3synch").append( //$NON-NLS-1$
      		"=").append(o3synchToken); //$NON-NLS-1$
      }

      Element anchor = td.getOwnerDocument().createElement("a");

      String deleteLinkID = "delete-link-" + component.getID() + "-" //$NON-NLS-1$ //$NON-NLS-2$
          + loopIdx;

      anchor.setAttribute("id", deleteLinkID);
      anchor.setAttribute("href", deleteHref.toString());

      // Append the text of the Delete link, taken from the configuration
      // properties.
      String deleteLinkText = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_LABEL_PROP, context, this);
      String deleteLinkTitleText = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_DESC_PROP, context, this);
      PlayerUtils.appendText(anchor, deleteLinkText);
      String deleteConfirmTitle = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_TITLE_PROP, context, this);
      String deleteConfirmMessage = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_MESSAGE_PROP, context, this);
      String deleteConfirmOkButton = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_OK_BUTTON_PROP, context, this);
      String deleteConfirmCancelButton = PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_CANCEL_BUTTON_PROP,
          context, this);

      anchor.setAttribute("title",
          PlayerUtils.stripMarkup(deleteLinkTitleText));

      String onClickAction;

      // create delete pop-up according to internal or external styling
      if (isExternal) {
        // Every configured text is escaped before it goes into the inline script. The link id is
        // added as it stands.
        onClickAction = "require(['ieg/ieg-dialog'], function(confirmDialog) {" //$NON-NLS-1$
          + "return confirmDialog.confirmActionExternal('" //$NON-NLS-1$
          + JavaScriptEscaper.escapeText(deleteConfirmTitle) + "','" //$NON-NLS-1$
          + JavaScriptEscaper.escapeText(deleteConfirmMessage) + "','" //$NON-NLS-1$
          + JavaScriptEscaper.escapeText(deleteConfirmOkButton) + "','" //$NON-NLS-1$
          + JavaScriptEscaper.escapeText(deleteConfirmCancelButton) + "',this,'" //$NON-NLS-1$
          + deleteLinkID + "', event);});"; //$NON-NLS-1$
    
      } else {
        onClickAction = "require(['ieg/ieg-dialog'], function(confirmDialog) {" //$NON-NLS-1$
            + "return confirmDialog.confirmAction('" //$NON-NLS-1$
            + JavaScriptEscaper.escapeText(deleteConfirmTitle) + "','" //$NON-NLS-1$
            + JavaScriptEscaper.escapeText(deleteConfirmMessage) + "','" //$NON-NLS-1$
            + JavaScriptEscaper.escapeText(deleteConfirmOkButton) + "','" //$NON-NLS-1$
            + JavaScriptEscaper.escapeText(deleteConfirmCancelButton) + "',this,'" //$NON-NLS-1$
            + deleteLinkID + "', event);});"; //$NON-NLS-1$
      }

      anchor.setAttribute("onclick", onClickAction);

      span.appendChild(anchor);
    }

    td.appendChild(span);

  }

  /**
   * Add help elements to table cell
   * 
   * @param td
   *          table cell to which help elements are to be added.
   * @param context
   *          The active rendering context
   * @param contract
   *          The active rendering contract
   * @param component
   *          The base (model) component for this rendering cycle
   * @param loopIdx
   *          The index associated with the current row
   * @param helpRef
   *          The reference to the corresponding help message
   * 
   * @throws DataAccessException
   *           If an error occurs requesting data
   * @throws PlugInException
   *           if any exceptions occur rendering across plugins
   * @throws ClientException
   *           if any exceptions occur during player computations
   */
  private void addHelpColumnCell(Node td, RendererContext context,
      RendererContract contract, Component component, String loopIdx,
      String helpRef) throws DataAccessException, PlugInException,
      ClientException {

    Element span = td.getOwnerDocument().createElement("span");
    span.setAttribute("class", "actions"); //$NON-NLS-1$

    //single help link for any subcomponents using contract template constants

    String pageResource = (String)
        component.getParameters().get("resourceName"); //$NON-NLS-1$

    String helpText;
    try {
      helpText = (String) context.getDataAccessor().get(
          ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(pageResource
          + "[" + helpRef + "]")); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (Exception e) {
        helpText = ""; //$NON-NLS-1$
    }

    if (!helpText.equals("")) { //$NON-NLS-1$


      ContainerBuilder containerBuilder =
          ComponentBuilderFactory.createContainerBuilder();

      containerBuilder.copy(component);
      containerBuilder.setHelpText(helpText);
      containerBuilder.setParameter("isDialogHelp", "true"); //$NON-NLS-1$ //$NON-NLS-2$

      // Render the help dialog.
      Random randomGenerator = new Random();
      // A random number makes the help dialog id unique between rows. Two rows getting the same
      // number would give duplicate ids.
      int idCounter = randomGenerator.nextInt();
      //a dialog id is created always based on random number
      String dialogID = "rowHelp" + idCounter; //$NON-NLS-1$
      containerBuilder.setParameter("help-link", dialogID); //$NON-NLS-1$

      DocumentFragment helpFragment = td.getOwnerDocument().
        createDocumentFragment();

      String rowHelpTitle =
      getProperty(IEGPropertyName.PROP_ROW_HELP_TITLE_TEXT.getPropertyName());

      //Check for external deployment
      boolean isExternal = PlayerUtils.isExternalStyle(context, this);
     
      HelpUtility.renderHelp(containerBuilder.getComponent(),
        helpFragment, context, this, contract,
        IEGPropertyName.PROP_POLICY_LABEL,
        IEGPropertyName.PROP_POLICY_DESC,
        IEGPropertyName.PROP_LEGISLATION_LABEL,
        IEGPropertyName.PROP_LEGISLATION_DESC,
        IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP,
        IEGPropertyName.PROP_CLOSE_HELP_LINK_TITLE,
        IEGPropertyName.PROP_HELP_PANEL_CLOSE, rowHelpTitle, isExternal);

      Element helpDiv = HelpUtility.createHelpDiv(td.getOwnerDocument(),
          helpFragment, dialogID, isExternal);
      td.appendChild(helpDiv);

      String titleText = ""; //$NON-NLS-1$
      if (component.getTitle() != null) {
        titleText = PlayerUtils.unpackText(component.getTitle(), context);
      }
      String moreInfoTitleText;

      if (titleText.equals("")) { //$NON-NLS-1$
        moreInfoTitleText =
            PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MORE_INFO_DESC_PROP, context, this);
      } else {
        moreInfoTitleText =
          PlayerUtils.substituteArgs(PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP, context,
            this), getLocale(), titleText.trim());
      }

      Element helpIcon = HelpUtility.createHelpIcon(td.getOwnerDocument(),
          dialogID, null, moreInfoTitleText, isExternal, context, this);
      td.appendChild(helpIcon);
    }


  }

  /**
   * Add Action header to the row
   * 
   * @param row
   *          to add
   * @param context
   *          active rendering context
   * @param align
   *          The default alignment for the players in this locale
   * @param hasHelpCol
   *          whether a row has help or not
   * @throws IEGPlayerException
   *           If the title for the Actions column cannot be retrieved.
   * @throws DataAccessException
   *           If the style properties cannot be accessed
   */
  private void addActionColumnHeader(Element row, RendererContext context,
      String align, boolean hasHelpCol)
      throws IEGPlayerException, DataAccessException {
    Element th = row.getOwnerDocument().createElement(
        "th");

    // use default no alignment for RTL or use central style
    if (align.equalsIgnoreCase("left")) { //$NON-NLS-1$
      th.setAttribute("class", "leftAlignList"); //$NON-NLS-1$
    } else {
      th.setAttribute("class", "listAlign"); //$NON-NLS-1$
    }
    // use class span for accessibility command
    Element wrapper = row.getOwnerDocument().createElement(
        "span");
    PlayerUtils.appendText(wrapper, PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_ACTION_LABEL_PROP, context, this));
    th.appendChild(wrapper);

    // with external style the Actions header text is hidden
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    if (isExternal) {
      String noRightBorder = hasHelpCol ? "border-right:0;" : ""; //$NON-NLS-1$ //$NON-NLS-2$
      th.setAttribute("style", noRightBorder);
      th.setAttribute("scope", "col");
      wrapper.setAttribute("class",
          "ieg-invisible");
    } else {
      th.setAttribute("style", "border-right:0;"); //$NON-NLS-1$
    }

    row.appendChild(th);
  }

  
  /**
   * In addition to default header validation the model Container should contain
   * list entries, otherwise, a plug-in exception is thrown.
   * 
   * @param data
   *          object to test
   * @return boolean value indicating whether object supported
   * @throws PlugInException
   *           If an error occurs during player initialization: - when the input
   *           data containing property are not set properly.
   */
  @Override
  public boolean acceptData(Object data) throws PlugInException {
    boolean acceptable = super.acceptData(data);

    if (acceptable) {
      // Data that is not a Container, or is an empty Container, is rejected with an exception, not
      // a false return.
      if (!Container.class.isAssignableFrom(data.getClass())
          || (((Container) data).getComponents().size() == 0)) {
        throw new ClientPlugInException(
            -121802,
            new String[] {getClass().getName()});
      }
    }

    return acceptable;
  }

  /**
   * Validate property file support
   * 
   * @return Boolean value indicating whether renderer supported
   * @throws PlugInException
   *           If an exception occurs processing any plugin information
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException {
    // The renderer is only usable when every add, edit and delete label and confirm property is
    // configured.
    return super.acceptConfiguration()
        && getProperty(IEGPropertyName.PROP_ADD_DESC_PROP.getPropertyName()) != null
        && getProperty(IEGPropertyName.PROP_ADD_LABEL_PROP.getPropertyName()) != null
        && getProperty(IEGPropertyName.PROP_EDIT_DESC_PROP.getPropertyName()) != null
        && getProperty(IEGPropertyName.PROP_EDIT_LABEL_PROP.getPropertyName()) != null
        && getProperty(
            IEGPropertyName.PROP_DELETE_CONFIRM_TITLE_PROP.getPropertyName()) != null
        && getProperty(
            IEGPropertyName.PROP_DELETE_CONFIRM_MESSAGE_PROP.getPropertyName()) != null
        && getProperty(
            IEGPropertyName.PROP_DELETE_CONFIRM_OK_BUTTON_PROP.getPropertyName()) != null
        && getProperty(
            IEGPropertyName.PROP_DELETE_CONFIRM_CANCEL_BUTTON_PROP.getPropertyName()) != null
        && getProperty(IEGPropertyName.PROP_DELETE_DESC_PROP.getPropertyName()) != null
        && getProperty(IEGPropertyName.PROP_DELETE_LABEL_PROP.getPropertyName()) != null;
  }

  /**
   * Construct InformationalMessage div placed in cluster heading.
   * 
   * @param context
   *          The renderer context.
   * @param conatinerhasAdditionalLinks
   *          True if cluster has additional links.
   * @param iegEngineResponseInformationLabel
   *          {@link IEGEngineResponseInformationalMessageElement}
   * @return InformationalMessage div {@link Component}
   * @throws PlugInException
   *           If an error occurs during player initialization: - when the input
   *           data containing property are not set properly.
   */
  private Component getInformationalMessageComponent(RendererContext context,
      boolean conatinerhasAdditionalLinks,
      IEGEngineResponseInformationalMessageElement iegEngineResponseInformationLabel)
      throws PlugInException {

    ContainerBuilder containerBuilder = ComponentBuilderFactory.
        createContainerBuilder();

    String informationalMessageText = iegEngineResponseInformationLabel.
        getInformationalMessageText();
    String informationalMessageImage = iegEngineResponseInformationLabel.
        getInformationalMessageImage();

    // Save the values of the informational message as a parameter on the
    // container being created.
    if (!informationalMessageText.equals("")) { //$NON-NLS-1$
      containerBuilder.setParameter("informationalMessageText", //$NON-NLS-1$
          informationalMessageText);
    }

    if (!informationalMessageImage.equals("")) { //$NON-NLS-1$
      containerBuilder.setParameter("informationalMessageImage", //$NON-NLS-1$
          informationalMessageImage);
    }

    containerBuilder.setParameter("renderingForClusterHeading", "false");//$NON-NLS-1$ //$NON-NLS-2$

    if (conatinerhasAdditionalLinks) {
      containerBuilder.setParameter("conatinerhasAdditionalLinks", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      containerBuilder.setParameter("conatinerhasAdditionalLinks", "false"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    containerBuilder.setStyle(context.getStyle("ieg-informational-message"));

    return containerBuilder.getComponent();
  }
}
