/*
 * Stand-in for the host web framework's empty iterator (the framework is not to be had).
 */
package norvora.util.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class EmptyIterator<T> implements Iterator<T> {

  public boolean hasNext() {
    return false;
  }

  public T next() {
    throw new NoSuchElementException();
  }
}
