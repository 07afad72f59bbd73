package norvora.ieg.player.internal;

import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.client.path.util.ClientDataAccessor;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.common.message.CatalogMessageLocalizer;
import norvora.util.common.message.CustomMessage;
import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageCatalogException;
import norvora.util.common.message.MessageException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.util.xml.XMLEscaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class extends the default norvora.util.common.message.CatalogMessageLocalizer but looks for message in the
 * IEGRS.* resources.
 */
public class IEGMessageLocalizer extends CatalogMessageLocalizer {
  
  /** Default IEG config properties resource */
  private static final String kIEGConfigProperties = "ieg-config-properties";

  /**
   * Shared by all instances to merge packed argument text in localizeMessage.
   */
  private static final MessageBuilder kPackedMessageBuilder = new ClientMessageBuilder();

  /**
   * Constructor.
   */
  public IEGMessageLocalizer() {
    // A null class loader is passed because text here comes from the application property
    // resources, not class-path catalogs.
    super((ClassLoader)null);
  }

  /**
   * Localizes the message, using the message's catalog name as the catalog to
   * look the message up in.
   *
   * @param message
   *          Contains the details of the message.
   * @param locale
   *          Locale to localize the description in.
   * @throws MessageException
   *           if the message is not a custom message or cannot be found.
   *
   * @return LocalizedMessage Represents a localized message.
   */
  @Override
  public LocalizedMessage localizeMessage(Message message, Locale locale)
      throws MessageException {
    if (message instanceof CustomMessage) {
      // Set the catalog name instead of changing the message ID. This gives a result similar to formatting error messages.
      DefaultLocalizedMessage localizedMessage;
      synchronized (this) {
        setCatalogName(((CustomMessage)message).getCatalogName());
        localizedMessage = new DefaultLocalizedMessage(message, getMessage(
            ((CustomMessage) message).getMessageIDString(), locale), locale);
      }

      String[] arguments = localizedMessage.getArguments();
      // When the first argument names an IEGRS. resource, that resource text becomes a template:
      // the remaining arguments are XML-escaped and substituted into it, and the result replaces
      // all arguments as a single one.
      if(arguments.length != 0 && arguments[0].startsWith(IEGMessages.kPackedRSMessagePrefix)) {
        DefaultLocalizedMessage mergeMessage = new DefaultLocalizedMessage();
        mergeMessage.setMessage(substituteArgument(arguments[0], locale));
        mergeMessage.setLocale(locale);
        mergeMessage.setSeverity(localizedMessage.getSeverity());
        List<String> args = new ArrayList<String>();
        for (int i = 1; i < arguments.length; i++) {
          args.add(XMLEscaper.escapeXML(arguments[i]));
        }
        mergeMessage.setArguments(args.toArray(new String[args.size()]));
        String argumentMessage = kPackedMessageBuilder.substituteArguments(mergeMessage).getMessage();
        localizedMessage.setArguments(new String[] {argumentMessage});
      }
      return localizedMessage;
    } else {
      // Any message that is not a CustomMessage is rejected.
      throw new MessageException(-131006, String.valueOf(message.getMessageID()));
    }
  }

  /**
   * Returns the message. If the message cannot be resolved an exceptions is
   * thrown.
   * 
   * @param messageIDString ID of the message.
   * @param locale Locale to return the message in.
   * @return the corresponding message
   * @throws MessageCatalogException if the message cannot be resolved.
   */
  protected String getMessage(String messageIDString, Locale locale) throws MessageCatalogException {
    // Look in the client artifact properties resource.
    String textToProcess = "";
    int i = getCatalogName().indexOf(IEGMessages.kPackedRSMessagePrefix);
    String resourceName;
    // The IEGRS. prefix is removed only when it begins the catalog name; for example "IEGRS.Foo"
    // looks up "Foo[id]".
    if(i == 0) {
      resourceName = getCatalogName().substring(IEGMessages.kPackedRSMessagePrefix.length());
    } else {
      resourceName = getCatalogName();
    }
    try {
      textToProcess = ClientDataAccessor.getInstance().get(
        ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(new String[] {resourceName + "[" + messageIDString + "]"}));
    } catch (DataAccessException e) {
      // Now look in the default IEG config properties resource.
      try {
        textToProcess = ClientDataAccessor.getInstance().get(
            ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(new String[] {kIEGConfigProperties +
                "[" + messageIDString + "]"}));
      } catch (DataAccessException e1) {
        throw new MessageCatalogException(-100002,
          getCatalogName() + "_" + locale + " -> " + resourceName + "/" + locale + " " + messageIDString);
      }
    }
    return textToProcess;
  }
  
  private String substituteArgument(String argumentString, Locale locale) throws MessageCatalogException {
    // The argument must start with the prefix; the rest is the full resource path, for example
    // "Foo[key]".
    String resourceName = (argumentString).substring(IEGMessages.kPackedRSMessagePrefix.length());
    try {
    String textToProcess = ClientDataAccessor.getInstance()
        .get(ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(new String[] {resourceName}));
    return textToProcess;
    } catch (DataAccessException e) {
      try {
        String textToProcess = ClientDataAccessor.getInstance()
            .get(ClientPaths.APP_PROP_RESOURCE_PATH.extendPath(new String[] {kIEGConfigProperties + resourceName.substring(resourceName.indexOf("["))}));
        return textToProcess;
      } catch (DataAccessException e1) {
        throw new MessageCatalogException(-100002,
            kIEGConfigProperties + "_" + locale + " -> " + kIEGConfigProperties + "/"
                + locale + " " + argumentString);
      }
    }
  }
}
