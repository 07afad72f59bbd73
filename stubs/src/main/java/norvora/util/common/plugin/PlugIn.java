/*
 * Stand-in for the host web framework's plug-in (the framework is not to be had).
 */
package norvora.util.common.plugin;

public interface PlugIn {

  /** The plug-in's name, which says what kind of plug-in it is, such as "component-renderer". */
  String getName();
}
