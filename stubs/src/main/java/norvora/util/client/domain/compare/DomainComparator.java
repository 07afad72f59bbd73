package norvora.util.client.domain.compare;

public interface DomainComparator {
  public abstract int compare(Object p0, Object p1);
}
