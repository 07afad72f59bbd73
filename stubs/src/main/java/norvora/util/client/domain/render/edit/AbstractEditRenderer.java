/*
 * Stand-in for the host web framework's base of renderers that let the user enter a field's value
 * (the framework is not to be had).
 */
package norvora.util.client.domain.render.edit;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.DomainRenderer;
import norvora.util.client.model.Field;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.plugin.AbstractPlugIn;

import org.w3c.dom.Element;

public abstract class AbstractEditRenderer extends AbstractPlugIn implements DomainRenderer {

  public boolean acceptData(Field field) {
    return field != null;
  }

  /** The code table of the domain. */
  protected String getCodeTableName(Domain domain) throws ClientException {
    try {
      String name = domain instanceof ClientDomain
          ? ((ClientDomain) domain).getClientOptions().getCodeTableName() : null;
      if (name == null) {
        throw new ClientException(-121810, String.valueOf(domain));
      }
      return name;
    } catch (DomainException e) {
      throw new ClientException(-121810, String.valueOf(domain), e);
    }
  }

  /** The CSS width rule of the field's WIDTH and WIDTH_UNITS ("em" or percent), or null. */
  protected String getWidthStyle(Field field) {
    String width = field.getParameters().getWithDefault("WIDTH");
    if (width == null || width.isEmpty()) {
      return null;
    }
    String units = field.getParameters().getWithDefault("WIDTH_UNITS");
    return "width: " + width + ("em".equalsIgnoreCase(units) ? "em" : "%") + ";";
  }

  /** Puts the field's ONCHANGE_ACTION and ONCLICK_ACTION scripts on the element. */
  protected void setScriptAttributes(Element element, Field field) {
    String onChange = field.getParameters().get("ONCHANGE_ACTION");
    String onClick = field.getParameters().get("ONCLICK_ACTION");
    if (onChange != null) {
      element.setAttribute("onchange", onChange);
    }
    if (onClick != null) {
      element.setAttribute("onclick", onClick);
    }
  }

  /** Sets the base text direction of the element for its text. */
  protected void setBTD(Element element, String text) {
    if (BidiUtils.isBidi()) {
      element.setAttribute("dir", BidiUtils.getResolvedBaseTextDirection(text));
    }
  }
}
