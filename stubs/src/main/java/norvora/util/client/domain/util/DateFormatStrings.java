/*
 * Stand-in for the host web framework's date format setting (the framework is not to be had): the
 * pattern in which users write dates, the application setting "date.format".
 */
package norvora.util.client.domain.util;

import norvora.omega3.util.CDEJResources;

public class DateFormatStrings {

  public static String getFormat() {
    return CDEJResources.getConfigProperty(CDEJResources.kApplicationConfiguration, "date.format");
  }
}
