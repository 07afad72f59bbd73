/*
 * Stand-in for the host web framework's request helpers (the framework is not to be had).
 */
package norvora.omega3.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestUtils {

  /** The text encoded for a URL query (UTF-8). */
  public static String escapeURL(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String removeCharacters(String text, char character) {
    return text == null ? null : text.replace(String.valueOf(character), "");
  }
}
