/*
 * Stand-in for the host web framework's application settings (the framework is not to be had).
 */
package norvora.util.client.tab;

import norvora.omega3.util.CDEJResources;

public class ApplicationConfigUtils {

  /**
   * Whether users are warned before they leave the application: the setting
   * "guard.against.leaving" for internal pages, "guard.against.leaving.external" for external.
   */
  public static boolean isGuardAgainstLeavingSet(boolean external) {
    return "true".equalsIgnoreCase(CDEJResources.getConfigProperty(
        CDEJResources.kApplicationConfiguration,
        external ? "guard.against.leaving.external" : "guard.against.leaving"));
  }
}
