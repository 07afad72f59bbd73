/*
 * Stand-in for the host web framework's missing catalog text failure (the framework is not to
 * be had).
 */
package norvora.util.common.message;

public class MessageCatalogException extends MessageException {

  private static final long serialVersionUID = 1L;

  public MessageCatalogException(int messageID, String argument) {
    super(messageID, argument);
  }
}
