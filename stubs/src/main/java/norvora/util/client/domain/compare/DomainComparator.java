/*
 * Stand-in for the host web framework's comparator of domain values (the framework is not to be
 * had).
 */
package norvora.util.client.domain.compare;

public interface DomainComparator {

  int compare(Object first, Object second);
}
