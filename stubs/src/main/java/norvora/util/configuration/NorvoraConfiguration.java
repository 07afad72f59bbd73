/*
 * Stand-in for the host web framework's environment configuration (the framework is not to be
 * had).
 */
package norvora.util.configuration;

public interface NorvoraConfiguration {

  String getString(String name);
}
