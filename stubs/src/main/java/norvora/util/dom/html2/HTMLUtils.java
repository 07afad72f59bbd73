/*
 * Stand-in for the host web framework's HTML DOM helpers (the framework is not to be had).
 */
package norvora.util.dom.html2;

import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Node;

public class HTMLUtils {

  private static final AtomicLong kNextID = new AtomicLong();

  public static void appendComment(Node parent, String text) {
    parent.appendChild(parent.getOwnerDocument().createComment(text));
  }

  /** Appends a non-breaking space. */
  public static void appendNbsp(Node parent) {
    appendTextNode(parent, "\u00a0");
  }

  public static void appendText(Node parent, String text) {
    appendTextNode(parent, text);
  }

  /** Appends the text; null appends nothing. */
  public static void appendTextNode(Node parent, String text) {
    if (text != null) {
      parent.appendChild(parent.getOwnerDocument().createTextNode(text));
    }
  }

  /** An element ID not given out before in this run. */
  public static String getUniqueID() {
    return "__o3id" + Long.toHexString(kNextID.incrementAndGet());
  }
}
