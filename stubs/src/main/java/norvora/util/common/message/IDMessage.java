/*
 * Stand-in for the host web framework's message object (the framework is not to be had): a
 * message ID with its arguments and the zero argument, the name of the field it concerns.
 */
package norvora.util.common.message;

import java.io.Serializable;

public class IDMessage implements Message, Serializable {

  private static final long serialVersionUID = 1L;

  private final int messageID;

  private final String[] arguments;

  private String zeroArgument;

  public IDMessage(int messageID, String[] arguments) {
    this.messageID = messageID;
    this.arguments = arguments == null ? new String[0] : arguments.clone();
  }

  public int getMessageID() {
    return messageID;
  }

  public String[] getArguments() {
    return arguments.clone();
  }

  public String getZeroArgument() {
    return zeroArgument;
  }

  public void setZeroArgument(String zeroArgument) {
    this.zeroArgument = zeroArgument;
  }
}
