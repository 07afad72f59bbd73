/*
 * Displays a code table answer as text: render reads a CodeItem at the field's source path
 * extended by the clusterID parameter, maps its code to a description through the domain's code
 * table and appends it. A blank description gives the kNoValueMarker comment and a non-breaking
 * space instead.
 */
package norvora.ieg.player.internal;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessSecurityException;
import norvora.util.common.util.CodeItem;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;

/**
 * View renderer for a control problem code table question.
 *
 */
public class IEGCTViewRenderer extends AbstractViewRenderer {

  /**
   * The value returned when nothing is to be displayed on a null value
   */
  public static final String kNoValueMarker = "o3nv";

  /**
   * clusterID parameter to retrieve answer
   */
  private static final String kParamClusterID = "clusterID";

  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException {

    String fieldValue = null;

    String description = "";

    try {

      CodeItem fieldValueObject = (CodeItem) context.getDataAccessor().getRaw(
        field.getBinding().getSourcePath().extendPath(
          (String) field.getParameters().get(kParamClusterID)));

      if (fieldValueObject != null) {
        fieldValue = fieldValueObject.getCode();
      }

    } catch (DataAccessSecurityException dase) {

      // if the record can't be viewed display an error message
      fieldValue = context.getDataAccessor().get(
        "/text/cdej/Field.Not.Viewable");

    }

    if (fieldValue != null) {

      String codeTableName = getCodeTableName(field.getDomain());

      description = PlayerUtils.getCodetableDescription(context, codeTableName,
        fieldValue);

    }

    // description starts as "", so no stored value also leads here.
    if (description.trim().length() == 0) {

      HTMLUtils.appendComment(fragment, kNoValueMarker);

      HTMLUtils.appendNbsp(fragment);

    } else {
      HTMLUtils.appendTextNode(fragment, description);
    }

  }

}
