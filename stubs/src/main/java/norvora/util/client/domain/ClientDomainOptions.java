package norvora.util.client.domain;

public interface ClientDomainOptions {
  public abstract String getCodeTableName();

  public abstract int getMaxSize();
}
