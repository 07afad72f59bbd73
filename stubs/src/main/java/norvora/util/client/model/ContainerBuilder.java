/*
 * Stand-in for the host web framework's container builder (the framework is not to be had).
 */
package norvora.util.client.model;

public interface ContainerBuilder extends ComponentBuilder<Container> {

  void add(Component component);

  /** Takes over everything the container holds except its components. */
  void copyShallow(Container container);
}
