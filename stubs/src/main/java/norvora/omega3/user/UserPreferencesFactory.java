package norvora.omega3.user;

import javax.servlet.http.HttpSession;

public class UserPreferencesFactory {
  public static UserPreferences getUserPreferences(HttpSession p0) {
    throw new UnsupportedOperationException();
  }
}
