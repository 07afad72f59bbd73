/*
 * Stand-in for the host web framework's localizer of messages that name their own catalog (the
 * framework is not to be had).
 */
package norvora.util.common.message;

import java.util.Locale;

public class CustomMessageLocalizer implements MessageLocalizer {

  private final ClassLoader classLoader;

  public CustomMessageLocalizer(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  public LocalizedMessage localizeMessage(Message message, Locale locale) throws MessageException {
    CatalogMessageLocalizer catalog = new CatalogMessageLocalizer(classLoader);
    catalog.setCatalogName(((CustomMessage) message).getCatalogName());
    return catalog.localizeMessage(message, locale);
  }
}
