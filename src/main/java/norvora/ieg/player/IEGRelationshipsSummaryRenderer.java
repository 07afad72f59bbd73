package norvora.ieg.player;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.resources.StringUtil;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Type representing the IEGRelationshipSummary component renderer.
 */
public class IEGRelationshipsSummaryRenderer extends AbstractComponentRenderer {

  /** Relationship from person column id */
  private static final String kRelationshipFrom = "RelationshipFrom";

  /** Relationship type column id */
  private static final String kRelationshipType = "RelationshipType";

  /** Relationship to person column id */
  private static final String kRelationshipTo = "RelationshipTo";

  /** Relationship caretaker column id */
  private static final String kRelationshipCaretaker = "RelationshipCaretaker";

  /** BOPI Paths */
  private static final Path kPathDeclareSI = ClientPaths.BOPI_DECLARE_PATH.extendPath(new String[] {
    "GET_RELATIONSHIPS_SUMMARY/norvora/IEGPageNavigator/getRelationshipsSummary"});

  private static final Path kPathCallSI = ClientPaths.BOPI_CALL_PATH.extendPath(new String[] {
    "GET_RELATIONSHIPS_SUMMARY"});

  /**
   * This is the input key of the relationships-summary call. It is set per render before the call
   * runs.
   */
  private static final Path kPathSIKeyField = ClientPaths.BOPI_PATH.extendPath(new String[] {
    "GET_RELATIONSHIPS_SUMMARY/executionID$executionID"});

  /**
   * This is the call's output: an XML document with a relationships-list root holding one
   * relationships element per person.
   */
  private static final Path kPathSIRelationshipsSummaryXML = ClientPaths.BOPI_PATH.extendPath(new String[] {
    "GET_RELATIONSHIPS_SUMMARY/result$pageInformation"});

  // CSS Classes

  /** Parent wrapper class in default style */
  private static final String kClassList = "list";

  /** Class for wrapper of list table in default style */
  private static final String kClassListBody = "listBody";

  /** Class for table in cluster style */
  private static final String kClassListBodyAsCluster = "listBodyAsCluster";

  /**
   * Entry point from the client framework. All output goes into the given fragment.
   */
  public void render(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    renderRelationships(component, fragment, context, contract);
  }

  /**
   * Overridden to check for configuration of 'Edit' column properties
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException {
    // The renderer accepts its configuration only if both the edit label and edit description
    // properties are present, on top of the base checks.
    return super.acceptConfiguration()
      && getProperty(IEGPropertyName.PROP_EDIT_DESC_PROP.getPropertyName()) != null
      && getProperty(IEGPropertyName.PROP_EDIT_LABEL_PROP.getPropertyName()) != null;
  }

  /**
   * Renders XML into a list object.
   *
   * @param component
   * @param fragment
   * @param context
   * @param contract
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private void renderRelationships(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // determine style of list.
    boolean styleListAsCluster =
      Boolean.parseBoolean(PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_STYLE_LIST_AS_CLUSTER, context, this));

    String caretaker =
      (String) component.getParameters().get("hasCaretakerQuestion");

    String editLink =
      component.getParameters().getWithDefault("edit-link-action-id");

    String caretakerLabel = "";
    boolean hasCaretakerQuestion = false;
    // The edit column depends on the presence of edit-link-action-id. Read-only mode can still
    // suppress it later.
    boolean hasEditLink = editLink != null ? true : false;

    // caretaker column defaults to yes/no
    if (caretaker != null && caretaker.equals("true")) {
      hasCaretakerQuestion = true;

      caretakerLabel =
        (String) component.getParameters().get("caretakerLabel");
    }

    // read-only flag (defaults to false)
    boolean readOnlyList = Boolean.parseBoolean(component.getParameters()
      .getWithDefault("read-only"));

    // Variables used in declaring and setting up the Script interdependency
    // args
    String executionID =
      context.getDataAccessor().get(
        ClientPaths.PARAM_PATH.extendPath(new String[] {
          "executionID"}));

    // The call must be declared first, then given its executionID key, then executed. The result
    // path below is read only after the call has run.
    context.getDataAccessor().execute(kPathDeclareSI);

    // The execution ID comes from the page parameter of the same name. It may be null if the page
    // has no such parameter.
    context.getDataAccessor().set(kPathSIKeyField, executionID);

    // Do call
    context.getDataAccessor().execute(kPathCallSI);

    // Declare and obtain XML result
    String relationshipSummaryXML =
      context.getDataAccessor().get(kPathSIRelationshipsSummaryXML);

    // ownerDocument and document below are the same object. Both names are used to create nodes.
    Document ownerDocument = fragment.getOwnerDocument();

    // add 'div' tag
    Element relationshipsDiv = ownerDocument.createElement("div");

    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    relationshipsDiv.setAttribute("class", kClassList);

    Document document = fragment.getOwnerDocument();

    // The title and description header is added only in the default style. It goes into
    // relationshipsDiv ahead of the table wrapper.
    if (styleListAsCluster == false) {
      // add the existing default behaviour
      addListHeader(component, fragment, context, contract,
        relationshipsDiv, document, hasEditLink);

    }

    Document xmlDoc = null;

    // XML Processing
    try {
      DocumentBuilder builder = XMLParserCache.getDocumentBuilder();

      xmlDoc =
        builder.parse(new InputSource(new StringReader(
          relationshipSummaryXML)));
    } catch (Exception e) {

      e.printStackTrace();

    }

    // Only the first relationships-list element is used. getElementsByTagName matches it at any
    // depth.
    Element relationshipsListElement =
      (Element) xmlDoc.getElementsByTagName("relationships-list").item(0);

    // Each relationships element is one "from" person. It can produce zero or more table rows, one
    // per nested relationship element.
    NodeList relationshipsElements =
      relationshipsListElement.getElementsByTagName("relationships");

    List<ListRendererUtils.TableColumn> columns =
      new ArrayList<ListRendererUtils.TableColumn>();

    List<ListRendererUtils.TableRow> rows =
      new ArrayList<ListRendererUtils.TableRow>();

    String alignment =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_TEXT_ALIGN_PROP, context, this);

    // A left alignment (case-insensitive) selects "leftAlignList"; any other value selects
    // "listAlign". The property must be non-null, since equalsIgnoreCase is called on it.
    String colAlignment =
      alignment.equalsIgnoreCase("left") ? "leftAlignList"
        : "listAlign";

    String fromText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_FROM_LABEL_PROP, context, this);

    ListRendererUtils.TableColumn fromColumn =
      new ListRendererUtils.TableColumn(fromText, null);

    columns.add(fromColumn);
    fromColumn.setID(kRelationshipFrom);
    fromColumn.setAlignment(colAlignment);

    String typeText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_TYPE_LABEL_PROP, context, this);

    ListRendererUtils.TableColumn typeColumn =
      new ListRendererUtils.TableColumn(typeText, null);

    columns.add(typeColumn);
    typeColumn.setID(kRelationshipType);
    typeColumn.setAlignment(colAlignment);

    String toText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_TO_LABEL_PROP, context, this);

    ListRendererUtils.TableColumn toColumn =
      new ListRendererUtils.TableColumn(toText, null);

    columns.add(toColumn);
    toColumn.setID(kRelationshipTo);
    toColumn.setAlignment(colAlignment);

    if (hasCaretakerQuestion) {
      String colTitle =
        PlayerUtils.unpackText(caretakerLabel, context, getLocale());

      ListRendererUtils.TableColumn caretakerColumn =
        new ListRendererUtils.TableColumn(colTitle, null);

      columns.add(caretakerColumn);
      caretakerColumn.setID(kRelationshipCaretaker);
      caretakerColumn.setAlignment(colAlignment);
    }

    // The component must be a Container. Each child becomes an extra column after the fixed ones
    // and is rendered once per row.
    List<Component> components = ((Container) component).getComponents();

    for (Component subComponent : components) {

      String title =
        PlayerUtils.unpackText(subComponent.getTitle(), context, getLocale());

      ListRendererUtils.TableColumn otherColumn =
        new ListRendererUtils.TableColumn(title, subComponent);

      columns.add(otherColumn);
      otherColumn.setAlignment(colAlignment);

    }

    // If the read-only attribute is true then don't render any
    // Action controls
    if (hasEditLink && !readOnlyList) {
      // Action cells are created with "ActionColumn", the same string used as this column's title.
      ListRendererUtils.TableColumn actionColumn =
        new ListRendererUtils.TableColumn("ActionColumn", null);

      columns.add(actionColumn);
      actionColumn.setAlignment(colAlignment);
    }

    // Get number of persons with relationships
    int numberOfFromRelationships = relationshipsElements.getLength();

    String relationshipTypeDomainName =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_TYPE_DOMAIN_PROP, context, this);

    // The code-table name stays "" if the domain is not found or throws DomainException. Rendering
    // carries on in both cases.
    String relationshipTypeCodetableName = "";
    ClientDomain relDomain = null;

    try {
      relDomain = context.getDomain(relationshipTypeDomainName);

      if (relDomain != null) {
        relationshipTypeCodetableName =
          relDomain.getClientOptions().getCodeTableName();
      }

    } catch (DomainException de) {
      de.printStackTrace();
    }

    // Loop for each person with any relationships
    int rowCount = 1;

    for (int i = 0; i < numberOfFromRelationships; i++) {

      Element currentRelationshipsElement =
        (Element) relationshipsElements.item(i);

      String fromPersonName =
        currentRelationshipsElement.getAttribute("person-name");

      String fromPersonImageReference =
        currentRelationshipsElement.getAttribute("person-image-ref");

      fromPersonImageReference =
        context.getApplicationResourceURI(fromPersonImageReference,
          getLocale());

      // Get all the different types of relationship that this
      // person has with other persons
      NodeList relationshipElements =
        currentRelationshipsElement.getElementsByTagName("relationship");

      int numberofToRelationships = relationshipElements.getLength();

      // Process each individual relationship
      for (int j = 0; j < numberofToRelationships; j++) {
        ListRendererUtils.TableRow currentRow =
          new ListRendererUtils.TableRow();

        // this row should be added to the parent row collection
        rows.add(currentRow);

        Element relationship = (Element) relationshipElements.item(j);

        String toPersonName =
          relationship.getAttribute("person-name");

        String relationshipType =
          relationship.getAttribute("type");

        // Add from person name based on column id
        currentRow.add(createCell(kRelationshipFrom, ownerDocument,
          fromPersonName));

        // Add relationship type
        String typeContent = "";

        // An empty or missing type attribute gives an empty cell with no code-table lookup.
        if (!StringUtil.isNullOrEmpty(relationshipType)) {

          // Get appropriate codetable to display
          // Build fully qualified name
          String fullyQualifiedName =
            relationshipTypeCodetableName + "[" + relationshipType + "]";

          typeContent =
            context.getDataAccessor().get(
              ClientPaths.CODE_TABLE_PATH.extendPath(new String[] {
                fullyQualifiedName}));
        }

        currentRow.add(createCell(kRelationshipType, ownerDocument,
          typeContent));

        // Add the to person name
        currentRow
          .add(createCell(kRelationshipTo, ownerDocument, toPersonName));

        if (hasCaretakerQuestion) {

          // Add is caretaker?
          String relationshipCaretakerInd =
            relationship.getAttribute("caretaker-ind");

          // Only an exact "true" maps to the configured yes label. A missing attribute reads as ""
          // and maps to the no label.
          IEGPropertyName yesNoProp =
            "true".equals(relationshipCaretakerInd) ? IEGPropertyName.PROP_TRUE
              : IEGPropertyName.PROP_FALSE;

          String relationshipCaretakerString =
            PlayerUtils.getConfigurationProperty(yesNoProp, context, this);

          currentRow.add(createCell(kRelationshipCaretaker, ownerDocument,
            relationshipCaretakerString));
        }

        // Allow for processing of other components
        Iterator<Component> iter = components.iterator();

        while (iter.hasNext()) {
          Component subComponent = iter.next();

          ListRendererUtils.TableCell otherCell =
            new ListRendererUtils.TableCell(subComponent.getTitle());

          currentRow.add(otherCell);

          // Each rendered copy gets its own fragment, so cells do not share nodes.
          DocumentFragment fFragment =
            document.createDocumentFragment();

          String title =
            PlayerUtils.unpackText(subComponent.getTitle(), context,
              getLocale());

          // rowCount starts at 1 and goes up once per relationship row across all persons. For
          // example, two persons with 2 and 3 relationships give rows 1 to 5. createTable counts
          // the same way, so row numbers agree between the two passes.
          context.render(PlayerUtils.copyComponent(title, subComponent,
            rowCount, -1, context), fFragment, contract);

          otherCell.add(fFragment);

        }

        // increment row count for row identification
        rowCount++;

        // Action cells are added under the same condition as the action column, so each row has
        // one cell per column.
        if (hasEditLink && !readOnlyList) {

          ListRendererUtils.TableCell actionCell =
            new ListRendererUtils.TableCell("ActionColumn");

          currentRow.add(actionCell);

          DocumentFragment fFragment =
            document.createDocumentFragment();

          // The loop index is taken from the parent person element, not the relationship. Every
          // row of one person therefore carries the same ieglidx.
          String loopIndex =
            currentRelationshipsElement.getAttribute("loopindex");

          addEditActionColumnCell(fFragment, context, component,
            loopIndex, isExternal);

          actionCell.add(fFragment);
        }

      }

    }

    // The DOM table is built here from the same relationship elements. createTable re-reads the
    // alignment, labels and code-table name itself.
    Element relationshipTable =
      createTable(component, context, contract, styleListAsCluster,
        caretakerLabel, hasCaretakerQuestion, hasEditLink, readOnlyList,
        ownerDocument, document, relationshipsElements, isExternal);

    Element listBodyWrapper = document.createElement("div");

    listBodyWrapper.appendChild(relationshipTable);
    relationshipsDiv.appendChild(listBodyWrapper);

    fragment.appendChild(relationshipsDiv);
  }

  /**
   * Generic TD creation function. Creates a cell with the given id and
   * content.
   *
   * @param id
   * @param ownerDocument
   * @param content
   * @return cell
   */
  private ListRendererUtils.TableCell createCell(final String id,
    final Document ownerDocument, final String content) {
    ListRendererUtils.TableCell newCell = new ListRendererUtils.TableCell(id);

    DocumentFragment cellContent =
      ownerDocument.createDocumentFragment();

    PlayerUtils.appendText(cellContent, content);
    newCell.add(cellContent);

    return newCell;
  }

  /**
   * Creates a table.
   *
   * @param component
   * @param context
   * @param contract
   * @param styleListAsCluster
   * @param caretakerLabel
   * @param hasCaretakerQuestion
   * @param hasEditLink
   * @param readOnlyList
   * @param ownerDocument
   * @param document
   * @param relationshipsElements
   * @param isExternal
   * @return table
   * @throws IEGPlayerException
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private Element createTable(final Component component,
    final RendererContext context, final RendererContract contract,
    final boolean styleListAsCluster, final String caretakerLabel,
    final boolean hasCaretakerQuestion, final boolean hasEditLink,
    final boolean readOnlyList, final Document ownerDocument,
    final Document document, final NodeList relationshipsElements,
    final boolean isExternal) throws IEGPlayerException, PlugInException,
    ClientException, DataAccessException {

    // Create the table elements
    Element relationshipTable = ownerDocument.createElement("table");

    relationshipTable.setAttribute("class", kClassListBody);

    // Create columns and set their attributes. Add them to the table.
    Element columnOne = ownerDocument.createElement("col");

    relationshipTable.appendChild(columnOne);

    Element columnTwo = ownerDocument.createElement("col");

    relationshipTable.appendChild(columnTwo);

    Element columnThree = ownerDocument.createElement("col");

    // Mark the last column
    int numOtherCols = ((Container) component).getComponents().size();

    // The third col is "last" only when no caretaker, sub-component or edit column follows it.
    if (hasCaretakerQuestion == false && hasEditLink == false
      && numOtherCols == 0) {
      columnThree.setAttribute("class", "last");
    }

    relationshipTable.appendChild(columnThree);

    if (hasCaretakerQuestion) {

      Element columnFour = ownerDocument.createElement("col");

      relationshipTable.appendChild(columnFour);

      if (hasEditLink == false && numOtherCols == 0) {
        columnFour.setAttribute("class", "last");
      }
    }

    for (int i = 0; i < numOtherCols; i++) {

      Element column = ownerDocument.createElement("col");

      // A sub-component col is marked "last" only when there is no edit link. The rightmost one is
      // index numOtherCols - 1.
      if (hasEditLink == false && i == numOtherCols - 1) {
        column.setAttribute("class", "last");
      }

      relationshipTable.appendChild(column);
    }

    // The edit col is added under the same condition as the edit header and cells, so col, th and
    // td counts stay equal.
    if (hasEditLink && !readOnlyList) {
      Element editColumn = ownerDocument.createElement("col");

      relationshipTable.appendChild(editColumn);
      editColumn.setAttribute("class", "last");

    }

    // Create the table header and set up its default attributes
    // Append the header element onto the table
    Element headerElement = ownerDocument.createElement("thead");

    if (styleListAsCluster) {
      headerElement.setAttribute("class", kClassListBodyAsCluster);
    }

    Element headerRow = ownerDocument.createElement("tr");

    // Create the from person column header cell and appends the
    // text from person label to it.
    String alignment =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_TEXT_ALIGN_PROP, context, this);

    Element fromPersonHeaderElement =
      ownerDocument.createElement("th");

    if (alignment.equalsIgnoreCase("left")) {
      fromPersonHeaderElement.setAttribute("class", "leftAlignList");
    } else {
      fromPersonHeaderElement.setAttribute("class", "listAlign");
    }

    String fromText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_FROM_LABEL_PROP, context, this);

    PlayerUtils.appendText(fromPersonHeaderElement, fromText);

    // Create the relationship type column header cell and appends the
    // relationship type label to it.

    Element typeHeaderElement =
      ownerDocument.createElement("th");

    if (alignment.equalsIgnoreCase("left")) {
      typeHeaderElement.setAttribute("class", "leftAlignList");
    } else {
      typeHeaderElement.setAttribute("class", "listAlign");
    }

    String typeText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_TYPE_LABEL_PROP, context, this);

    PlayerUtils.appendText(typeHeaderElement, typeText);

    // Create the to person column header cell and appends the
    // text from to person label to it.

    Element toPersonHeaderElement =
      ownerDocument.createElement("th");

    if (alignment.equalsIgnoreCase("left")) {
      toPersonHeaderElement.setAttribute("class", "leftAlignList");
    } else {
      toPersonHeaderElement.setAttribute("class", "listAlign");
    }

    String toText =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_TO_LABEL_PROP, context, this);

    // In external style, the header cell just before the action column drops its right border.
    // Here the to-person column is that cell only when no caretaker or sub-component column
    // follows it.
    if (isExternal && !hasCaretakerQuestion && hasEditLink
      && numOtherCols == 0 && !readOnlyList) {
      toPersonHeaderElement.setAttribute("style", "border-right: 0");
    }

    PlayerUtils.appendText(toPersonHeaderElement, toText);

    // Now append these elements to the header row
    headerRow.appendChild(fromPersonHeaderElement);
    headerRow.appendChild(typeHeaderElement);
    headerRow.appendChild(toPersonHeaderElement);

    // Create the caretaker column if required
    if (hasCaretakerQuestion) {

      Element careTakerHeaderElement =
        ownerDocument.createElement("th");

      if (alignment.equalsIgnoreCase("left")) {
        careTakerHeaderElement.setAttribute("class", "leftAlignList");
      } else {
        careTakerHeaderElement.setAttribute("class", "listAlign");
      }

      String colTitle =
        PlayerUtils.unpackText(caretakerLabel, context, getLocale());

      PlayerUtils.appendRichText(careTakerHeaderElement, colTitle,
        context, contract);

      // The caretaker header is next to the action column only when there are no sub-component
      // columns.
      if (isExternal && hasEditLink && numOtherCols == 0
        && !readOnlyList) {
        careTakerHeaderElement.setAttribute("style", "border-right: 0");
      }

      // Append the caretaker header cell to the row
      headerRow.appendChild(careTakerHeaderElement);
    }

    // Allow for processing of other components
    List<Component> components = ((Container) component).getComponents();

    Iterator<Component> iter = components.iterator();

    while (iter.hasNext()) {

      Component subComponent = iter.next();

      Element otherColumnHeaderElement =
        ownerDocument.createElement("th");

      if (alignment.equalsIgnoreCase("left")) {
        otherColumnHeaderElement.setAttribute("class", "leftAlignList");
      } else {
        otherColumnHeaderElement.setAttribute("class", "listAlign");
      }

      String title =
        PlayerUtils.unpackText(subComponent.getTitle(), context,
          getLocale());

      PlayerUtils.appendRichText(otherColumnHeaderElement, title,
        context, contract);

      // The check !iter.hasNext() picks the last sub-component header, which sits directly before
      // the action column.
      if (isExternal && hasEditLink && !iter.hasNext()
        && !readOnlyList) {
        otherColumnHeaderElement
          .setAttribute("style", "border-right: 0");
      }

      // Append the column header cell to the row
      headerRow.appendChild(otherColumnHeaderElement);
    }

    // If the read-only attribute is true then don't render any
    // Action controls
    if (hasEditLink && !readOnlyList) {

      Element editHeaderElement =
        ownerDocument.createElement("th");

      if (alignment.equalsIgnoreCase("left")) {
        editHeaderElement.setAttribute("class", "leftAlignList");
      } else {
        editHeaderElement.setAttribute("class", "listAlign");
      }

      // Wrap action column title inside a span
      Element wrapper = ownerDocument.createElement("span");

      PlayerUtils.appendText(wrapper,
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_REL_ACTION_LABEL_PROP, context, this));

      editHeaderElement.appendChild(wrapper);

      // In external style the action title stays in the markup and is only hidden by class.
      if (isExternal) {
        // hide the action column title in external style
        wrapper.setAttribute("class", "ieg-invisible");

      }

      // Append the edit header action cell to the row
      headerRow.appendChild(editHeaderElement);
    }

    // Add the row to the header element
    headerElement.appendChild(headerRow);

    // Add the header element to the table
    relationshipTable.appendChild(headerElement);

    // Get number of persons with relationships
    int numberOfFromRelationships = relationshipsElements.getLength();

    // Define the table body
    Element bodyElement = null;

    // A tbody is created only when at least one person element exists; otherwise the table holds
    // only the col and thead elements. A person with no relationship elements still leads to a
    // tbody, which may end up empty.
    if (numberOfFromRelationships > 0) {
      bodyElement = ownerDocument.createElement("tbody");
    }

    String relationshipTypeDomainName =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_REL_TYPE_DOMAIN_PROP, context, this);

    String relationshipTypeCodetableName = "";
    ClientDomain relDomain = null;

    try {
      relDomain = context.getDomain(relationshipTypeDomainName);

      if (relDomain != null) {
        relationshipTypeCodetableName =
          relDomain.getClientOptions().getCodeTableName();
      }

    } catch (DomainException de) {
      de.printStackTrace();
    }

    // Loop for each person with any relationships
    int numberOfRelationshipRows = 0;
    int rowCount = 1;
    for (int i = 0; i < numberOfFromRelationships; i++) {

      Element currentRelationshipsElement =
        (Element) relationshipsElements.item(i);

      String fromPersonName =
        currentRelationshipsElement.getAttribute("person-name");

      String fromPersonImageReference =
        currentRelationshipsElement.getAttribute("person-image-ref");

      fromPersonImageReference =
        context.getApplicationResourceURI(fromPersonImageReference,
          getLocale());

      // Get all the different types of relationship that this
      // person has with other persons
      NodeList relationshipElements =
        currentRelationshipsElement.getElementsByTagName("relationship");

      int numberofToRelationships = relationshipElements.getLength();

      // Process each individual relationship
      for (int j = 0; j < numberofToRelationships; j++) {
        Element relationshipRow =
          ownerDocument.createElement("tr");

        // Striping runs over all rows of all persons. The first row is "odd" in the default style
        // and "even" in the cluster style, and the classes then alternate.
        if (numberOfRelationshipRows % 2 == 0) {
          if (styleListAsCluster) {
            relationshipRow.setAttribute("class", "even");
          } else {
            relationshipRow.setAttribute("class", "odd");
          }
        } else {
          if (styleListAsCluster) {
            relationshipRow.setAttribute("class", "odd");
          } else {
            relationshipRow.setAttribute("class", "even");
          }
        }

        numberOfRelationshipRows++;

        Element relationship = (Element) relationshipElements.item(j);

        String toPersonName =
          relationship.getAttribute("person-name");

        String relationshipType =
          relationship.getAttribute("type");

        // Add from person name based on column id
        Element fromPersonElement =
          ownerDocument.createElement("td");

        if (alignment.equalsIgnoreCase("left")) {
          fromPersonElement.setAttribute("class", "leftAlignList");
        } else {
          fromPersonElement.setAttribute("class", "listAlign");
        }

        PlayerUtils.appendText(fromPersonElement, fromPersonName);

        // Create the relationship type column and populate the type
        // String value after being mapped to the codetable
        Element typeData =
          ownerDocument.createElement("td");

        if (alignment.equalsIgnoreCase("left")) {
          typeData.setAttribute("class", "leftAlignList");
        } else {
          typeData.setAttribute("class", "listAlign");
        }

        if (StringUtil.isNullOrEmpty(relationshipType)) {
          PlayerUtils.appendText(typeData, "");
        } else {
          // Get appropriate codetable to display
          // Build fully qualified name
          String fullyQualifiedName =
            relationshipTypeCodetableName + "[" + relationshipType + "]";

          String relationshiptypeToDisplay =
            context.getDataAccessor().get(
              ClientPaths.CODE_TABLE_PATH.extendPath(new String[] {
                fullyQualifiedName}));

          PlayerUtils.appendText(typeData, relationshiptypeToDisplay);
        }

        // Add the to person name
        Element toPersonElement =
          ownerDocument.createElement("td");

        if (alignment.equalsIgnoreCase("left")) {
          toPersonElement.setAttribute("class", "leftAlignList");
        } else {
          toPersonElement.setAttribute("class", "listAlign");
        }

        PlayerUtils.appendText(toPersonElement, toPersonName);

        // Add from person name cell to row
        relationshipRow.appendChild(fromPersonElement);

        // Add type cell to row
        relationshipRow.appendChild(typeData);

        // Add to person name cell to row
        relationshipRow.appendChild(toPersonElement);

        if (hasCaretakerQuestion) {
          // Create relationship caretaker table cell into which the
          // is caretaker text will be placed
          Element caretakerIndElement =
            ownerDocument.createElement("td");

          if (alignment.equalsIgnoreCase("left")) {
            caretakerIndElement.setAttribute("class", "leftAlignList");
          } else {
            caretakerIndElement.setAttribute("class", "listAlign");
          }

          // Add is caretaker?
          String relationshipCaretakerInd =
            relationship.getAttribute("caretaker-ind");

          IEGPropertyName yesNoProp =
            "true".equals(relationshipCaretakerInd) ? IEGPropertyName.PROP_TRUE
              : IEGPropertyName.PROP_FALSE;
          String relationshipCaretakerString =
            PlayerUtils.getConfigurationProperty(yesNoProp, context, this);

          PlayerUtils.appendText(caretakerIndElement,
            relationshipCaretakerString);

          relationshipRow.appendChild(caretakerIndElement);
        }

        // Allow for processing of other components
        Iterator<Component> iter1 = components.iterator();

        while (iter1.hasNext()) {
          Component subComponent = iter1.next();

          Element td =
            document.createElement("td");

          // this is for the other cells.
          if (alignment.equalsIgnoreCase("left")) {
            td.setAttribute("class", "leftAlignList");
          } else {
            td.setAttribute("class", "listAlign");
          }

          DocumentFragment fFragment =
            document.createDocumentFragment();

          String title =
            PlayerUtils.unpackText(subComponent.getTitle(), context,
              getLocale());

          context.render(PlayerUtils.copyComponent(title, subComponent,
            rowCount, -1, context), fFragment, contract);

          td.appendChild(fFragment);

          relationshipRow.appendChild(td);
        }

        // increment row count for row identification
        rowCount++;

        if (hasEditLink && !readOnlyList) {

          Element editLinkElement =
            ownerDocument.createElement("td");

          if (alignment.equalsIgnoreCase("left")) {
            editLinkElement.setAttribute("class", "leftAlignList");
          } else {
            editLinkElement.setAttribute("class", "listAlign");
          }

          String loopIndex =
            currentRelationshipsElement.getAttribute("loopindex");

          addEditActionColumnCell(editLinkElement, context, component,
            loopIndex, isExternal);

          // Appends to the alignment class set above. For example, "listAlign" becomes "listAlign
          // actionsTd".
          editLinkElement.setAttribute("class",
            editLinkElement.getAttribute("class")
              + " actionsTd");

          relationshipRow.appendChild(editLinkElement);
        }

        // bodyElement is set here, because this loop runs only when numberOfFromRelationships > 0.
        bodyElement.appendChild(relationshipRow);
      }

    }

    if (bodyElement != null) {
      relationshipTable.appendChild(bodyElement);
    }
    return relationshipTable;

  }

  /**
   * Creates the list header content.
   *
   * @param component
   * @param fragment
   * @param context
   * @param contract
   * @param relationshipsDiv
   * @param document
   * @param hasEditLink
   * @throws PlugInException
   * @throws ClientException
   * @throws DataAccessException
   */
  private void addListHeader(final Component component,
    final DocumentFragment fragment, final RendererContext context,
    final RendererContract contract, final Element relationshipsDiv,
    final Document document, final boolean hasEditLink)
    throws PlugInException, ClientException, DataAccessException {

    String listTitle =
      PlayerUtils.unpackText(component.getTitle(), context);

    String listDescription =
      PlayerUtils.unpackText(component.getDescription(), context);

    // The h2 title and expand/collapse control are added only for a non-empty title. An
    // informational message is added only when the user object is an
    // IEGEngineResponseInformationalMessageElement and yields a component.
    if (listTitle != null && listTitle.length() > 0) {
      Component informationalMessageComponent = null;

      DocumentFragment informationalMessageFragment = null;

      Object userObject = component.getUserObject();

      if (userObject instanceof IEGEngineResponseInformationalMessageElement) {

        IEGEngineResponseInformationalMessageElement iegEngineResponseInformationalMessage =
          (IEGEngineResponseInformationalMessageElement) userObject;

        // parseBoolean accepts "true" in any case.
        boolean styleListAsCluster =
          Boolean.parseBoolean(PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_STYLE_LIST_AS_CLUSTER, context, this));

        informationalMessageComponent =
          PlayerUtils.getInformationalMessageComponent(context,
            hasEditLink, false, styleListAsCluster,
            iegEngineResponseInformationalMessage);

        if (informationalMessageComponent != null) {

          informationalMessageFragment =
            fragment.getOwnerDocument().createDocumentFragment();

          // The message is rendered under a subcontract of the list's contract.
          context.render(informationalMessageComponent,
            informationalMessageFragment, contract.createSubcontract());
        }
      }

      Element h2ListTitle =
        document.createElement("h2");

      // title is appended as rich text
      PlayerUtils.appendRichText(h2ListTitle, listTitle, context,
        contract);

      boolean isExternal = PlayerUtils.isExternalStyle(context, this);

      // Only the exact lowercase "true" counts here.
      boolean styleListAsCluster =
        "true".equals(PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_STYLE_LIST_AS_CLUSTER, context, this));

      PlayerUtils.addExpandCollapseFeature(document, component, context,
        this, h2ListTitle, relationshipsDiv, null, null,
        informationalMessageFragment, isExternal, styleListAsCluster);
    }

    // add the description text
    Element divListDescriptionDiv = document.createElement("div");

    divListDescriptionDiv
      .setAttribute("class", "description");

    // The description wrapper is attached only when the description is non-empty. Otherwise
    // nothing is added.
    boolean hasDescription =
      listDescription != null && listDescription.length() > 0;

    if (hasDescription) {

      Element divListDescription = document.createElement("div");

      divListDescription.setAttribute("class", "description-text");

      PlayerUtils.appendRichText(divListDescription, listDescription,
        context, contract);

      divListDescriptionDiv.appendChild(divListDescription);
      relationshipsDiv.appendChild(divListDescriptionDiv);

    }
  }

  /**
   * Adds the content for the edit link cell.
   *
   * @param td
   * @param context
   * @param component
   * @param loopIdx
   * @param isExternal
   * @throws DataAccessException
   * @throws IEGPlayerException
   */
  private void addEditActionColumnCell(final Node td,
    final RendererContext context, final Component component,
    final String loopIdx, final boolean isExternal)
    throws DataAccessException, IEGPlayerException {

    String editLinkActionID =
      component.getParameters().getWithDefault("edit-link-action-id");

    // Variables used in declaring and setting up the Script interdependency
    // args
    String executionID =
      context.getDataAccessor().get(
        ClientPaths.PARAM_PATH.extendPath(new String[] {
          "executionID"}));

    // prefix to the edit link, common to all edit links
    String hrefPrefix =
      "ProcessScript.do?executionID=" + executionID + "&";

    // td may be an Element or a DocumentFragment. Both give the owner document needed to create
    // the span.
    Element span = td.getOwnerDocument().createElement("span");

    // set class so that styling can be applied; pick
    // a different style if it is external
    String spanClass = "actions";

    // External style adds a second class, giving "actions actionsExternal".
    if (isExternal) {
      spanClass = spanClass + " " + "actionsExternal";
    }

    span.setAttribute("class", spanClass);

    // Without an action ID the span is still appended, with its class but no link.
    if (editLinkActionID != null) {

      // The href is built in order. For example, executionID E, action ID A and loop index 2 give
      // "ProcessScript.do?executionID=E&action=edit&iegiid=A&ieglidx=2&" followed by the
      // infrastructure parameters.
      StringBuffer editHref = new StringBuffer(hrefPrefix);

      editHref.append("action").append("=")
        .append("edit").append("&")
        .append("iegiid").append("=")
        .append(editLinkActionID).append("&")
        .append("ieglidx").append("=")
        .append(loopIdx).append("&")
        .append(PlayerUtils.getInfrastructureParameters(context));

      String syncToken =
        component.getParameters().getWithDefault("summarySyncToken");

      // The sync token is appended only when the parameter is set, as "&synctoken=T".
      if (syncToken != null) {
        editHref.append("&").append("synctoken")
          .append("=").append(syncToken);

      }

      Element anchor = td.getOwnerDocument().createElement("a");

      anchor.setAttribute("href", editHref.toString());

      // Identify the edit link by component ID and loop index
      String editLinkID =
        "cluster-edit-link-" + component.getID() + "-" + loopIdx;

      anchor.setAttribute("id", editLinkID);

      anchor.setAttribute("class", "iegNavigationLink");

      String editLinkText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EDIT_LABEL_PROP, context, this);

      String editLinkTitleText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_EDIT_DESC_PROP, context, this);

      PlayerUtils.appendText(anchor, editLinkText);
      // Markup is stripped because the title attribute holds plain text only.
      anchor.setAttribute("title",
        PlayerUtils.stripMarkup(editLinkTitleText));

      span.appendChild(anchor);

    }

    // add bidi style information
    BidiUtils.addBTDStyle(span);

    td.appendChild(span);
  }
}
