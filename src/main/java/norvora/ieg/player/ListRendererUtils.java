package norvora.ieg.player;

import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.common.path.DataAccessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains utility methods and classes for rendering lists
 */
public final class ListRendererUtils {

  static final String kActionColumnId = "ActionColumn";
  private static final String kHelpColumnId = "HelpColumn";

  private ListRendererUtils() {

  }

  /**
   * Computes the alignmentClass based on the default and column alignment
   * @param alignment The default alignment value
   * @param subComponent The column sub-component
   * @return The computed alignment
   */
  static String getAlignmentClass(String alignment, Component subComponent) {

    // An explicit ALIGNMENT on the column wins over the default. A column value that is not "left"
    // always maps to rightAlignList, while a default that is not "left" maps to listAlign.
    String alignmentClass = "leftAlignList";

    String colAlign = (String) subComponent.getParameters().get("ALIGNMENT");

    if (colAlign == null) {

      if (alignment.equalsIgnoreCase("left")) {
        alignmentClass = "leftAlignList";
      } else {
        alignmentClass = "listAlign";
      }
    } else {
      if (colAlign.equalsIgnoreCase("left")) {
        alignmentClass = "leftAlignList";
      } else {
        alignmentClass = "rightAlignList";
      }
    }

    return alignmentClass;
  }

  /**
   * Get the row CSS class.
   * @param rowIndex Index of the row
   * @param groupedRowIndex Index of the grouped row
   * @param styleListAsCluster Flag indicates whether to style list as a cluster
   * @return Row CSS class
   */
  static String getRowClass(int rowIndex, int groupedRowIndex, boolean styleListAsCluster) {
    // A zero-based rowIndex makes row 0 "odd". Styling as a cluster swaps the two classes, so row
    // 0 becomes "even". The groupedRowIndex argument is not used.
    if ((rowIndex + 1) % 2 == 0) {
      if (styleListAsCluster) {
        return "odd";
      } else {
        return "even";
      }
    } else {
      if (styleListAsCluster) {
        return "even";
      } else {
        return "odd";
      }
    }
  }


  /**
   * Adds an empty column header with style "border-right" equal to "0" in order
   * to suppress the border for the Help column.
   * @param row The row to which the header should be added
   * @param context Renderer context
   */
  static void addHelpColumnHeader(Element row, RendererContext context) {
    Element th = row.getOwnerDocument().createElement("th");
    PlayerUtils.appendNbsp(th);
    th.setAttribute("style", "border-right:0;");
    row.appendChild(th);
  }

  /**
   * Computes the rowspan value for each row of a grouped list. The first row
   * of each group gets the group's row span, the other rows get null.
   * @param maxRows total number of rows for this list
   * @param groupedRows list of row spans of the groups in the Grouped List
   * @return a list of maxRows entries holding the row span at the first row of
   *         each group and null elsewhere
   */
  static List<Integer> getRowSpans(int maxRows, List<Integer> groupedRows) {

    int nextIdxToInsertRowSpan = 0;
    Iterator<Integer> groupedRowSpansIter = groupedRows.iterator();
    List<Integer> rowSpans = new ArrayList<>(maxRows);

    // Each group's span moves the next insertion point forward. For maxRows 5 and spans [2,3], the
    // result is [2,null,3,null,null]. If the spans total less than maxRows, next() runs out and
    // throws NoSuchElementException.
    for (int i = 0; i < maxRows; ++i) {

      if (i == nextIdxToInsertRowSpan) {
        int rowSpan = groupedRowSpansIter.next();
        rowSpans.add(rowSpan);
        nextIdxToInsertRowSpan += rowSpan;
      } else {
        rowSpans.add(null);
      }
    }

    return rowSpans;

  }

  /**
   * Get the row count
   * @param container The model container
   * @param context The rendered context
   * @param groupedCols Indexes of grouped columns
   * @return Total number of rows
   * @throws DataAccessException
   */
  static int getRowCount(Container container, RendererContext context,
    Set<Integer>  groupedCols)
    throws DataAccessException  {

    int idx = 0;
    // handle if list has a description field at the start
    if (container.getParameters().getWithDefault("grouped-rows") != null) {
      idx = 1; //prevent looking at description field for size of result set
    }

    Field field = getFieldWithSource(container, idx, false, groupedCols);
    // getFieldWithSource can return null, and that would raise a NullPointerException here.
    return context.getDataAccessor().getList(field.getBinding().getSourcePath()).size();

  }

  /**
   * Get the row count for a grouped list
   * @param container The model container
   * @param context The rendered context
   * @param groupedCols Indexes of grouped columns
   * @return Total number of grouped rows
   * @throws DataAccessException
   */
  static int getGroupedRowCount(Container container, RendererContext context,
    Set<Integer>  groupedCols)
    throws DataAccessException {

    Container controllingContainer = container;
    // When the first component is a nested container, its first grouped, sourced field drives the
    // grouped count.
    if (container.getComponents().get(0) instanceof Container) {
      controllingContainer = (Container) container.getComponents().get(0);
    }

    return context.getDataAccessor().getList(
       getFieldWithSource(controllingContainer, 0, true, groupedCols)
       .getBinding().getSourcePath()).size();
  }

  /**
   * Gets the Field from the Container with the requested startIndex that has a
   * Path source
   * @param container Container to search in
   * @param startIndex The startIndex from which to get the first Field
   * @param mustBeGrouped Whether data in the field should be grouped
   * @param groupedCols Set of indexes of grouped columns
   * @return Field from the Container with the requested startIndex that has a
   *         Path source. Returns null if no field found.
   */
  static Field getFieldWithSource(Container container, int startIndex, boolean mustBeGrouped, Set<Integer> groupedCols) {

    List<Component> components = container.getComponents();
    Component component;
    for (int i = startIndex; i < components.size(); i++) {
      component = components.get(i);
      // A field qualifies only if it has a source path and its index is one of the grouped
      // columns exactly when mustBeGrouped is true.
      if (component instanceof Field
        && ((Field) component).getBinding().getSourcePath() != null
        && (mustBeGrouped == groupedCols.contains(i))) {
        return (Field) component;
      }
    }

    return null;
  }


  /**
   * Encapsulates info about a column in the List being rendered
   */
  static class TableColumn {

    private String id;
    private String title;
    private Component component;
    private String width;
    private String alignment;

    TableColumn(String title, Component component) {
      this.title = title;
      this.component = component;
    }

    String getTitle() {

      return title;

    }

    Component getComponent() {

      return component;

    }

    String getWidth() {

      return width;

    }

    void setWidth(String width) {

      this.width = width;

    }


    String getAlignment() {

      return alignment;

    }

    void setAlignment(String alignment) {

      this.alignment = alignment;

    }

    /**
     * Get the ID of the column be it defined in list XML data column tag,
     * the column is the action or help column, or if none of the above,
     * the id of the field embedded in the column
     * @return The id of the column
     */
    String getID() {
      // An ID set explicitly always takes precedence. Otherwise the action and help titles map to
      // fixed IDs, and any other Field column uses the field's own ID. Anything else yields null.
      if (id != null) {
        return id;
      }

      String returnString;
      returnString = null;

      if (kActionColumnId.equals(title)) {
        returnString = kActionColumnId;
      } else if (kHelpColumnId.equals(title)) {
        returnString = kHelpColumnId;
      } else if (component instanceof Field) {
        Field field = (Field) component;
        returnString = field.getID();
      }


      return returnString;
    }

    /**
     * Set the column ID.
     * @param id the ID to set
     */
    void setID(String id) {
      this.id = id;
    }


  }


  /**
   * Encapsulates the information in a row within the list being rendered
   */
  static class TableRow {

    private List<TableCell> cells = new ArrayList<>();


    /**
     * Add a new cell to the TableRow - prevent duplicate cell where cell ID is used
     */
    void add(TableCell newCell) {

      // A cell whose ID matches an existing cell is merged into that cell's fragments rather than
      // added. Cells with a null ID are never merged. The new cell object is discarded on a merge.
      for (TableCell cell : cells) {
        if (cell.getID() != null && cell.getID().equals(newCell.getID())) {
          cell.getFragments().addAll(newCell.getFragments());
          return;
        }
      }

      cells.add(newCell);

    }

    List<TableCell> getCells() {

      return cells;

    }

  }

  /**
   * Encapsulates the information in a cell within a TableRow
   */
  static class TableCell {

    private List<Node> fragments = new ArrayList<>();
    private String id;

    TableCell(String id) {

      this.id = id;

    }

    void add(Node fragment) {

      fragments.add(fragment);

    }

    List<Node> getFragments() {

      return fragments;

    }

    String getID() {

      return id;

    }

  }

}
