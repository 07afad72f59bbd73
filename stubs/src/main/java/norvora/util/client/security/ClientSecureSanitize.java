package norvora.util.client.security;

public class ClientSecureSanitize {
  public ClientSecureSanitize() {
    throw new UnsupportedOperationException();
  }

  public String filterActiveContent(String p0) {
    throw new UnsupportedOperationException();
  }
}
