/*
 * Stand-in for the host web framework's plug-in configuration (the framework is not to be had):
 * the purpose a plug-in serves, its class and name, its properties, and the configurations of
 * its local plug-ins by purpose.
 */
package norvora.util.common.plugin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultPlugInConfiguration {

  private final String purpose;

  private final String className;

  private final String plugInName;

  private final Map<String, String> properties = new LinkedHashMap<String, String>();

  private final Map<String, DefaultPlugInConfiguration> locals =
      new LinkedHashMap<String, DefaultPlugInConfiguration>();

  public DefaultPlugInConfiguration(String purpose, String className, String plugInName) {
    this.purpose = purpose;
    this.className = className;
    this.plugInName = plugInName;
  }

  public String getPurpose() {
    return purpose;
  }

  public String getClassName() {
    return className;
  }

  public String getPlugInName() {
    return plugInName;
  }

  public void setProperty(String name, String value) {
    properties.put(name, value);
  }

  public Map<String, String> getProperties() {
    return Collections.unmodifiableMap(properties);
  }

  public void setLocalConfiguration(String localPurpose, String name,
      DefaultPlugInConfiguration configuration) {
    locals.put(localPurpose, configuration);
  }

  public Map<String, DefaultPlugInConfiguration> getLocalConfigurations() {
    return Collections.unmodifiableMap(locals);
  }
}
