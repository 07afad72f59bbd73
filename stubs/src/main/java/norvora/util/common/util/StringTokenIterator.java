/*
 * Stand-in for the host web framework's token splitter (the framework is not to be had).
 */
package norvora.util.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class StringTokenIterator {

  private final List<String> tokens = new ArrayList<String>();

  public StringTokenIterator(String text, String delimiters) {
    StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
    while (tokenizer.hasMoreTokens()) {
      tokens.add(tokenizer.nextToken());
    }
  }

  public Iterator<String> iterator() {
    return tokens.iterator();
  }
}
