/*
 * Renders a relationship type field as read-only text. The domain named by the field's
 * "domainName" parameter supplies a code table name. The field's bound value is then looked up in
 * that code table, and the description is appended to the fragment. An empty or null value renders
 * empty text.
 */
package norvora.ieg.player.internal;

import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;
import norvora.util.resources.StringUtil;

import org.w3c.dom.DocumentFragment;

public class IEGRelationshipTypeViewRenderer extends AbstractComponentRenderer {
  private static final String kPropConfigResource = "config-resource";

  public void render(Component component, DocumentFragment root,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    Field field = (Field) component;
    
    String relationshipTypeDomainName = (String) field.getParameters().get(
        "domainName");
    
    ClientDomain relDomain = null;
    
    String relationshipTypeCodetableName = "";
   
    // A DomainException is printed and rendering continues, so the code table name stays empty. A
    // null domain leaves it empty too.
    try {
      relDomain = context.getDomain(relationshipTypeDomainName);
      if (relDomain != null) {
        relationshipTypeCodetableName = relDomain.getClientOptions()
            .getCodeTableName();
      }
    } catch (DomainException de) {
      de.printStackTrace();
    }

    String relationshipType = context.getDataAccessor().get(
        field.getBinding().getSourcePath());

    if (StringUtil.isNullOrEmpty(relationshipType)) {
      HTMLUtils.appendText(root, "");
    }
    else { 

      // For example, code table "RelType" and value "R1" give the key "RelType[R1]", which is
      // appended to the code table path to read the display text.
      String fullyQualifiedName = relationshipTypeCodetableName + "[" + relationshipType + "]";
      String relationshipTypeToDisplay = context.getDataAccessor().get(
          ClientPaths.CODE_TABLE_PATH.extendPath(new String[] {fullyQualifiedName}));
      HTMLUtils.appendText(root, relationshipTypeToDisplay);
    }
  }

  @Override
  public boolean acceptConfiguration() throws PlugInException {

    // Configuration is accepted only when the superclass accepts it and the "config-resource"
    // property is set.
    return super.acceptConfiguration()
        && getProperty(kPropConfigResource) != null;
  }
}
