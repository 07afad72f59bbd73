package norvora.util.client.model;

public interface ContainerBuilder extends ComponentBuilder<Container> {
  public abstract void add(Component p0);

  public abstract void copyShallow(Container p0);
}
