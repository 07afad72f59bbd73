/*
 * Stand-in for the host web framework's XML escaper (the framework is not to be had).
 */
package norvora.util.common.util.xml;

import org.apache.commons.text.StringEscapeUtils;

public class XMLEscaper {

  public static String escapeXML(String text) {
    return text == null ? null : StringEscapeUtils.escapeXml10(text);
  }
}
