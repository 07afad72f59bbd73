package norvora.util.client.model;

import norvora.util.common.domain.Domain;

public interface Field extends Component {
  public abstract Domain getDomain();

  public abstract Binding getBinding();
}
