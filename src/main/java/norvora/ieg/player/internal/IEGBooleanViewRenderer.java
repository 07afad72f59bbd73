/*
 * Renders a boolean cluster value as read-only text. It reads the value at the field's source path
 * extended by the clusterID parameter. A null or empty value gives an empty text node, while
 * "true" and "false" become the configured true and false display strings. Any other value throws
 * a ClientException.
 */
package norvora.ieg.player.internal;

import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.view.AbstractViewRenderer;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;

public class IEGBooleanViewRenderer extends AbstractViewRenderer {

  private static final String kParamClusterID = "clusterID";

  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext rc, RendererContract rcs)
    throws ClientException, DataAccessException, PlugInException {

    // get value for the cluster property
    DataAccessor da = rc.getDataAccessor();
    // The clusterID parameter names the child of the binding's source path that holds the stored
    // value.
    Path clusterDataPath = field.getBinding().getSourcePath().extendPath(
      (String) field.getParameters().get(kParamClusterID));
    String value = da.get(clusterDataPath);
    String yesNoValue;

    // get the string for the cluster value
    if (value == null || value.isEmpty()) {
      // An empty text node is still appended, so the fragment always gets a child for a missing
      // value.
      yesNoValue = "";
      HTMLUtils.appendTextNode(fragment, yesNoValue);
    } else {
      // Check what the value is and display "yes" or "no" as appropriate

      switch (value) {
        // Matching is exact and case-sensitive, so "TRUE" or "yes" fall through to the default
        // branch and throw.
        case "true":
          yesNoValue = PlayerUtils
            .getConfigurationProperty(IEGPropertyName.PROP_TRUE, rc, this);
          break;
        case "false":
          yesNoValue = PlayerUtils
            .getConfigurationProperty(IEGPropertyName.PROP_FALSE, rc, this);
          break;
        default:
          throw new ClientException(-117008); // Unable to determine 'yes' or
                                              // 'no'
      }

      HTMLUtils.appendTextNode(fragment, yesNoValue);
    }

  }
}
