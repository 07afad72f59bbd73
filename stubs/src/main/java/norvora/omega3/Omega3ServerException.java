/*
 * Stand-in for the host web framework's server refusal (the framework is not to be had): the
 * server's packed messages for one server-interface instance.
 */
package norvora.omega3;

import norvora.util.common.JDEException;

public class Omega3ServerException extends JDEException {

  private static final long serialVersionUID = 1L;

  private final String bopiInstanceName;

  private final String[] packedMessages;

  private final boolean applicationRuntimeError;

  public Omega3ServerException(int messageID, String bopiInstanceName, String[] packedMessages,
      boolean applicationRuntimeError) {
    super(messageID, packedMessages, null);
    this.bopiInstanceName = bopiInstanceName;
    this.packedMessages = packedMessages.clone();
    this.applicationRuntimeError = applicationRuntimeError;
  }

  public boolean isApplicationRuntimeError() {
    return applicationRuntimeError;
  }

  public String[] getPackedMessages() {
    return packedMessages.clone();
  }

  public String getBOPIInstanceName() {
    return bopiInstanceName;
  }
}
