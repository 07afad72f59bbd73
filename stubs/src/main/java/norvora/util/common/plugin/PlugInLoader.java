/*
 * Stand-in for the host web framework's plug-in loader (the framework is not to be had).
 */
package norvora.util.common.plugin;

public interface PlugInLoader {

  PlugIn loadPlugIn(String className, String plugInName, PlugInContainer<?> container,
      DefaultPlugInConfiguration configuration, DefaultPlugInContext context)
      throws PlugInException;
}
