/*
 * Stand-in for the host web framework's environment configuration (the framework is not to be
 * had): the settings are the JVM's system properties.
 */
package norvora.util.configuration;

public class NorvoraConfigurationUtil {

  public static NorvoraConfiguration getConfiguration() {
    return System::getProperty;
  }
}
