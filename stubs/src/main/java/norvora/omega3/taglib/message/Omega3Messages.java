/*
 * Stand-in for the host web framework's own message store in the session (the framework is not
 * to be had). Phase 2 (action) always clears it; phase 1 (display) clears what an earlier display
 * left.
 */
package norvora.omega3.taglib.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import norvora.util.common.message.LocalizedMessage;

public class Omega3Messages implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final String kSessionKey = "__o3msgs";

  private final List<LocalizedMessage> messages = new ArrayList<LocalizedMessage>();

  private int lastPhase;

  public static void clear(int phase, HttpSession session) {
    Omega3Messages store = getSessionMessages(session);
    if (phase == 2 || store.lastPhase == 1) {
      store.messages.clear();
    }
    store.lastPhase = phase;
  }

  public static boolean hasMessages(HttpSession session) {
    Omega3Messages store = (Omega3Messages) session.getAttribute(kSessionKey);
    return store != null && !store.messages.isEmpty();
  }

  public static Omega3Messages getSessionMessages(HttpSession session) {
    Omega3Messages store = (Omega3Messages) session.getAttribute(kSessionKey);
    if (store == null) {
      store = new Omega3Messages();
      session.setAttribute(kSessionKey, store);
    }
    return store;
  }

  public Iterator<LocalizedMessage> iterator() {
    return messages.iterator();
  }
}
