/*
 * Stand-in for the host web framework's data path (the framework is not to be had). A leading
 * "/" is ignored; "/" inside a predicate does not split.
 */
package norvora.util.common.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultPath implements Path {

  private final List<String> steps;

  public DefaultPath(String... steps) {
    this(Collections.<String>emptyList(), steps);
  }

  private DefaultPath(List<String> base, String... more) {
    List<String> all = new ArrayList<String>(base);
    for (String text : more) {
      all.addAll(split(text));
    }
    steps = Collections.unmodifiableList(all);
  }

  private static List<String> split(String text) {
    List<String> result = new ArrayList<String>();
    StringBuilder step = new StringBuilder();
    int depth = 0;
    for (char c : text.toCharArray()) {
      if (c == '[') {
        depth++;
      } else if (c == ']') {
        depth--;
      }
      if (c == '/' && depth == 0) {
        if (step.length() > 0) {
          result.add(step.toString());
        }
        step.setLength(0);
      } else {
        step.append(c);
      }
    }
    if (step.length() > 0) {
      result.add(step.toString());
    }
    return result;
  }

  public Path extendPath(String... more) {
    return new DefaultPath(steps, more);
  }

  public Path applyIndex(int occurrence, int index, boolean onlyEmpty) {
    List<String> result = new ArrayList<String>(steps);
    int seen = 0;
    for (int i = 0; i < result.size(); i++) {
      String step = result.get(i);
      int open = step.indexOf('[');
      if (open < 0) {
        continue;
      }
      boolean empty = step.endsWith("[]");
      if (empty || !onlyEmpty) {
        if (seen++ == occurrence) {
          result.set(i, step.substring(0, open) + "[" + index + "]");
          break;
        }
      }
    }
    return new DefaultPath(result);
  }

  public Step getStep(int index) {
    return new DefaultStep(steps.get(index));
  }

  public int size() {
    return steps.size();
  }

  public Path pathFrom(int index) {
    return new DefaultPath(steps.subList(index, steps.size()));
  }

  public Path pathTo(int index) {
    return new DefaultPath(steps.subList(0, index));
  }

  public boolean startsWith(Path prefix) {
    if (prefix.size() > size()) {
      return false;
    }
    for (int i = 0; i < prefix.size(); i++) {
      if (!steps.get(i).equals(prefix.getStep(i).toString())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DefaultPath && ((DefaultPath) o).steps.equals(steps);
  }

  @Override
  public int hashCode() {
    return steps.hashCode();
  }

  @Override
  public String toString() {
    return "/" + String.join("/", steps);
  }

  private DefaultPath(List<String> steps) {
    this(steps, new String[0]);
  }

  /** One step of a path. */
  private static final class DefaultStep implements Step {

    private final String text;

    DefaultStep(String text) {
      this.text = text;
    }

    public String getSelector() {
      int open = text.indexOf('[');
      return open < 0 ? text : text.substring(0, open);
    }

    public Object getPredicate(int index) {
      List<String> predicates = predicates();
      String predicate = predicates.get(index);
      try {
        return Integer.valueOf(predicate);
      } catch (NumberFormatException e) {
        return predicate;
      }
    }

    public int getPredicateCount() {
      return predicates().size();
    }

    private List<String> predicates() {
      List<String> result = new ArrayList<String>();
      int open = text.indexOf('[');
      while (open >= 0) {
        int close = text.indexOf(']', open);
        result.add(text.substring(open + 1, close));
        open = text.indexOf('[', close);
      }
      return result;
    }

    @Override
    public String toString() {
      return text;
    }
  }

}
