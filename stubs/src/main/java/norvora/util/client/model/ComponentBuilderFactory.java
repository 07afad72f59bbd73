/*
 * Stand-in for the host web framework's builder factory (the framework is not to be had). Clusters
 * and lists are containers.
 */
package norvora.util.client.model;

import norvora.util.client.model.internal.DefaultBuilders;

public class ComponentBuilderFactory {

  public static ComponentBuilder<Component> createComponentBuilder() {
    return new DefaultBuilders.Plain();
  }

  public static FieldBuilder createFieldBuilder() {
    return new DefaultBuilders.Fields();
  }

  public static ContainerBuilder createContainerBuilder() {
    return new DefaultBuilders.Containers();
  }

  public static ContainerBuilder createClusterBuilder() {
    return createContainerBuilder();
  }

  public static ContainerBuilder createListBuilder() {
    return createContainerBuilder();
  }
}
