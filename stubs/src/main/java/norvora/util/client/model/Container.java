/*
 * Stand-in for the host web framework's component that holds others (the framework is not to be
 * had).
 */
package norvora.util.client.model;

import java.util.List;

public interface Container extends Component, Iterable<Component> {

  List<Component> getComponents();
}
