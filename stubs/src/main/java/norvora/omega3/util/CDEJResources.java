/*
 * Stand-in for the host web framework's resources (the framework is not to be had): texts and
 * settings in resource bundles on the class path; a missing one is null.
 */
package norvora.omega3.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CDEJResources {

  /** The application settings, such as "use.synchronizer.token" and "date.format". */
  public static final String kApplicationConfiguration = "norvora.omega3.ApplicationConfiguration";

  /** The host's own texts. */
  public static final String kHostTexts = "norvora.omega3.CDEJResources";

  /** A text of the host's own. */
  public static String getProperty(String key) {
    return getProperty(kHostTexts, key);
  }

  public static String getProperty(String bundleName, String key) {
    try {
      return ResourceBundle.getBundle(bundleName).getString(key);
    } catch (MissingResourceException e) {
      return null;
    }
  }

  public static String getConfigProperty(String configurationName, String key) {
    return getProperty(configurationName, key);
  }
}
