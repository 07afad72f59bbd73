package norvora.util.client.view;

public class ClientStyles {
  public static ClientStyles getInstance() {
    throw new UnsupportedOperationException();
  }
}
