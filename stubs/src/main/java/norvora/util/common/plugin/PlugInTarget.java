/*
 * Stand-in for the host web framework's plug-in lookup target (the framework is not to be had).
 */
package norvora.util.common.plugin;

public enum PlugInTarget {
  /** The plug-in configured on the object itself. */
  SELF
}
