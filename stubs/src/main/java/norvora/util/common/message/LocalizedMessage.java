/*
 * Stand-in for the host web framework's localized message (the framework is not to be had).
 */
package norvora.util.common.message;

import java.util.Locale;

public interface LocalizedMessage {

  String getMessage();

  String[] getArguments();

  Locale getLocale();

  String getSeverity();

  String getZeroArgument();
}
