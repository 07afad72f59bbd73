package norvora.ieg.player;

import norvora.omega3.taglib.ScreenContext;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.RendererUtils;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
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
import norvora.util.dom.html2.HTMLUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renders List member components.
 */
public class NPGListRenderer extends AbstractComponentRenderer {

  /**
   * HTML attribute: class.
   */
  public static final String CLASS = "class";

  /**
   * HTML TAG: link.
   */
  public static final String HREF_TAG = "href";

  /**
   * Component property key for column widths
   * 
   */
  public static final String COL_WIDTH_PARAM = "WIDTH";

  /**
   * The parameter name (List/parameters) that specifies whether the list uses
   * a tiered group source
   */
  public static final String LIST_TIERED_GROUP_PARAM = "use-tiered-source";

  /**
   * The parameter name (List/Field/parameters) that specifies if a row is
   * grouped
   */
  public static final String IS_GROUPED_PARAM = "is-grouped";

  /**
   * List construct response path
   */
  public static final String IEG_RESPONSE_PATH_PARAM = "ieg-response-path";

  /**
   * If present indicates that this list has grouped rows.
   */
  public static final String LIST_GROUPED_ROWS_PARAM = "grouped-rows";

  /**
   * ListConstruct attribute: add-item link action ID.
   */
  public static final String CONTAINER_PARAMETER_ADD_LINK_ACTION_ID =
    "add-link-action-id";

  /**
   * ListConstruct attribute: edit link action ID.
   */
  public static final String CONTAINER_PARAMETER_EDIT_LINK_ACTION_ID =
    "edit-link-action-id";

  /**
   * ListConstruct attribute: delete link action ID.
   */
  public static final String CONTAINER_PARAMETER_DELETE_LINK_ACTION_ID =
    "delete-link-action-id";

  /**
   * @see RendererContract#render(Component, DocumentFragment, RendererContext,
   * RendererContract)
   */
  @Override
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Default to old-style unstyled list
    boolean styleListAsCluster = "true".equalsIgnoreCase( //$NON-NLS-1$
      PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_STYLE_LIST_AS_CLUSTER,
        context, this));

    // field path for the grouped flat list construct answer response
    String iegResponsePath =
      component.getParameters().getWithDefault(IEG_RESPONSE_PATH_PARAM);
    // The engine response stays null when no response path is configured. Grouping data, add
    // options and action links all depend on it.
    IEGEngineResponse iegResponse = null;
    if (iegResponsePath != null) {
      iegResponse = new IEGEngineResponse(context.getDataAccessor().get(
        new DefaultPath(new String[] {iegResponsePath})));
    }

    // For read-only lists we do not provide Add/Edit/Delete controls
    // to the user.
    //
    boolean readOnlyList =
      Boolean.parseBoolean(component.getParameters().getWithDefault(
        "read-only"));

    // Entity name of the list.
    String entityName =
      component.getParameters().getWithDefault("entityName");

    Document document = fragment.getOwnerDocument();

    Element divListDiv = document.createElement("div"); //$NON-NLS-1$
    divListDiv.setAttribute(CLASS, "list"); //$NON-NLS-1$

    Element table;
    // The list head is only rendered for lists not styled as clusters
    if (!styleListAsCluster) {
      // The list head is built into divListDiv, which this call places in the fragment before the
      // table is added to it.
      fragment.appendChild(addListHead(component, divListDiv, fragment,
        context, contract, iegResponse, readOnlyList, entityName));
    }

    table =
      createTable(component, fragment, context, contract,
        iegResponse, readOnlyList, styleListAsCluster);
    divListDiv.appendChild(table);

    // divListDiv was already appended to the fragment when the list head was rendered; appending
    // it again moves it rather than copying it, so the fragment ends up holding it once, after
    // anything else appended in between.
    fragment.appendChild(divListDiv);
  }

  /**
   * Helper method to add List title and description.
   * 
   * @param component
   * 
   * @param divListDiv
   * @param fragment
   * @param context
   * @return
   * 
   * @throws DataAccessException
   * @throws PlugInException
   * @throws ClientException
   */
  private Element addListHead(Component component, Element divListDiv,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract,
    IEGEngineResponse iegResponse, boolean readOnlyList, String entityName)
    throws DataAccessException, PlugInException, ClientException {
    boolean hasGroupedRows = false;
    String groupedRowsParam =
      component.getParameters().getWithDefault(LIST_GROUPED_ROWS_PARAM);
    if (groupedRowsParam != null) {
      hasGroupedRows = true;
    }

    // process any list title
    String listTitle =
      PlayerUtils.unpackText(component.getTitle(), context, getLocale());

    // get any list description
    String listDescription =
      PlayerUtils.unpackText(component.getDescription(), context, getLocale());

    String titleUrl = (String) component.getParameters().get("title-url");

    // New link under list title>
    String titleLinkLabel = (String) component.getParameters().get("title-link-label");
    String titleLinkUrl = (String) component.getParameters().get("title-link-url");
    String titleLinkTitle = (String) component.getParameters().get("title-link-title");
    String titleLinkTitleParam =
      (String) component.getParameters().get("title-link-title-param");

    Document document = fragment.getOwnerDocument();

    // if list title has text we render the title
    if (listTitle != null && listTitle.length() > 0) {
      Element h3ListTitle = document.createElement("h3");

      // Render list title as heading or heading link depending
      // on the value of the URL parameter
      if (titleUrl != null && titleUrl.trim().length() != 0) {
        Element anchor = document.createElement("a");
        anchor.setAttribute("href", titleUrl); //$NON-NLS-1$
        PlayerUtils.appendRichText(anchor, listTitle, context, contract);
        h3ListTitle.appendChild(anchor);
      }
      else {
        PlayerUtils.appendRichText(h3ListTitle, listTitle, context, contract);
      }

      // If new link label/URL populated show new link as title suffix.
      if (titleLinkLabel != null && titleLinkLabel.length() > 0
        && titleLinkUrl != null && titleLinkUrl.length() > 0) {
        Element wrapper =
          fragment.getOwnerDocument().createElement("span"); //$NON-NLS-1$
        Element anchor =
          fragment.getOwnerDocument().createElement("a");
        wrapper.setAttribute(CLASS, "new-link"); //$NON-NLS-1$
        anchor.setAttribute(HREF_TAG, titleLinkUrl); //$NON-NLS-1$
        anchor.setAttribute("target", "_new"); //$NON-NLS-1$
        if ((null != titleLinkTitle) && (titleLinkTitle.length() > 0)
          && (null != titleLinkTitleParam)
          && (titleLinkTitleParam.length() > 0)) {
          anchor.setAttribute("title", titleLinkTitle
            + " - " + titleLinkTitleParam); //$NON-NLS-1$
        }
        HTMLUtils.appendText(anchor, titleLinkLabel);

        HTMLUtils.appendNbsp(wrapper);
        wrapper.appendChild(anchor);
        h3ListTitle.appendChild(wrapper);
      }

      divListDiv.appendChild(h3ListTitle);
    }

    Element divListDescriptionDiv = document.createElement("div"); //$NON-NLS-1$
    divListDescriptionDiv.setAttribute(CLASS, "description"); //$NON-NLS-1$
    // append list description to parent div
    boolean hasDescription = false;
    if (listDescription != null && listDescription.length() > 0) {
      hasDescription = true;
      Element divListDescription = document.createElement("div"); //$NON-NLS-1$
      divListDescription.setAttribute(CLASS, "description-text"); //$NON-NLS-1$
      PlayerUtils.appendRichText(divListDescription, listDescription, context,
        contract);
      divListDescriptionDiv.appendChild(divListDescription);
    }

    String actionID =
      component.getParameters().getWithDefault(
        CONTAINER_PARAMETER_ADD_LINK_ACTION_ID);

    // Look at iegResponse context object to disable add items link if all
    // of the link options have created data.
    if (iegResponse != null) {
      Map<String, String> listOptions =
        iegResponse.getAddToListOptions(component.getID());
      // For grouped rows, an empty or missing set of add options hides the add link. This happens
      // once every option already has data.
      if (hasGroupedRows && (listOptions == null || listOptions.isEmpty())) {
        actionID = null;
      }
    }

    if (actionID != null && !readOnlyList && iegResponse != null) {
      Element div = document.createElement("div"); //$NON-NLS-1$

      String wrapperClass = "actionSet"; //$NON-NLS-1$

      divListDescriptionDiv.appendChild(div);

      // add image link span
      Element nodeAddToListImage = document.createElement("span"); //$NON-NLS-1$
      nodeAddToListImage.setAttribute(CLASS, "addToListImage"); //$NON-NLS-1$

      Element img = null;

      String imageRef =
        component.getParameters().getWithDefault("add-link-image-ref");
      String imageSource = null;
      boolean imageFound;
      try {
        // Any failure to resolve the image reference, including a missing parameter, just leaves
        // the link without an image.
        imageSource = context.getApplicationResourceURI(imageRef, getLocale());
        imageFound = true;
      }
      catch (Exception e) {
        imageFound = false;
      }

      // Create image link if resource found
      if (imageFound) {
        img = document.createElement("img"); //$NON-NLS-1$
        img.setAttribute("src", imageSource);
      }

      // add add item to list link span
      Element nodeAddToListLink = document.createElement("span"); //$NON-NLS-1$
      nodeAddToListLink.setAttribute(CLASS, "addToListLink"); //$NON-NLS-1$

      Element a = document.createElement("a");

      String executionID =
        context.getDataAccessor().get(
          ClientPaths.PARAM_PATH.extendPath(new String[] {"executionID"}));

      // The add URL carries the action ID, the execution ID and the engine sync token.
      // Infrastructure parameters are appended as returned, with no separator added here.
      StringBuffer href = new StringBuffer(""); //$NON-NLS-1$

      // extract ScreenContext out of the DataAccessor as will need it to
      // build the URL
      ScreenContext screenContext =
        (ScreenContext) context.getDataAccessor().getRaw(
          PlayerUtils.kScreenContextPath);

      href
        .append("ProcessScript.do?") //$NON-NLS-1$
        .append(
          "iegiid") //$NON-NLS-1$$
        .append("=") //$NON-NLS-1$$
        .append(actionID)
        .append("&") //$NON-NLS-1$$
        .append("action") //$NON-NLS-1$$
        .append("=") //$NON-NLS-1$$
        .append("add") //$NON-NLS-1$$
        .append("&") //$NON-NLS-1$$
        .append("executionID") //$NON-NLS-1$$
        .append("=") //$NON-NLS-1$$
        .append(executionID)
        .append("&") //$NON-NLS-1$$
        .append("synctoken") //$NON-NLS-1$$
        .append("=") //$NON-NLS-1$$
        .append(iegResponse.getSyncToken())
        .append(PlayerUtils.getInfrastructureParameters(context));

      a.setAttribute("href", href.toString());
      a.setAttribute("onclick", "ieg.disableLinks();"); //$NON-NLS-1$

      String addLinkText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_ADD_LABEL_PROP, context, this);
      String addLinkTitleText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_ADD_DESC_PROP, context, this);
      HTMLUtils.appendText(a, addLinkText);
      a.setAttribute("title",
        PlayerUtils.stripMarkup(addLinkTitleText));

      if (imageFound) {
        nodeAddToListImage.appendChild(img);
      }
      nodeAddToListLink.appendChild(a);

      if (imageFound) {
        div.appendChild(nodeAddToListImage);
      }
      if (hasGroupedRows) {
        // We will place a duplicate add link and select within the noscript
        // tags. The inner content of this element should only be read by a
        // JS disabled browser, and require the use of an add link; the
        // scripted control is marked with the needsScript-hide-inline class.
        Element noScript =
          document.createElement("noscript"); //$NON-NLS-1$
        // The clone is taken before the link span is added to div, so the noscript copy holds at
        // most the image span. It then gets plain text and one link per option in its place.
        Element noScriptDiv = (Element) div.cloneNode(true);
        noScript.appendChild(noScriptDiv);
        divListDescriptionDiv.appendChild(noScript);
        noScriptDiv.setAttribute(CLASS, wrapperClass);
        Element noScriptRow = noScriptDiv;
        // Place text within an element so that it can be styled
        Element addCell =
          document.createElement("span");
        addCell.setAttribute(CLASS, "command"); //$NON-NLS-1$
        noScriptRow.appendChild(addCell);
        HTMLUtils.appendText(addCell, addLinkText);
        // Each noscript option link is the add URL plus an ieglidx choosing the option.
        addLinksForGroupedRowAddLink(noScriptRow, component, context,
          iegResponse, href.toString());
        // will be giving this control a class that displays
        // the group head select plus drop down
        wrapperClass += " needsScript-hide-inline";
        // The scripted variant offers a select of the same options. The page behaviour binds to
        // the anchor through the class and id set below.
        addListBoxForGroupedRowAddLink(div, component, context, iegResponse);
        // add a behavior as it is required to bind
        // the tag class to a behavior class
        PlayerUtils.addPageBehavior("IEG_GROUPED_HEAD_SELECT", fragment); //$NON-NLS-1$

        // set class and id, if we do not do this the behavior
        // will not be found and bound to
        a.setAttribute(CLASS, "bhv-grouped-head-select"); //$NON-NLS-1$
        // The id uses the component ID plus "-a". It pairs with the select id, which uses the
        // component ID plus "-list".
        a.setAttribute("id", component.getID() + "-a"); //$NON-NLS-1$
      }
      div.setAttribute(CLASS, wrapperClass);
      div.appendChild(nodeAddToListLink);
      addSpacerImage(div, fragment.getOwnerDocument());

      divListDescriptionDiv.appendChild(div);
    }

    // The description block is attached only when there is something to show.
    if (hasDescription || actionID != null) {
      divListDiv.appendChild(divListDescriptionDiv);
    }

    return divListDiv;
  }

  /**
   * Add spacer image.
   * 
   * @param parentNode
   *          Node to append the image to.
   * @param document
   *          Document.
   */
  private void addSpacerImage(final Node parentNode,
    final Document document) throws ClientException {
    final Element img =
      document.createElement("img");
    img.setAttribute(CLASS, "spacer"); //$NON-NLS-1$
    RendererUtils.setSrcOnImgElement(img, "../CDEJ/jscript/dojotk/dojo/resources/blank.gif");

    parentNode.appendChild(img);
  }

  /**
   * Finds their list options and creates a add link for them.
   * 
   * @param row
   *          to append a select or link too
   * @param component
   *          with a associated grouped list construct
   * @param context
   *          of the added
   * @param iegEngineResponse
   *          to extract the engine output from.
   * @param href
   *          an link to add items
   * 
   */
  private void addLinksForGroupedRowAddLink(final Node row,
    final Component component, final RendererContext context,
    final IEGEngineResponse iegEngineResponse, final String href) {

    final Map<String, String> listOptions =
      iegEngineResponse.getAddToListOptions(component.getID());
    
    // if there are no items then lets return so we do not get exceptions
    if (listOptions == null) {
      return;
    }
    
    final Element wrapper = row.getOwnerDocument().createElement("span"); //$NON-NLS-1$
    row.appendChild(wrapper);
    wrapper.setAttribute(CLASS, "addToListLink"); //$NON-NLS-1$
    // create a link for each option in the add select list
    for (final String optionID : listOptions.keySet()) {
      final String optionDescription = listOptions.get(optionID);
      final Element a =
        row.getOwnerDocument().createElement("a");
      HTMLUtils.appendTextNode(a, optionDescription);
      // Add query param to link to indicate which add item action to
      // perform
      a.setAttribute("href", href + "&ieglidx=" + optionID);
      wrapper.appendChild(a);
    }
  }

  /**
   * Finds their list options and creates a select box for them.
   * 
   * @param row
   *          to append a select or link too
   * @param component
   *          with a associated grouped list construct
   * @param context
   *          of the added
   * @param iegEngineResponse
   *          to extract the engine output from.
   * 
   * @throws IEGPlayerException
   */
  private void addListBoxForGroupedRowAddLink(final Node row,
    final Component component, final RendererContext context,
    final IEGEngineResponse iegEngineResponse) throws IEGPlayerException {

    final Map<String, String> listOptions =
      iegEngineResponse.getAddToListOptions(component.getID());
    // if there are no items then lets return so we do not get exceptions
    if (listOptions == null) {
      return;
    }
    final Element select =
      row.getOwnerDocument().createElement("select");
    final String listID = component.getID() + "-list";
    final String selectTitle =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_ADD_SELECT_DESC_PROP, context, this);
    select.setAttribute("title", selectTitle);
    select.setAttribute("name", listID);
    select.setAttribute("id", listID);
    // Option values are the option IDs, and the visible text is each option's description.
    for (final String optionID : listOptions.keySet()) {
      final String optionDescription = listOptions.get(optionID);
      final Element option =
        row.getOwnerDocument().createElement("option");
      option.setAttribute("value", optionID);
      HTMLUtils.appendTextNode(option, optionDescription);
      select.appendChild(option);
    }
    row.appendChild(select);
  }

  /**
   * Hook method to add handling for grouped table rows.
   * <p>
   * Based on the optional list grouping parameter, list columns can be grouped,
   * and row group iterators obtained This dictates which pieces of a table
   * become rowspans, and which rows the rowspan tags are inserted
   * </p>
   * 
   * @param component
   *          The component being rendered/
   * @param context
   *          The current render context.
   * @param groupedCols
   *          The indexes of the grouped columns.
   * @param listObject
   * @return A List of Integers, or null if there is no engine response
   * @throws ClientException
   * @throws DataAccessException
   */
  protected List<Integer> getGroupedRows(final Component component,
    final RendererContext context, final Set<Integer> groupedCols,
    final Object listObject) throws ClientException, DataAccessException {

    final IEGEngineResponse iegResponse = (IEGEngineResponse) listObject;
    if (iegResponse != null) {
      final Map<String, Integer> map =
        iegResponse.getRowSpans(component.getID());
      // The row spans follow the map's value order. That order must match the row order of the
      // groups for the table to line up.
      return new ArrayList<Integer>(map.values());
    }
    return null;
  }

  /**
   * Helper method to create the table.
   * 
   * @param component
   *          Container
   * @param fragment
   * @param context
   * @return Element
   * 
   * @throws ClientException
   * @throws PlugInException
   * @throws DataAccessException
   */
  private Element createTable(Component component,
    DocumentFragment fragment, RendererContext context,
    RendererContract contract, IEGEngineResponse iegResponse,
    boolean readOnlyList, boolean styleListAsCluster)
    throws ClientException, PlugInException, DataAccessException {

    Document document = fragment.getOwnerDocument();
    List<Component> components = ((Container) component).getComponents();

    // localise parameter value checks & operations
    boolean hasGroupedRows = false;
    Set<Integer> groupedColumns = new HashSet<Integer>();

    String groupedRowsParam =
      component.getParameters().getWithDefault(LIST_GROUPED_ROWS_PARAM);
    int firstGroupedColumn = -1;
    if (groupedRowsParam != null) {
      hasGroupedRows = true;
      int colCount = 0;
      for (Component comp : components) {
        if ("true".equals(comp.getParameters().get(IS_GROUPED_PARAM))) {
          groupedColumns.add(colCount);
          if (firstGroupedColumn == -1) {
            firstGroupedColumn = colCount;
          }
        }
        colCount++;
      }
      // A grouped list that marks no column as grouped falls back to grouping on column 0.
      if (groupedColumns.isEmpty()) {
        // We were not provided with config so must default, to first
        groupedColumns.add(0);
        firstGroupedColumn = 0;
      }
    }

    // A tiered source only applies together with grouped rows, and only when the parameter is
    // exactly "true".
    boolean hasTieredSource = hasGroupedRows
      && "true".equals(component.getParameters().get(LIST_TIERED_GROUP_PARAM));
    Element table =
      document.createElement("table");

    String alignment =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_TEXT_ALIGN_PROP, context, this);

    table.setAttribute(CLASS, "listBody");
    Element tHead =
      document.createElement("thead");

    if (styleListAsCluster) {
      tHead.setAttribute(CLASS, "listBodyAsCluster");
    }

    int maxCols = components.size();
    int maxColsForLinkIndex = 0;
    boolean hasContainer = false;
    // Counts the columns that contribute loop indexes per row. Fields count as one. Nested
    // containers count as their child count, but only when rows are not grouped.
    for (Component currentComponent : components) {
      if (currentComponent instanceof Field) {
        maxColsForLinkIndex++;
      }
      else if (currentComponent instanceof Container) {
        hasContainer = true;
        // The grouped link index count is different for rowspan
        // i.e. should not add fields inside a container for rowspan
        if (!hasGroupedRows) {
          maxColsForLinkIndex +=
            ((Container) currentComponent).getComponents().size();
        }
      }
    }
    // Without a nested container, grouped rows have one fewer link-index column per row, because
    // the grouped column has no loop index of its own.
    if (hasGroupedRows && !hasContainer) {
      // Without a nested container the grouped column has no link index
      // of its own
      maxColsForLinkIndex--;
    }

    // A configured edit or delete action forces a header row even when no column has a title, so
    // the Actions header has somewhere to go.
    boolean hasTitle =
      component.getParameters().getWithDefault(
        CONTAINER_PARAMETER_EDIT_LINK_ACTION_ID) != null
        || component.getParameters().getWithDefault(
          CONTAINER_PARAMETER_DELETE_LINK_ACTION_ID) != null;
    boolean hasActionColumn = hasTitle;

    // The action column exists only for editable lists. Every later use of maxCols - 1 as the
    // action cell depends on this increment.
    if (hasActionColumn && !readOnlyList) {
      // Add an additional column in which to show action links.
      maxCols++;
    }

    // Check to see if it needs to column headings
    for (Component comp : components) {
      String title = comp.getTitle();
      // Once a title is found, the loop stops. Columns without titles still get an empty th, which
      // keeps the header aligned with the body cells.
      hasTitle = hasTitle || title != null && title.trim().length() != 0;

      if (hasTitle) {
        break;
      }
    }

    int colWidthTotal = 0;
    for (int i = 0; i < maxCols; i++) {
      Element column = document.createElement("col");
      // The width for the last column is decided before that column's own WIDTH is read. It is 100
      // minus the sum of the earlier widths. For example, widths 30 and 40 leave 30% for the final
      // column. If the final column is a component with its own WIDTH, that value then overwrites
      // this one.
      if (i == maxCols - 1) {
        column.setAttribute(CLASS, "last");
        if (colWidthTotal > 0) {
          // Provides width for the actions column, which when present
          // forms the last column in the table.
          int actionColWidth = 100 - colWidthTotal;
          column.setAttribute("width", actionColWidth + "%");
        }
      }
      if (i < components.size()) {
        String width =
          (String) components.get(i).getParameters().get(
            NPGListRenderer.COL_WIDTH_PARAM);
        if (width != null) {
          // WIDTH must be an integer percentage without a "%" sign. Anything else makes parseInt
          // throw NumberFormatException.
          colWidthTotal += Integer.parseInt(width);
          column.setAttribute("width", width + "%");
        }
      }
      table.appendChild(column);
    }

    Element tRow = document.createElement("tr");
    // add the headings
    TableColumn[] tableColumns = new TableColumn[maxCols];
    int index = 0;
    for (Iterator<Component> iter = components.iterator(); iter.hasNext();) {
      Component subComponent = iter.next();
      String title =
        PlayerUtils.unpackText(subComponent.getTitle(), context, getLocale());
      tableColumns[index++] = new TableColumn(title, subComponent);

      if (hasTitle) {

        Element th = document.createElement("th");

        String colAlign =
          (String) subComponent.getParameters().get("ALIGNMENT");
        if (colAlign == null) {
          if (alignment.equalsIgnoreCase("left")) {
            th.setAttribute(CLASS, "leftAlignList");
          }
          else {
            th.setAttribute(CLASS, "listAlign");
          }
        }
        else if (colAlign.equalsIgnoreCase("left")) {
          th.setAttribute(CLASS, "leftAlignList");
        }
        else {
          th.setAttribute(CLASS, "rightAlignList");
        }

        PlayerUtils.appendRichText(th, title, context, contract);

        // Column headers have different styling than row cells.
        if (!hasActionColumn || readOnlyList) {
          // Last column header for tables with no action column
          if (!iter.hasNext()) {
            th.setAttribute("style", "border-right:0;");
          }
        }
        tRow.appendChild(th);
      }

    }

    if (hasTitle) {
      if (hasActionColumn && !readOnlyList) {
        addActionColumnHeader(tRow, context, alignment);
      }
      tHead.appendChild(tRow);
      table.appendChild(tHead);
    }

    Element tBody = document.createElement("tbody");
    // Get the total number of rows without group calculations.
    int maxRows =
      getRowCount((Container) component, context, groupedColumns);
    int maxGroupedRows;
    /*
     * this needs to be calculated as the non-grouped values will have one
     * source being the group marker
     */
    if (hasGroupedRows) {
      // get the grouped rows count
      maxGroupedRows =
        getGroupedRowCount((Container) component, context, groupedColumns);
    }
    else {
      // Without grouping, both counts are the same source, so the grouped count is not calculated.
      maxGroupedRows = maxRows;
    }

    // If both cases have more than zero rows then take the max value for
    // number of rows.
    if (maxRows > 0 && maxGroupedRows > maxRows) {
      maxRows = maxGroupedRows;
    }

    List<Integer> rowSpans = new ArrayList<Integer>();
    if (hasGroupedRows && maxRows > 0) {
      // Get the row span data from the engine response.
      List<Integer> groupedRows =
        getGroupedRows(component, context, groupedColumns, iegResponse);
      rowSpans = getRowSpans(maxRows, groupedRows);
    }

    int groupColumnSourcePathIdx = 0;
    int previousRowSpan = -1;
    if (maxRows == 0) {
      addNoDataMessage(tBody, maxCols, context, alignment);
    }
    else {
      for (int rowNum = 0; rowNum < maxRows; rowNum++) {
        Element tr = document.createElement("tr");

        for (int colNum = 0; colNum < maxCols; colNum++) {
          Element td = document.createElement("td");

          String colAlign = null;

          if (colNum < components.size()) {
            colAlign =
              (String) components.get(colNum).getParameters().get("ALIGNMENT");
          }

          if (colAlign == null) {
            if (alignment.equalsIgnoreCase("left")) {
              td.setAttribute(CLASS, "leftAlignList");
            }
            else {
              td.setAttribute(CLASS, "listAlign");
            }
          }
          else if (colAlign.equalsIgnoreCase("left")) {
            td.setAttribute(CLASS, "leftAlignList");
          }
          else {
            td.setAttribute(CLASS, "rightAlignList");
          }

          if (colNum == maxCols - 1) {
            // last column cell specific styling
            td.setAttribute("style", "border-right:0;");
          }

          int sourcePathIdx = rowNum + 1;
          if (hasGroupedRows) {
            Integer rowSpan = rowSpans.get(rowNum);
            // Get the tag if it was a group column.
            if (groupedColumns.contains(colNum)) {
              // Cells covered by an earlier rowspan are not emitted
              if (rowSpan == null) {
                continue;
              }
              // The last row span is kept as it will be the value
              // for the next rows if they do not have a rowspan
              // value
              previousRowSpan = rowSpan;
              // The group counter advances only once per group: on the first grouped column of a
              // row that starts a group. Later grouped columns in the same row reuse the same
              // index.
              if (colNum == firstGroupedColumn) {
                groupColumnSourcePathIdx++;
                final Map<String, String> iconsMap;
                if (iegResponse != null) {
                  iconsMap =
                    iegResponse.getGroupedRowIcons(component.getID());
                }
                else {
                  iconsMap = null;
                }
                if (iconsMap != null) {
                  final List<String> iconsList =
                    new ArrayList<String>(iconsMap.values());
                  final Element div =
                    document.createElement("div");
                  final Element img =
                    document.createElement("img");
                  // The icons are taken in the map's value order, one per group. Group n uses
                  // entry n-1, so the map must hold at least as many icons as there are groups.
                  img.setAttribute(
                    "src",
                    context.getApplicationResourceURI(iconsList
                      .get(groupColumnSourcePathIdx - 1), getLocale()));
                  div.appendChild(img);
                  td.appendChild(div);
                }
              }
              // Grouped cells read their data by group number, not by table row, because their
              // source has one entry per group.
              sourcePathIdx = groupColumnSourcePathIdx;
              if (rowSpan > 1) {
                // This is set as a 1 would be the default value
                // not having an attribute set
                td.setAttribute("rowspan", String.valueOf(rowSpan));
              }
              // The group ends exactly on the last table row when rowNum plus its span equals
              // maxRows. For example, row 3 with span 3 in a 6-row table gets the "-last"
              // control-cell class.
              if (rowNum + rowSpan != maxRows) {
                if (alignment.equalsIgnoreCase("left")) {
                  td.setAttribute(CLASS,
                    "grouped-rows-control-cell leftAlignList");
                }
                else {
                  td.setAttribute(CLASS,
                    "grouped-rows-control-cell listAlign");
                }
              }
              else {
                // This cell ends at the end of the table
                if (alignment.equalsIgnoreCase("left")) {
                  td.setAttribute(CLASS,
                    "grouped-rows-control-cell-last leftAlignList");
                }
                else {
                  td.setAttribute(CLASS,
                    "grouped-rows-control-cell-last listAlign");
                }
              }
            }
            else if (hasTieredSource && previousRowSpan > -1) {
              // This will only be used to create the name for the
              // nested field
              sourcePathIdx = sourcePathIdx % previousRowSpan;
              sourcePathIdx =
                sourcePathIdx == 0 ? previousRowSpan : sourcePathIdx;
            }
          }

          // Set cells border
          if (hasGroupedRows && !groupedColumns.contains(colNum)
            && rowNum != maxRows - 1) {
            // A cell whose following row starts a new group gets the grouped-rows-last class. This
            // closes off the group visually. The check for the last row guards the rowNum + 1
            // lookup.
            Integer futureRowSpan = rowSpans.get(rowNum + 1);
            if (futureRowSpan != null) {
              if (alignment.equalsIgnoreCase("left")) {
                td.setAttribute(CLASS, "grouped-rows-last leftAlignList");
              }
              else {
                td.setAttribute(CLASS, "grouped-rows-last listAlign");
              }
            }
          }

          if (!readOnlyList && hasActionColumn && colNum == maxCols - 1
            && iegResponse != null) {

            final List<String> loopIndexes =
              iegResponse.getAnswerLoopIndexes(component.getID());

            String questionLoopIdx = "0"; //$NON-NLS-1$
            if (loopIndexes != null) {
              // The answer loop indexes are laid out as maxColsForLinkIndex entries per row. The
              // first entry of each row is taken. For example, with 3 link-index columns, row 2
              // reads entry 6.
              questionLoopIdx = loopIndexes.get(rowNum * maxColsForLinkIndex);
            }
            if (!readOnlyList) {
              addActionColumnCell(td, context, component, questionLoopIdx,
                iegResponse.getSyncToken());
            }
          }
          else {
            // Render the column for the provided data row.
            DocumentFragment fFragment =
              document.createDocumentFragment();

            context.render(
              PlayerUtils.copyComponent(
                tableColumns[colNum].getTitle(),
                tableColumns[colNum].getComponent(), sourcePathIdx,
                hasTieredSource ? groupColumnSourcePathIdx : -1, context),
              fFragment, contract);

            td.appendChild(fFragment);
          }

          tr.appendChild(td);
        }

        // Set the row as odd or even
        tr.setAttribute(CLASS, getRowClass(rowNum,
          groupColumnSourcePathIdx, styleListAsCluster));
        tBody.appendChild(tr);
      }
    }

    table.appendChild(tBody);
    return table;
  }

  /**
   * Returns a single row of the table back with the no data text.
   * 
   * @param tBody
   *          to append the row too
   * @param maxCols
   *          so that the row spans the entire table
   * @param context
   *          that has the text embedded within it
   * @param align
   *          for the message
   * 
   * @throws IEGPlayerException
   */
  private void addNoDataMessage(final Element tBody, final int maxCols,
    final RendererContext context, final String align)
    throws IEGPlayerException {
    String message =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_NO_DATA_TEXT_PROP, context, this);

    final Element tr = tBody.getOwnerDocument().createElement("tr");
    final Element td = tBody.getOwnerDocument().createElement("td");
    // The message cell spans every column, including the action column, so the single row fills
    // the table width.
    td.setAttribute("colspan", String.valueOf(maxCols));
    td.setAttribute(CLASS, "list-no-rows-msg-cell");
    if (align.equalsIgnoreCase("left")) {
      td.setAttribute(CLASS, "leftAlignList");
    }
    else {
      td.setAttribute(CLASS, "listAlign");
    }
    HTMLUtils.appendTextNode(td, message);

    tr.appendChild(td);
    tBody.appendChild(tr);
  }

  /**
   * Allow the row class (even/odd) to be changed.
   * <p>
   * This method will return 'odd' for row 1, 'even' for row 2 etc., reversed
   * when the list is styled as a cluster. It can be overriden in order to
   * change this allocation.
   * </p>
   * 
   * @param rowIndex
   *          Zero-based row index.
   * @param groupedRowIndex
   *          Grouped rows will have a positive value if it has one
   * @return String containing an "odd" or "even" class name.
   */
  protected String getRowClass(int rowIndex, int groupedRowIndex, final boolean styleListAsCluster) {

    // Add the odd even class styling
    if ((rowIndex + 1) % 2 == 0) {
      if (styleListAsCluster) {
        return "odd";
      }
      else {
        return "even";
      }
    }
    else {
      if (styleListAsCluster) {
        return "even";
      }
      else {
        return "odd";
      }
    }
  }

  /**
   * Add action links to the action column cell.
   * 
   * @param td
   *          Action column cell.
   * @param context
   *          Current render context.
   * @param listContainer
   *          The list component holding the action IDs.
   * @param loopIdx
   *          Index to Answer table corresponding to the List data row.
   * @param syncToken Engine synchronisation token.
   * @throws IEGPlayerException
   */
  private void addActionColumnCell(final Element td,
    final RendererContext context, final Component listContainer,
    final String loopIdx,
    final String syncToken)
    throws DataAccessException, IEGPlayerException {

    // Construct the ProcessScript GET request parameters
    final String editLinkActionID =
      listContainer.getParameters().getWithDefault(
        CONTAINER_PARAMETER_EDIT_LINK_ACTION_ID);
    final String deleteLinkActionID =
      listContainer.getParameters().getWithDefault(
        CONTAINER_PARAMETER_DELETE_LINK_ACTION_ID);

    final String executionID =
      context.getDataAccessor().get(
        ClientPaths.PARAM_PATH.extendPath(new String[] {"executionID"}));
    final String hrefPrefix =
      "ProcessScript.do?executionID=" + executionID //$NON-NLS-1$
        + "&"; //$NON-NLS-1$

    final Element span =
      td.getOwnerDocument().createElement("span");
    span.setAttribute(CLASS, "actions");
    Element anchor;
    StringBuffer href;

    String infrastructureParams =
      PlayerUtils.getInfrastructureParameters(context);

    if (editLinkActionID != null) {
      href = new StringBuffer(hrefPrefix);

      ScreenContext screenContext =
        (ScreenContext) context.getDataAccessor().getRaw(
          PlayerUtils.kScreenContextPath);

      href
        .append("action") //$NON-NLS-1$
        .append("=") //$NON-NLS-1$
        .append("edit") //$NON-NLS-1$
        .append("&") //$NON-NLS-1$
        .append("iegiid") //$NON-NLS-1$
        .append("=")
        .append(editLinkActionID)
        .append("&") //$NON-NLS-1$
        .append("ieglidx") //$NON-NLS-1$
        .append("=") //$NON-NLS-1$
        .append(loopIdx)
        .append("&") //$NON-NLS-1$
        .append("synctoken") //$NON-NLS-1$
        .append("=") //$NON-NLS-1$
        .append(syncToken)
        .append("&") //$NON-NLS-1$
        .append(infrastructureParams);
      anchor = td.getOwnerDocument().createElement("a");
      anchor.setAttribute("href", href.toString());
      // Links are disabled on click to stop a second submission before the page reloads.
      anchor.setAttribute("onclick", "ieg.disableLinks();"); //$NON-NLS-1$

      final String editLinkText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EDIT_LABEL_PROP, context, this);
      final String editLinkTitleText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EDIT_DESC_PROP, context, this);
      HTMLUtils.appendText(anchor, editLinkText);
      anchor.setAttribute("title",
        PlayerUtils.stripMarkup(editLinkTitleText));

      span.appendChild(anchor);
    }

    // The separator appears only when both links are present.
    if (editLinkActionID != null && deleteLinkActionID != null) {
      HTMLUtils.appendText(span, " | ");
    }

    if (deleteLinkActionID != null) {
      href = new StringBuffer(hrefPrefix);

      ScreenContext screenContext =
        (ScreenContext) context.getDataAccessor().getRaw(
          PlayerUtils.kScreenContextPath);

      href
        .append("action") //$NON-NLS-1$
        .append("=") //$NON-NLS-1$
        .append("delete") //$NON-NLS-1$
        .append("&") //$NON-NLS-1$
        .append("iegiid") //$NON-NLS-1$
        .append("=")
        .append(deleteLinkActionID)
        .append("&") //$NON-NLS-1$
        .append("ieglidx") //$NON-NLS-1$
        .append("=") //$NON-NLS-1$
        .append(loopIdx)
        .append("&") //$NON-NLS-1$
        .append("synctoken") //$NON-NLS-1$
        .append("=") //$NON-NLS-1$
        .append(syncToken)
        .append("&") //$NON-NLS-1$
        .append(infrastructureParams);

      anchor = td.getOwnerDocument().createElement("a");
      // The delete anchor does not navigate itself. The real URL is escaped and passed to the
      // confirm dialog, together with the escaped dialog texts.
      anchor.setAttribute("href", "#");

      final String deleteLinkText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_LABEL_PROP, context, this);
      final String deleteLinkTitleText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_DESC_PROP, context, this);
      HTMLUtils.appendText(anchor, deleteLinkText);

      final String deleteConfirmTitle =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_TITLE_PROP, context, this);
      final String deleteConfirmMessage =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_MESSAGE_PROP, context, this);
      final String deleteConfirmOkButton =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_OK_BUTTON_PROP, context, this);
      final String deleteConfirmCancelButton =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_DELETE_CONFIRM_CANCEL_BUTTON_PROP, context,
          this);

      anchor.setAttribute("title",
        PlayerUtils.stripMarkup(deleteLinkTitleText));
      anchor.setAttribute("onclick",
        "require(['ieg/ieg-dialog'], function(confirmDialog) {"
          + "return confirmDialog.confirmAction('"
          + JavaScriptEscaper.escapeText(deleteConfirmTitle) + "','"
          + JavaScriptEscaper.escapeText(deleteConfirmMessage) + "','"
          + JavaScriptEscaper.escapeText(deleteConfirmOkButton) + "','"
          + JavaScriptEscaper.escapeText(deleteConfirmCancelButton)
          + "',this,'" + JavaScriptEscaper.escapeText(href.toString())
          + "', event);});"); // $NON-NLS-1$

      span.appendChild(anchor);
    }

    BidiUtils.addBTDStyle(span);
    td.appendChild(span);
  }

  /**
   * Create the header for the action column.
   * 
   * @param align
   *          if the table is left aligned
   * @param tRow
   *          Table head row element to which to add the action column header.
   * @param context
   *          Current render context.
   * 
   * @throws IEGPlayerException
   */
  private void addActionColumnHeader(Element tRow, RendererContext context,
    String align) throws IEGPlayerException {

    Element th = tRow.getOwnerDocument().createElement("th");

    if (align.equalsIgnoreCase("left")) {
      th.setAttribute(CLASS, "leftAlignList");
    }
    else {
      th.setAttribute(CLASS, "listAlign");
    }

    String actionText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_ACTION_LABEL_PROP, context, this);
    HTMLUtils.appendText(th, actionText);
    // The action header is always the last column, so it always loses its right border.
    th.setAttribute("style", "border-right:0;");

    tRow.appendChild(th);

  }

  /**
   * Injects null for rows that do not start a group.
   * 
   * The row spans are needed as a array of all the rows with nulls beside any
   * that do not need a row span, this will allow the rowspans to keep track of
   * where the new rowspan needs to be added and to stop adding to an existing
   * row.
   * 
   * @param maxRows
   *          this will provide the expected length of the data
   * @param groupedRows
   *          to iterate over
   * 
   * @return the rowSpans
   */
  private List<Integer> getRowSpans(final int maxRows,
      final List<Integer> groupedRows) {
    // Expands the engine's per-group span sizes into one entry per table row. A row that starts a
    // group gets its span, and a row covered by that span gets null. For example, maxRows 6 with
    // groupedRows [2, 1, 3] gives [2, null, 1, 3, null, null].
    final List<Integer> rowSpans;

    int nextIdxToInsertRowSpan = 0;
    final Iterator<Integer> groupedRowSpansIter = groupedRows.iterator();
    rowSpans = new ArrayList<Integer>(maxRows);
    // Loop through the row span output and group actual rows
    for (int i = 0; i < maxRows; i++) {
      if (i == nextIdxToInsertRowSpan) {
        // Each group start consumes one span from the iterator. groupedRows must therefore hold
        // enough spans to reach maxRows, or next() throws NoSuchElementException. A span of 0
        // would leave the next index unchanged, and every later row would then consume another
        // span.
        int rowSpan = groupedRowSpansIter.next();
        rowSpans.add(Integer.valueOf(rowSpan));
        nextIdxToInsertRowSpan += rowSpan;
      } else {
        rowSpans.add(null);
      }
    }
    return rowSpans;
  }

  /**
   * Returns the number of rows in the data.
   * 
   * @param container
   * @param context
   * @param groupedCols
   *          The indexes of the grouped columns.
   * @return int
   * @throws DataAccessException
   */
  protected int getRowCount(final Container container,
    final RendererContext context, final Set<Integer> groupedCols)
    throws DataAccessException {
    int idx = 0;
    // In a grouped list, component 0 holds the group marker, so the plain row count is taken from
    // the first ungrouped sourced field after it.
    if (container.getParameters().getWithDefault(LIST_GROUPED_ROWS_PARAM) != null) {
      idx = 1;
    }
    final Field field =
      getFieldWithSource(container, idx, false, groupedCols);
    // getFieldWithSource returns null when no field matches, so a matching sourced field is
    // required here.
    return context.getDataAccessor().getList(
      field.getBinding().getSourcePath()).size();
  }

  /**
   * Returns the number of rows in the grouped column data.
   * 
   * @param container
   * @param context
   * @param groupedCols
   *          The indexes of the grouped columns.
   * @return int
   * @throws DataAccessException
   */
  protected int getGroupedRowCount(final Container container,
    final RendererContext context, final Set<Integer> groupedCols)
    throws DataAccessException {

    Container controllingContainer = container;
    // When the first child is a nested container, the group count comes from that container's
    // first grouped, sourced field.
    if (container.getComponents().get(0) instanceof Container) {
      controllingContainer =
        (Container) container.getComponents().get(0);
    }
    final Field sourceField =
      getFieldWithSource(controllingContainer, 0, true, groupedCols);

    return context.getDataAccessor().getList(
      sourceField.getBinding().getSourcePath()).size();
  }

  /**
   * Looks for the first field with a source path in the container.
   * 
   * @param container
   *          under test
   * @param startIndex
   *          index of the first component to check
   * @param mustBeGrouped
   *          If the field must have the grouped params set
   * @param groupedCols
   *          The indexes of the grouped columns.
   * 
   * @return Field with source path, or null if none found
   */
  protected Field getFieldWithSource(final Container container,
      final int startIndex, boolean mustBeGrouped, Set<Integer> groupedCols) {
    final List<Component> components = container.getComponents();
    for (int i = startIndex; i < components.size(); i++) {
      final Component component = components.get(i);
      if (component instanceof Field) {
        if (((Field) component).getBinding().getSourcePath() != null
          && (mustBeGrouped == groupedCols.contains(i))) {
          return (Field) component;
        }
      }
    }
    return null;
  }

  /**
   * Helper classes to allow the rendering of the column title.
   * 
   * Having the reference to the component allows the column to be rendered
   * directly instead of having to find the context again in the table.
   */
  private static class TableColumn {

    /** The title of the column. */
    private String title;

    /** Component that is the column. */
    private Component component;

    /**
     * Create a column.
     * 
     * @param title
     * @param component
     */
    TableColumn(final String title, final Component component) {
      // Pairs each column's resolved title with its component, so body cells are rendered from the
      // same component as their header.
      this.title = title;
      this.component = component;
    }

    /**
     * @return the title
     */
    String getTitle() {
      return this.title;
    }

    /**
     * @return the component
     */
    Component getComponent() {
      return this.component;
    }
  }

  /**
   * Confirm that the data being supplied is a {@link Container}, and that it
   * contains child components.
   * 
   * {@inheritDoc}
   */
  @Override
  public boolean acceptData(Object data) throws PlugInException {

    boolean acceptable = super.acceptData(data);
    if (acceptable) {
      // Data that is accepted by the superclass but is not a non-empty Container causes an
      // exception rather than a false return.
      if (!Container.class.isAssignableFrom(data.getClass())
        || (((Container) data).getComponents().size() == 0)) {
        throw new ClientPlugInException(
          -121802,
          new String[] {
            getClass().getName()
          });
      }
    }
    return acceptable;
  }

  @Override
  public boolean acceptConfiguration() throws PlugInException {
    boolean retVal = super.acceptConfiguration();

    // The renderer accepts its configuration only if all ten add, edit and delete label,
    // description and confirm properties are set.
    return (retVal
      && getProperty(IEGPropertyName.PROP_ADD_DESC_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_ADD_LABEL_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_EDIT_DESC_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_EDIT_LABEL_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_DELETE_CONFIRM_TITLE_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_DELETE_CONFIRM_MESSAGE_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_DELETE_CONFIRM_OK_BUTTON_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_DELETE_CONFIRM_CANCEL_BUTTON_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_DELETE_DESC_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_DELETE_LABEL_PROP.getPropertyName()) != null);
  }
}
