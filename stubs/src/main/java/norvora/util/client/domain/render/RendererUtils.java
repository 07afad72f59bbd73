/*
 * Stand-in for the host web framework's rendering helpers (the framework is not to be had).
 * render writes a field as HTML; raw text between the disable-output-escaping and
 * enable-output-escaping processing instructions is written as it is.
 */
package norvora.util.client.domain.render;

import java.io.Writer;

import javax.servlet.jsp.PageContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import norvora.util.client.ClientException;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.RenderingException;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import norvora.util.resources.XMLParserCache;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class RendererUtils {

  /** Whether the request comes from a phone or tablet browser. */
  public static boolean isMobileBrowser(RendererContext context) throws DataAccessException {
    String agent = context.getDataAccessor().get("/request/header/User-Agent");
    return agent != null && agent.contains("Mobi");
  }

  public static void setHrefOnElement(Element element, String uri) {
    element.setAttribute("href", uri);
  }

  public static void setSrcOnElement(Element element, String uri) {
    element.setAttribute("src", uri);
  }

  public static void setSrcOnImgElement(Element element, String uri) {
    element.setAttribute("src", uri);
  }

  /** Renders the field and writes it, as HTML, to the writer. */
  public static void render(Field field, Object parent, PageContext pageContext,
      RendererContext context, RendererContract contract, Writer writer) throws JDEException {
    Document document = XMLParserCache.getDocumentBuilder().newDocument();
    DocumentFragment fragment = document.createDocumentFragment();
    try {
      context.render(field, fragment, contract);
    } catch (RenderingException e) {
      throw e.getFailure();
    }
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.METHOD, "html");
      transformer.setOutputProperty(OutputKeys.INDENT, "no");
      transformer.transform(new DOMSource(fragment), new StreamResult(writer));
      writer.flush();
    } catch (Exception e) {
      throw new ClientException(-111502, String.valueOf(field.getID()), e);
    }
  }
}
