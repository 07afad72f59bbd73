/*
 * Stand-in for the host web framework's component (the framework is not to be had).
 */
package norvora.util.client.model.internal;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentParameters;
import norvora.util.client.view.Style;

public class DefaultComponent implements Component {

  String id;

  String name;

  String title;

  String description;

  String helpText;

  DefaultParameters parameters = new DefaultParameters();

  Style style;

  Object userObject;

  public String getID() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getHelpText() {
    return helpText;
  }

  public ComponentParameters getParameters() {
    return parameters;
  }

  public Style getStyle() {
    return style;
  }

  public Object getUserObject() {
    return userObject;
  }
}
