/*
 * Stand-in for the host web framework's synchronizer token (the framework is not to be had): each
 * rendered form gets a token kept in the session; a post must bring back one, which is then used
 * up, so a form is posted at most once.
 */
package norvora.omega3.util;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TokenHandler {

  private static final String kSessionKey = "__o3synch-tokens";

  private static final SecureRandom kRandom = new SecureRandom();

  public static String addToken(HttpSession session, HttpServletRequest request) {
    String token = Long.toHexString(kRandom.nextLong());
    tokens(session).add(token);
    return token;
  }

  /** Whether the token was issued in this session and not used yet; it is used up. */
  public static boolean useToken(HttpSession session, String token) {
    return token != null && tokens(session).remove(token);
  }

  @SuppressWarnings("unchecked")
  private static Set<String> tokens(HttpSession session) {
    synchronized (session) {
      Set<String> tokens = (Set<String>) session.getAttribute(kSessionKey);
      if (tokens == null) {
        tokens = Collections.synchronizedSet(new HashSet<String>());
        session.setAttribute(kSessionKey, tokens);
      }
      return tokens;
    }
  }
}
