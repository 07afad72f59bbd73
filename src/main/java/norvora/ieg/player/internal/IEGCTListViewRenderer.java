package norvora.ieg.player.internal;

import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Renderer for a code-table list view.
 * This is a renderer for read-only multidisplay field
 */
public class IEGCTListViewRenderer extends AbstractComponentRenderer {
  /** Constants */
  private static final String kPropAutosize           = "AUTOSIZE";

  /**
   * {@inheritDoc}
   */
  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    // Non-field components are ignored.
    if (component instanceof Field) {
      Field field = (Field) component;

      String value = null;
      // Any failure while reading the bound value is treated as an empty value rather than
      // stopping the render.
      try {
        value = context.getDataAccessor().get(
          field.getBinding().getSourcePath());
      } catch (Exception e) {
        value = "";
      }

      if (value == null) {
        value = "";
      }

      String label =
        PlayerUtils.unpackText(
          (String) field.getParameters().get("LABEL"),
          context,
          getLocale());

      Element multiDiv = fragment.getOwnerDocument().createElement("div");

      multiDiv = setStyleAttributes(field, multiDiv, label);

      Element childDiv = fragment.getOwnerDocument().createElement("div");

      childDiv.setAttribute("id", field.getID());

      String numColsParam = (String) field.getParameters().get("NUM_COLS");

      if (numColsParam == null) {
        numColsParam = "0";
      }

      // An AUTOSIZE value of "true" forces the column count to 0 so the layout
      // property decides it.
      String autosizeParam = field.getParameters().getWithDefault(kPropAutosize);

      if (autosizeParam == null) {
        autosizeParam = "false";
      } else if (Boolean.parseBoolean(autosizeParam)) {
        numColsParam = "0";
      }

      // Values are split on a newline followed by a space, then sorted so the columns list entries
      // alphabetically.
      String[] answers = value.split("\n ");
      Arrays.sort(answers);
      childDiv = populateAndPreselectMultiListInColumns(
        fragment.getOwnerDocument(), childDiv, context,
        Integer.valueOf(numColsParam), Boolean.valueOf(autosizeParam), answers);

      fragment.appendChild(childDiv);
    }
  }

  /**
   * This function is used to set the style attributes for the multi-select
   * list.
   *
   * @param field
   * @param element
   * @param label
   * @return Element
   */
  private Element setStyleAttributes(Field field, Element element, String label) {
    // The CSS class for the main div needs to contain any alignment defined in
    // the specification.
    String cssClass =
      (String) field.getParameters().get("ALIGNMENT");

    // The alignment value is lower-cased so it can be used directly as a CSS class name.
    if (cssClass != null) {
      element.setAttribute("class", cssClass.toLowerCase());
    }

    // Add a title for the label (for long label support.
    // Only add the attribute if a label has been provided.
    if (label != null && label.length() > 0) {
      element.setAttribute("title", label);
    }

    // Add a height to the multi-select list.
    String heightParameter = field.getParameters().getWithDefault("HEIGHT");

    if (heightParameter != null && heightParameter.length() > 0) {
      element.setAttribute("size", heightParameter);
    }

    // Add a tabIndex to the multi-select list if it is marked as the
    // initial-field.
    if ("true".equals(field.getParameters().getWithDefault("INITIAL_FOCUS"))) {
      element.setAttribute("tabIndex", "1");
    }

    return element;
  }

  /**
   * Generate the document elements to display the items in generate the code
   * view in columns.
   *
   * @param doc
   * @param element
   * @param context
   * @param numberColumns
   * @param autosize
   * @param answers
   *
   * @return Element
   *
   * @throws ClientException
   * @throws DomainException
   * @throws DataAccessException
   */
  private Element populateAndPreselectMultiListInColumns(Document doc,
    Element element, RendererContext context, Integer numberColumns,
    boolean autosize, String[] answers)
    throws ClientException, DomainException, DataAccessException {

    Integer numColumns = numberColumns;

    // The configured optimum column count is used only when no explicit column count was given and
    // autosize is on.
    if (numColumns == 0 && autosize) {
      String optimumCols =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_LAYOUT_OPTIMUM_COLUMNS,
          context,
          this);

      numColumns = Integer.valueOf(optimumCols);
    }

    Float approxItemsPerColumn = new Float("0.0");
    double width = 0;

    // With zero columns nothing is laid out and the loop below adds no column divs.
    if (numColumns != 0) {
      // The division is integer before the cast, so for example 7 answers over 3 columns gives 2
      // items per column, and width is floor(100/3) - 5 = 28 percent.
      approxItemsPerColumn = (float) (answers.length / numColumns);
      width = Math.floor(100 / numColumns) - 5;
    }

    // Items that do not fill a whole column, 1 in the 7 over 3 case, go one at a time to the first
    // columns.
    double remainder = answers.length - (approxItemsPerColumn * numColumns);
    int rowsPerColumn = (int) Math.ceil(approxItemsPerColumn);

    // Add a multi-column div.
    element.setAttribute("class", "multiSelectContentDiv");

    int addRemainder = 0;

    for (int i = 0; i < numColumns; i++) {
      final Element colDiv = doc.createElement("div");
      colDiv.setAttribute("class", "multiSelectAnswerColDiv");
      colDiv.setAttribute("style", "width: " + width + "%;");

      // The start index moves forward by each remainder item already placed in earlier columns, so
      // no answer is shown twice.
      int codeListIndex = i * rowsPerColumn + addRemainder;

      for (int j = 0; j < rowsPerColumn; j++) {
        String currentItem = answers[Integer.valueOf(
          String.valueOf(codeListIndex))];

        // Empty entries, such as those from an empty value, take a slot but produce no label.
        if (!currentItem.equals("")) {
          final Element label =
            createMultiEntryForColumnDisplay(doc, currentItem);
          colDiv.appendChild(label);
        }

        codeListIndex++;
      }

      // Add a remainder item if required.
      if (remainder > 0) {
        String currentItem = answers[Integer.valueOf(
          String.valueOf(codeListIndex))];

        final Element label = createMultiEntryForColumnDisplay(doc, currentItem);
        colDiv.appendChild(label);
        remainder--;
        addRemainder++;
      }

      element.appendChild(colDiv);
    }

    return element;
  }

  /**
   * Function used in the generation of the multi-select list to generate a
   * row.
   *
   * @param doc
   * @param value
   *
   * @return Element
   */
  private Element createMultiEntryForColumnDisplay(Document doc, String value) {
    // Each entry is a label holding plain text with a small right padding.
    final Element label = doc.createElement("label");
    label.appendChild(doc.createTextNode(value));

    final String stylePadding = "padding-right: 3px;";
    label.setAttribute("style", stylePadding);

    return label;
  }

}
