package norvora.util.client.domain.render;

import java.io.Writer;
import javax.servlet.jsp.PageContext;
import norvora.util.client.model.Field;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class RendererUtils {
  public static boolean isMobileBrowser(RendererContext p0) throws DataAccessException {
    throw new UnsupportedOperationException();
  }

  public static void setHrefOnElement(Element p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public static void setSrcOnElement(Element p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public static void setSrcOnImgElement(Element p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public static void render(Field p0, DocumentFragment p1, PageContext p2, RendererContext p3, RendererContract p4, Writer p5) throws JDEException {
    throw new UnsupportedOperationException();
  }
}
