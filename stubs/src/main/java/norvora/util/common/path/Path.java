/*
 * Stand-in for the host web framework's data path (the framework is not to be had): steps
 * written "/a/b[p]/c".
 */
package norvora.util.common.path;

public interface Path {

  /**
   * A new path with the given steps added; each argument may hold several steps split by "/".
   */
  Path extendPath(String... steps);

  /**
   * A new path whose empty predicate "[]" number {@code occurrence} (counted from 0) holds the
   * index; when {@code onlyEmpty} is false, an index already there is replaced too.
   */
  Path applyIndex(int occurrence, int index, boolean onlyEmpty);

  Step getStep(int index);

  int size();

  Path pathFrom(int index);

  Path pathTo(int index);

  boolean startsWith(Path prefix);
}
