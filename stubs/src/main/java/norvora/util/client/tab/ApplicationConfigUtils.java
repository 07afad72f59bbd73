package norvora.util.client.tab;

public class ApplicationConfigUtils {
  public static boolean isGuardAgainstLeavingSet(boolean p0) {
    throw new UnsupportedOperationException();
  }
}
