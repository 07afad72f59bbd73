package norvora.omega3.request;

import javax.servlet.ServletRequest;

public class RequestHandlerFactory {
  public static RequestHandler getRequestHandler(ServletRequest p0) {
    throw new UnsupportedOperationException();
  }
}
