/*
 * Stand-in for the host web framework's XML escaper (the framework is not to be had): the five
 * XML special characters become numeric character references, such as "&#60;" for "<".
 */
package norvora.util.common.util.xml;

public class XMLEscaper {

  public static String escapeXML(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder escaped = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      if ("<>&\"'".indexOf(c) >= 0) {
        escaped.append("&#").append((int) c).append(';');
      } else {
        escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
