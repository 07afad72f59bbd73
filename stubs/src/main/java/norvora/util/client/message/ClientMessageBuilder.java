/*
 * Stand-in for the host web framework's message builder (the framework is not to be had): puts
 * the zero argument in place of "{0}" and argument i in place of "{i+1}".
 */
package norvora.util.client.message;

import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;

public class ClientMessageBuilder implements MessageBuilder {

  public LocalizedMessage substituteArguments(LocalizedMessage message) {
    String text = message.getMessage() == null ? "" : message.getMessage();
    String[] args = message.getArguments();
    if (message.getZeroArgument() != null) {
      text = text.replace("{0}", message.getZeroArgument());
    }
    for (int i = 0; i < args.length; i++) {
      text = text.replace("{" + (i + 1) + "}", String.valueOf(args[i]));
    }
    DefaultLocalizedMessage result = new DefaultLocalizedMessage(0, args, text,
        message.getLocale());
    result.setSeverity(message.getSeverity());
    result.setZeroArgument(message.getZeroArgument());
    return result;
  }
}
