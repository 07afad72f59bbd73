package norvora.ieg.player.internal;

import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessSecurityException;
import norvora.util.common.util.StringTokenIterator;
import norvora.util.dom.html2.HTMLUtils;

import java.util.Iterator;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * <ul><li><span class="simpleTag">
 * clusterID</span> [Optional] ID of the cluster field.</li> </ul>
 */
public class IEGTextViewRenderer extends AbstractViewRenderer {

  /** Marks the field that has not fixed or variable value */
  public static final String kNoValueMarker = "o3nv"; //$NON-NLS-1$

  /** Name of the cluster field instance id parameter. */
  private static final String kParamClusterID = "clusterID"; //$NON-NLS-1$

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(Field field, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException {

    String fieldValue = null;

    // The result of this call is discarded.
    field.getBinding().getSourcePath();

    try {
      // The value is read at the source path extended by the clusterID parameter.
      fieldValue = context.getDataAccessor().get(
          field.getBinding()
              .getSourcePath()
              .extendPath(new String[] {
                  (String) field.getParameters().get(
                      kParamClusterID) }));
    } catch (DataAccessSecurityException e) {
      // A field the user may not view shows the "not viewable" message text instead of failing.
      fieldValue = context.getDataAccessor()
          .get(new String[] { "/text/cdej/Field.Not.Viewable" });
    }

    // It is necessary to handle the case when the underlying data contain
    // carriage return/line feed.
    if (fieldValue.indexOf("\n") == -1) {

      // Blank single-line values get a marker comment and a non-breaking space so the output is
      // never empty.
      if (fieldValue.trim().length() == 0) {
        // We add a comment to the current fragment
        // in order to identify cases when
        // a field doesn't have fixed or default value.
        HTMLUtils.appendComment(fragment, kNoValueMarker);

        // A non-breaking space is added so the field is not empty.
        HTMLUtils.appendNbsp(fragment);

      } else {
        HTMLUtils.appendTextNode(fragment, fieldValue);
      }

    } else {
      Element fieldDiv =
          fragment.getOwnerDocument().createElement("div");

      fieldDiv.setAttribute("class", "text-field"); //$NON-NLS-1$
      fragment.appendChild(fieldDiv);

      // Each line becomes its own div. A null token is rendered as a non-breaking space to keep
      // empty lines visible.
      for (Iterator iterator = new StringTokenIterator(fieldValue,
          "\n").iterator(); iterator.hasNext();) {
        String line = (String) iterator.next();

        Element lineDiv =
            fragment.getOwnerDocument().createElement("div");
        lineDiv.setAttribute("class", "line");

        if (line == null) {
          HTMLUtils.appendNbsp(lineDiv);
        } else {
          HTMLUtils.appendTextNode(lineDiv, line);
        }

        fieldDiv.appendChild(lineDiv);
      }
    }
  }
}
