/*
 * Stand-in for the host web framework's page component (the framework is not to be had).
 */
package norvora.util.client.model;

import norvora.util.client.view.Style;

public interface Component {

  String getID();

  String getName();

  String getTitle();

  String getDescription();

  String getHelpText();

  ComponentParameters getParameters();

  /** The style that renders the component, or null for a field rendered by its domain. */
  Style getStyle();

  Object getUserObject();
}
