/*
 * Stand-in for the host web framework's field, a component bound to data (the framework is not to
 * be had).
 */
package norvora.util.client.model;

import norvora.util.common.domain.Domain;

public interface Field extends Component {

  Domain getDomain();

  Binding getBinding();
}
