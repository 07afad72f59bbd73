package norvora.omega3.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TokenHandler {
  public static String addToken(HttpSession p0, HttpServletRequest p1) {
    throw new UnsupportedOperationException();
  }
}
