/*
 * Stand-in for the host web framework's message with its own catalog (the framework is not to
 * be had).
 */
package norvora.util.common.message;

public interface CustomMessage extends Message {

  String getCatalogName();

  String getMessageIDString();
}
