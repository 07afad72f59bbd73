/*
 * Stand-in for the host web framework's container (the framework is not to be had).
 */
package norvora.util.client.model.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import norvora.util.client.model.Component;
import norvora.util.client.model.Container;

public class DefaultContainer extends DefaultComponent implements Container {

  List<Component> components = new ArrayList<Component>();

  public List<Component> getComponents() {
    return Collections.unmodifiableList(components);
  }

  public Iterator<Component> iterator() {
    return getComponents().iterator();
  }
}
