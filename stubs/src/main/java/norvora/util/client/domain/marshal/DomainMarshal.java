/*
 * Stand-in for the host web framework's marshal (the framework is not to be had): joins the form
 * items of one server-interface property into the property's value, and reads parts of that
 * value by path.
 */
package norvora.util.client.domain.marshal;

import java.util.List;
import java.util.Map;

import norvora.util.client.model.FormItem;
import norvora.util.common.path.Path;

public interface DomainMarshal {

  /** The property value made from its form items, keyed by their paths below the property. */
  String assemble(Map<Path, FormItem> data) throws MarshalException;

  /** The property value read once, for the get calls that follow. */
  Object preResolve(String data) throws MarshalException;

  String get(Object data, Path path) throws MarshalException;

  Object getRaw(Object data, Path path) throws MarshalException;

  List<String> getList(Object data, Path path) throws MarshalException;
}
