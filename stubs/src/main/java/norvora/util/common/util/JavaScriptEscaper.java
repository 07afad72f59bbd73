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

  /** JSON text made safe inside a quoted JavaScript string. */
  public static String escapeJSON(String json) {
    return escapeText(json);
  }
}
