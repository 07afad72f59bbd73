/*
 * Stand-in for the host web framework's message localizer (the framework is not to be had).
 */
package norvora.util.common.message;

import java.util.Locale;

public interface MessageLocalizer {

  LocalizedMessage localizeMessage(Message message, Locale locale) throws MessageException;
}
