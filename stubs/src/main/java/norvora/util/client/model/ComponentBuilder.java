/*
 * Stand-in for the host web framework's component builder (the framework is not to be had).
 * getComponent gives a new component with what the builder holds at that moment.
 */
package norvora.util.client.model;

import norvora.util.client.view.Style;

public interface ComponentBuilder<T extends Component> {

  T getComponent();

  /** Takes over everything the component holds. */
  void copy(Component component);

  void setID(String id);

  void setName(String name);

  void setTitle(String title);

  void setDescription(String description);

  void setHelpText(String helpText);

  void setParameter(String name, String value);

  void setStyle(Style style);

  void setUserObject(Object userObject);

  /** Sets the target path of a field from its steps. */
  void setTargetPath(String... steps);
}
