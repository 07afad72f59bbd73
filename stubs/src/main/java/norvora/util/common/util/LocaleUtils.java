/*
 * Stand-in for the host web framework's locale helper (the framework is not to be had).
 */
package norvora.util.common.util;

import java.util.Locale;

public class LocaleUtils {

  /** The locale written as a language tag, such as "en-US". */
  public static String toStandardString(Locale locale) {
    return locale.toLanguageTag();
  }
}
