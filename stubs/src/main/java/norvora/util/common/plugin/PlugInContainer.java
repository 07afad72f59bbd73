/*
 * Stand-in for the host web framework's owner of plug-ins (the framework is not to be had).
 */
package norvora.util.common.plugin;

public interface PlugInContainer<T> {
}
