/*
 * Stand-in for the host web framework's localized message (the framework is not to be had):
 * the text of a message in one locale, with its arguments, zero argument and severity.
 */
package norvora.util.common.message;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class DefaultLocalizedMessage implements LocalizedMessage, Serializable {

  private static final long serialVersionUID = 1L;

  private int messageID;

  private String message;

  private String[] arguments = new String[0];

  private String zeroArgument;

  private Locale locale;

  private String severity = "error";

  public DefaultLocalizedMessage() {
  }

  public DefaultLocalizedMessage(Message source, String message, Locale locale) {
    this(source.getMessageID(), source.getArguments(), message, locale);
    zeroArgument = source.getZeroArgument();
  }

  public DefaultLocalizedMessage(int messageID, String[] arguments, String message, Locale locale) {
    this.messageID = messageID;
    setArguments(arguments);
    this.message = message;
    this.locale = locale;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String[] getArguments() {
    return arguments.clone();
  }

  public void setArguments(String[] arguments) {
    this.arguments = arguments == null ? new String[0] : arguments.clone();
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public String getSeverity() {
    return severity;
  }

  public void setSeverity(String severity) {
    this.severity = severity;
  }

  public String getZeroArgument() {
    return zeroArgument;
  }

  public void setZeroArgument(String zeroArgument) {
    this.zeroArgument = zeroArgument;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DefaultLocalizedMessage)) {
      return false;
    }
    DefaultLocalizedMessage m = (DefaultLocalizedMessage) o;
    return messageID == m.messageID && Objects.equals(message, m.message)
        && Arrays.equals(arguments, m.arguments) && Objects.equals(zeroArgument, m.zeroArgument)
        && Objects.equals(severity, m.severity);
  }

  @Override
  public int hashCode() {
    return Objects.hash(messageID, message, zeroArgument, severity) * 31 + Arrays.hashCode(arguments);
  }

  @Override
  public String toString() {
    return message;
  }
}
