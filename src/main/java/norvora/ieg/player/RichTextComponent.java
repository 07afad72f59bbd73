package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.security.ClientSecureSanitize;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * <p>
 * Renders a Text block component containing XHTML text. The source for the
 * text is the "description" property of its model.
 *
 * <p>
 * The XHTML markup will be output as unescaped text and the markup attempted to
 * fit with display. If the wrap-content parameter is specified, with a value of
 * "true", it will be wrapped in a div and assigned the class "rich-text". Otherwise
 * it will simply be output in line onto the page. It is expected that the content
 * contains valid self-closing XHTML compatible markup, eg. &lt;br/&gt; vs. &lt;br&gt;
 * and &lt;hr /&gt; vs. &lt;hr&gt; etc - "tag soup" HTML is not guaranteed to be compatible.
 * 
 * <p>
 * Any scripts within the markup, and any attributes on the markup's tags which invoke
 * scripts (such as "onload" or "onclick" etc), will be removed. 
 *
 */
public class RichTextComponent extends AbstractComponentRenderer {
  /** Name of a parameter to specify whether to wrap the text in a div */
  public static final String kWrapContentParam = "wrap-content";

  public void render(Component component, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
    throws ClientException, DataAccessException, PlugInException {
    String desc = component.getDescription();
    if (desc == null) desc = ""; // handle null strings

    // Packed text has to be unpacked before it is sanitized, so the filter sees the real markup.
    if (desc.startsWith("__iegpacked")) { // if it's packed text, unpack it.
        desc = PlayerUtils.unpackText(desc, context, getLocale());
    }

    // Remove if any active content are present
    ClientSecureSanitize secureSanitizeAPI = new ClientSecureSanitize();
    // Sanitizing must happen before the text is written unescaped below; otherwise scripts in the
    // description would reach the page.
    String filteredDesc = secureSanitizeAPI.filterActiveContent(desc);

    String doWrap = (String) component.getParameters().get(kWrapContentParam);
    // Only the exact value "true" wraps the text. Any other value, or no value at all, writes the
    // text inline into the fragment.
    if ("true".equals(doWrap)) { // if parameter to wrap in div, do so

      Element wrapper = fragment.getOwnerDocument().createElement("div");
      wrapper.setAttribute("class", "rich-text");
      fragment.appendChild(wrapper);

      // The paired processing instructions turn off output escaping only for the text between
      // them. The disable instruction must come before the text and the enable instruction after
      // it.
      wrapper.appendChild(fragment.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.disable-output-escaping", ""));
      HTMLUtils.appendText(wrapper, filteredDesc);
      wrapper.appendChild(fragment.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.enable-output-escaping", ""));
    } else { // otherwise, just output the text as is
      fragment.appendChild(fragment.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.disable-output-escaping", ""));
      HTMLUtils.appendText(fragment, filteredDesc);
      fragment.appendChild(fragment.getOwnerDocument().createProcessingInstruction(
        "javax.xml.transform.enable-output-escaping", ""));
    }
  }

}
