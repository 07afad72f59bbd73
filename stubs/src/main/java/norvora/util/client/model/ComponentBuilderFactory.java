package norvora.util.client.model;

public class ComponentBuilderFactory {
  public static ComponentBuilder<Component> createComponentBuilder() {
    throw new UnsupportedOperationException();
  }

  public static FieldBuilder createFieldBuilder() {
    throw new UnsupportedOperationException();
  }

  public static ContainerBuilder createContainerBuilder() {
    throw new UnsupportedOperationException();
  }

  public static ContainerBuilder createClusterBuilder() {
    throw new UnsupportedOperationException();
  }

  public static ContainerBuilder createListBuilder() {
    throw new UnsupportedOperationException();
  }
}
