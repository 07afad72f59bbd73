/*
 * Renders a code-table field read-only into a DOM fragment. When the
 * "codetable-hierarchy-show-path" parameter is "true", it builds a table with one label and one
 * value for each level of the named code-table hierarchy, reading level names, display names and
 * selected codes through the data accessor. Otherwise it writes the field's bound value into a
 * read-only div, or a non-breaking space when the value is blank. Further flag parameters pick a
 * vertical or horizontal layout and a separate label column.
 */
package norvora.ieg.player.internal;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.List;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class IEGCTHierarchyListViewRenderer extends AbstractComponentRenderer {

  private static final String kLabelCSSClass            = "label";

  private static final String kAlignmentCSSClassName    = "horizontal-align-start";

  /**
   * Applied to the outer table and, combined with "read-only-value", to every value cell; vertical
   * label cells also get it unless the label column is split out.
   */
  private static final String kContainerCSSClass        = "codetable-hierarchy-container-read-only";

  /**
   * {@inheritDoc}
   * @throws DataAccessException
   */
  @Override
  public void render(final Component component, final DocumentFragment fragment,
    final RendererContext context, final RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {

    if (component instanceof Field) {
      final Field field = (Field) component;

      final DataAccessor da = context.getDataAccessor();
      // This bound value is shown only when the path is not shown; the hierarchy branch replaces
      // it for each level.
      String value = da.get(field.getBinding().getSourcePath());

      // Each flag is on only for the exact string "true"; a missing parameter or any other text
      // leaves it off.
      final boolean isVertical = "true".equals(
        field.getParameters().get("codetable-hierarchy-vertical"));
      final boolean showPath = "true".equals(
        field.getParameters().get("codetable-hierarchy-show-path"));
      final boolean hiddenLabel = "true".equals(
        field.getParameters().get("codetable-hierarchy-hide-label"));

      if (showPath) {

        final String codeTableName = (String) field.getParameters().get(
          "codetable-name");

        Path ctPath = ClientPaths.CODE_TABLE_PATH.extendPath(codeTableName);

        // Both lists are read from the same code-table path. Display names are indexed by the
        // position of each code-table name, so there must be a display name for every name.
        final List<String> ctNames = da.getList(ctPath.extendPath(
          "code-table-names[]"));

        final List<String> displayNames = da.getList(ctPath.extendPath(
          "display-names[]"));

        final String selection = (String) field.getParameters().get(
          "selection");

        final String hiddenLabelCss = (String) field.getParameters().get(
          "css-class");

        final boolean mandatory = Boolean.valueOf(
          field.getParameters().getWithDefault("MANDATORY"));

        final String mandatoryLabelClass = "field-label-text";

        final Element table = fragment.getOwnerDocument().createElement("table");
        final Element body = fragment.getOwnerDocument().createElement("tbody");

        Element labelRow = null;

        Element valueRow = null;

        // Horizontal layout puts one shared label row in thead and one shared value row in tbody.
        // Vertical layout leaves both rows null here, and the loop creates rows for each level.
        if (!isVertical) {
          final Element head =
            fragment.getOwnerDocument().createElement("thead");
          table.appendChild(head);
          labelRow = fragment.getOwnerDocument().createElement("tr");
          head.appendChild(labelRow);
          valueRow = fragment.getOwnerDocument().createElement("tr");
          body.appendChild(valueRow);
        }

        table.setAttribute("class", kContainerCSSClass);
        table.appendChild(body);

        Element bodyLabel = null;

        // With the label split out, the fragment gets two cells. The first holds a separate label
        // table, and the second holds the value table, so labels and values sit in parallel
        // columns.
        if (hiddenLabel) {
          Element tableLabel = fragment.getOwnerDocument().createElement(
            "table");
          bodyLabel = fragment.getOwnerDocument().createElement("tbody");

          Element labelTd = fragment.getOwnerDocument().createElement("td");
          Element valueTd = fragment.getOwnerDocument().createElement("td");
          labelTd.setAttribute("class", kAlignmentCSSClassName);
          labelTd.appendChild(tableLabel);
          fragment.appendChild(labelTd);

          tableLabel.appendChild(bodyLabel);
          valueTd.appendChild(table);
          fragment.appendChild(valueTd);
        } else {
          fragment.appendChild(table);
        }

        // For two levels in a vertical, non-split layout, this yields two rows, each holding a
        // "Name:" cell followed by its value cell.
        for (int i = 0; i < ctNames.size(); i++) {

          String displayName = displayNames.get(i);

          if (isVertical) {
            if (hiddenLabel) {
              labelRow = fragment.getOwnerDocument().createElement("tr");
              bodyLabel.appendChild(labelRow);
              valueRow = fragment.getOwnerDocument().createElement("tr");

              body.appendChild(valueRow);
            } else {
              labelRow = fragment.getOwnerDocument().createElement("tr");
              // Without a split label column, the label and value cells share one row.
              valueRow = labelRow;
              body.appendChild(labelRow);
            }

            final Element labelCell = fragment.getOwnerDocument().createElement(
              "td");
            // Only vertical labels get a trailing colon; horizontal header cells show the bare
            // display name.
            displayName += ":";
            labelRow.appendChild(labelCell);

            if (hiddenLabel) {
              labelCell.setAttribute("class", hiddenLabelCss);
            } else {
              labelCell.setAttribute("class", kContainerCSSClass);
            }

            // For a mandatory split label, this replaces the CSS class set just above with the
            // alignment class. The text is wrapped in a styled span and followed by the mandatory
            // indicator.
            if (hiddenLabel && mandatory) {
              labelCell.setAttribute("class", kAlignmentCSSClassName);
              final Element span = fragment.getOwnerDocument().createElement(
                "span");
              span.setAttribute("class", mandatoryLabelClass);
              HTMLUtils.appendTextNode(span, displayName);
              BidiUtils.addBTDStyle(span);
              labelCell.appendChild(span);
              final Element mandatorySpan = PlayerUtils.addMandatoryIndicator(
                labelCell.getOwnerDocument(), context, this, getLocale(), false,
                false);
              labelCell.appendChild(mandatorySpan);
            } else {
              HTMLUtils.appendTextNode(labelCell, displayName);
            }
          } else {
            final Element labelCell = fragment.getOwnerDocument().createElement(
              "th");
            labelRow.appendChild(labelCell);
            HTMLUtils.appendTextNode(labelCell, displayName);
          }

          final Element valueCell = fragment.getOwnerDocument().createElement(
            "td");
          valueCell.setAttribute("class",
            kContainerCSSClass + " read-only-value");
          valueRow.appendChild(valueCell);
          // Empty text is shown when no selection parameter is given.
          value = "";
          if (selection != null && !selection.equals("")) {
            Path path = ClientPaths.CODE_TABLE_PATH.extendPath(
              codeTableName + "[" + selection + "]", "selected-codes[]");
            List<String> selectedCodes = da.getList(path);
            // The selected-codes list is indexed by level. For level i, the code at position i is
            // looked up in the table named ctNames[i]. For example, selected codes [X, Y] give
            // A[X] for level 0 and B[Y] for level 1.
            path = ClientPaths.CODE_TABLE_PATH.extendPath(ctNames.get(i) + "[" +
              selectedCodes.get(i) + "]");
            value = da.get(path);

          }
          HTMLUtils.appendTextNode(valueCell, value);
        }

      } else {
        // A null bound value is treated as empty so the blank check below cannot fail.
        if (value == null) {
          value = "";
        }
        // Values made only of whitespace count as blank and produce a non-breaking space instead
        // of an empty div.
        if (value.trim().length() == 0) {
          HTMLUtils.appendNbsp(fragment);
        } else {
          final Element div = fragment.getOwnerDocument().createElement("div");
          div.setAttribute("class", "read-only-value");
          fragment.appendChild(div);
          HTMLUtils.appendTextNode(div, value);
        }
      }
    }
  }

}
