package norvora.util.client.servlet;

import javax.servlet.http.HttpServletResponse;
import norvora.util.common.util.ContentDisposition;
import norvora.util.common.util.ContentType;

public class TemplateResourceServlet {
  public TemplateResourceServlet() {
    throw new UnsupportedOperationException();
  }

  protected void setContentType(HttpServletResponse p0, ContentType p1) {
    throw new UnsupportedOperationException();
  }

  protected void setCharacterEncoding(HttpServletResponse p0, ContentType p1) {
    throw new UnsupportedOperationException();
  }

  protected void setContentDisposition(HttpServletResponse p0, ContentDisposition p1, String p2) {
    throw new UnsupportedOperationException();
  }
}
