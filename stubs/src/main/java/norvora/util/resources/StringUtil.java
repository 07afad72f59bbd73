/*
 * Stand-in for the host web framework's string helper (the framework is not to be had).
 */
package norvora.util.resources;

public class StringUtil {

  public static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }
}
