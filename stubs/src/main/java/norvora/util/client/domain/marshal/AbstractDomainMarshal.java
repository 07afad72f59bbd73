/*
 * Stand-in for the host web framework's marshal base (the framework is not to be had): the value
 * is read as it is, and a raw or list read is the plain read.
 */
package norvora.util.client.domain.marshal;

import java.util.Collections;
import java.util.List;

import norvora.util.common.path.Path;
import norvora.util.common.plugin.AbstractPlugIn;

public abstract class AbstractDomainMarshal extends AbstractPlugIn implements DomainMarshal {

  public Object preResolve(String data) throws MarshalException {
    return data;
  }

  public Object getRaw(Object data, Path path) throws MarshalException {
    return get(data, path);
  }

  public List<String> getList(Object data, Path path) throws MarshalException {
    return Collections.singletonList(get(data, path));
  }
}
