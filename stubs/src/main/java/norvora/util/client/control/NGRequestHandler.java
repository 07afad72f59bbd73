/*
 * Stand-in for the host web framework's post handler (the framework is not to be had). The posted
 * inputs are grouped by the server-interface property their target path names
 * (/data/si/<instance>/<property>); when any input of a group was posted, the marshal of the
 * property's domain joins the group, keyed by the paths below the property, into the property's
 * value.
 */
package norvora.util.client.control;

import java.util.LinkedHashMap;
import java.util.Map;

import norvora.omega3.texthelper.TextHelper;
import norvora.util.client.bopi.InternalBOPI;
import norvora.util.client.domain.marshal.DomainMarshal;
import norvora.util.client.model.FormItem;
import norvora.util.client.model.internal.DefaultDataAccessorContext;
import norvora.util.client.model.internal.DefaultDomainsContext;
import norvora.util.client.model.internal.DefaultRequestHandlerContext;
import norvora.util.client.plugin.ClientPlugInException;
import norvora.util.common.JDEException;
import norvora.util.common.path.Path;

public class NGRequestHandler {

  public static void handleRequest(DefaultRequestHandlerContext requestContext,
      DefaultDomainsContext domainsContext, DefaultDataAccessorContext dataAccessorContext)
      throws JDEException {
    Map<Path, Map<Path, FormItem>> groups = new LinkedHashMap<Path, Map<Path, FormItem>>();
    Map<Path, Boolean> posted = new LinkedHashMap<Path, Boolean>();
    for (FormItem item : FormItemsBuilder.buildFormItems(requestContext).getFormItems()) {
      Path property = item.getTargetPath().pathTo(4);
      groups.computeIfAbsent(property, p -> new LinkedHashMap<Path, FormItem>())
          .put(item.getTargetPath().pathFrom(4), item);
      posted.merge(property, item.getValue() != null, Boolean::logicalOr);
    }
    for (Map.Entry<Path, Map<Path, FormItem>> group : groups.entrySet()) {
      Path property = group.getKey();
      InternalBOPI instance = requestContext.getBOPIContext()
          .getInstance(property.getStep(2).toString());
      if (instance == null || !posted.get(property)) {
        continue;
      }
      int index = instance.getPropertyIndex(property.getStep(3).toString());
      DomainMarshal marshal = (DomainMarshal) domainsContext.getDomains()
          .getDomain(instance.getPropertyDomain(index)).getPlugIn("marshal");
      if (marshal == null) {
        throw new ClientPlugInException(-121521, new String[] {property.toString(), "marshal"});
      }
      ((TextHelper) instance).setFieldValue(index, marshal.assemble(group.getValue()));
    }
  }
}
