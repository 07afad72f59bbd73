/*
 * Stand-in for the host web framework's bidirectional text helpers (the framework is not to be
 * had): on when the application setting "bidi.base.text.direction" is "ltr", "rtl" or "auto".
 */
package norvora.util.client;

import norvora.omega3.util.CDEJResources;

import org.w3c.dom.Element;

public class BidiUtils {

  private static String direction() {
    String direction = CDEJResources.getConfigProperty(CDEJResources.kApplicationConfiguration,
        "bidi.base.text.direction");
    return direction == null || direction.isEmpty() ? null : direction;
  }

  public static boolean isBidi() {
    return direction() != null;
  }

  /** Gives the element the base text direction. */
  public static void addBTDStyle(Element element) {
    if (isBidi()) {
      element.setAttribute("dir", direction());
    }
  }

  /** Gives a caption element the direction of its text. */
  public static void setDirForCaption(Element element, String caption) {
    if (isBidi()) {
      element.setAttribute("dir", getResolvedBaseTextDirection(caption));
    }
  }

  /** The direction of the text: "auto" resolves to that of its first strong character. */
  public static String getResolvedBaseTextDirection(String text) {
    String direction = direction();
    if (!"auto".equals(direction)) {
      return direction == null ? "ltr" : direction;
    }
    for (char c : (text == null ? "" : text).toCharArray()) {
      byte d = Character.getDirectionality(c);
      if (d == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
        return "ltr";
      }
      if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT
          || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
        return "rtl";
      }
    }
    return "ltr";
  }
}
