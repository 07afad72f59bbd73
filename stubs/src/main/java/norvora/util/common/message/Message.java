/*
 * Stand-in for the host web framework's message (the framework is not to be had).
 */
package norvora.util.common.message;

public interface Message {

  int getMessageID();

  String[] getArguments();

  String getZeroArgument();

  void setZeroArgument(String zeroArgument);
}
