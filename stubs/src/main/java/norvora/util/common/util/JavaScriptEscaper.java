/*
 * Stand-in for the host web framework's JavaScript escaper (the framework is not to be had).
 */
package norvora.util.common.util;

import org.apache.commons.text.StringEscapeUtils;

public class JavaScriptEscaper {

  /** Text made safe inside a quoted JavaScript string. */
  public static String escapeText(String text) {
    return text == null ? "" : StringEscapeUtils.escapeEcmaScript(text);
  }

  /**
   * JSON text made safe inside a script element, where it stands as a JavaScript value: the
   * characters of markup are written as escapes, so the JSON keeps its meaning.
   */
  public static String escapeJSON(String json) {
    return json == null ? "" : json.replace("<", "\\u003c").replace(">", "\\u003e")
        .replace("&", "\\u0026");
  }
}
