package norvora.omega3.taglib.message;

import java.util.Iterator;
import javax.servlet.http.HttpSession;
import norvora.util.common.message.LocalizedMessage;

public class Omega3Messages {
  public static void clear(int p0, HttpSession p1) {
    throw new UnsupportedOperationException();
  }

  public static boolean hasMessages(HttpSession p0) {
    throw new UnsupportedOperationException();
  }

  public static Omega3Messages getSessionMessages(HttpSession p0) {
    throw new UnsupportedOperationException();
  }

  public Iterator<LocalizedMessage> iterator() {
    throw new UnsupportedOperationException();
  }
}
