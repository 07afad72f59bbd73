package norvora.util.client.model;

import java.util.List;

public interface Container extends Component, Iterable<Component> {
  public abstract List<Component> getComponents();
}
