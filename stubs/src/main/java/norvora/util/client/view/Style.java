/*
 * Stand-in for the host web framework's style (the framework is not to be had): a named set of
 * plug-ins by purpose, such as the "component-renderer".
 */
package norvora.util.client.view;

import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInTarget;

public interface Style {

  String getName();

  PlugIn getPlugIn(String purpose, PlugInTarget target);
}
