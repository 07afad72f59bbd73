/*
 * Stand-in for the host web framework's path step (the framework is not to be had): a selector
 * with predicates, written "selector[p1][p2]".
 */
package norvora.util.common.path;

public interface Step {

  String getSelector();

  /**
   * The predicate at the index: an Integer when it is a number, else its text ("" when empty).
   */
  Object getPredicate(int index);

  int getPredicateCount();
}
