/*
 * Stand-in for the host web framework's root exception (the framework is not to be had):
 * an exception that carries a message ID and arguments, and a chain of further exceptions.
 */
package norvora.util.common;

import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.message.CatalogMessageLocalizer;
import norvora.util.common.message.IDMessage;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageLocalizer;

public class JDEException extends Exception {

  private static final long serialVersionUID = 1L;

  /** The catalog of the host's own message texts, keyed by message ID. */
  public static final String kHostCatalog = "norvora.util.common.HostMessages";

  private final IDMessage message;

  private JDEException next;

  public JDEException(int messageID, String[] arguments, Throwable cause) {
    super(messageID + (arguments == null ? "" : " " + String.join(", ", arguments)), cause);
    message = new IDMessage(messageID, arguments);
  }

  public Message getMessageObject() {
    return message;
  }

  /**
   * Puts the given exception, with its own chain, in front of this chain and returns it.
   */
  public JDEException addException(JDEException e) {
    JDEException last = e;
    while (last.next != null) {
      last = last.next;
    }
    last.next = this;
    return e;
  }

  public JDEException getNextException() {
    return next;
  }

  public MessageBuilder getMessageBuilder() {
    return new ClientMessageBuilder();
  }

  public MessageLocalizer getMessageLocalizer() {
    return new CatalogMessageLocalizer(kHostCatalog);
  }
}
