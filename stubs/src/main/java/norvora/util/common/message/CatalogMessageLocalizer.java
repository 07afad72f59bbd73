/*
 * Stand-in for the host web framework's catalog localizer (the framework is not to be had): the
 * text of a message ID comes from a resource bundle, the catalog, keyed by the ID.
 */
package norvora.util.common.message;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CatalogMessageLocalizer implements MessageLocalizer {

  private String catalogName;

  private final ClassLoader classLoader;

  public CatalogMessageLocalizer(String catalogName) {
    this.catalogName = catalogName;
    this.classLoader = CatalogMessageLocalizer.class.getClassLoader();
  }

  public CatalogMessageLocalizer(ClassLoader classLoader) {
    this.classLoader = classLoader == null ? CatalogMessageLocalizer.class.getClassLoader()
        : classLoader;
  }

  public LocalizedMessage localizeMessage(Message message, Locale locale) throws MessageException {
    String key = message instanceof CustomMessage ? ((CustomMessage) message).getMessageIDString()
        : String.valueOf(message.getMessageID());
    try {
      String text = ResourceBundle.getBundle(catalogName, locale, classLoader).getString(key);
      return new DefaultLocalizedMessage(message, text, locale);
    } catch (MissingResourceException e) {
      throw new MessageCatalogException(-100002, catalogName + "_" + locale + " " + key);
    }
  }

  public String getCatalogName() {
    return catalogName;
  }

  public void setCatalogName(String catalogName) {
    this.catalogName = catalogName;
  }
}
