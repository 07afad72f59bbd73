package norvora.ieg.player.internal;

import norvora.omega3.Omega3ServerException;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.JDEException;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;
import norvora.util.common.util.EmptyIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * General holder class for IEG client player messages, stored in the HTTP
 * session and grouped by field.
 */
public final class IEGMessages implements Serializable,
    Iterable<LocalizedMessage> {

  /** Phase 1 - display phase */
  public static final int kDisplayPhase = 1;

  /** Phase 2 - action phase */
  public static final int kActionPhase = 2;

  /** Constant for the packed message prefix */
  public static final String kPackedRSMessagePrefix = "IEGRS.";

  /** Session key of the message repository */
  private static final String kMessageRepositoryKey = "__o3iegfail";

  /**
   * Session key of the phase of the last clear request
   */
  private static final String kLastRequestedClearKey = "__o3ieglrc";

  /**
   * These are shared by all sessions: packed messages with an IEGRS. catalog use the IEG localizer
   * and all others use the class-path custom localizer.
   */
  private static final MessageBuilder kPackedMessageBuilder = new ClientMessageBuilder();
  private static final MessageLocalizer kPackedMessageLocalizer = new CustomMessageLocalizer(
      IEGMessages.class.getClassLoader());
  private static final MessageLocalizer kPackedRSMessageLocalizer = new IEGMessageLocalizer();

  /**
   * The phase in which the last message(s) were added. This is helpful in
   * cases where a message is added in the display phase and cleared later in
   * the action phase.
   */
  private int lastMessagePhase;

  /**
   * The messages mapped by field name for the relevant instance
   */
  private Map<String, List<LocalizedMessage>> messages = new HashMap<String, List<LocalizedMessage>>();

  /**
   * Constructor hidden.
   */
  private IEGMessages() {
    // Hide constructor.
  }

  /**
   * Gets the message list for the given field.
   *
   * @param qualifiedInstanceName
   *          Fully qualified instance name. Required by RS.
   * @param fieldName
   *          Field name. Required by RS.
   *
   * @return List of messages
   */
  public List<LocalizedMessage> getMessages(String qualifiedInstanceName, String fieldName) {

    List<LocalizedMessage> list = null;

    // If either name is null, the messages without a field are returned.
    if (qualifiedInstanceName != null && fieldName != null) {

      list = getMessages().get(qualifiedInstanceName + "." + fieldName);
    } else {
      list = getMessages().get(null);
    }

    if (list == null) {
      // Never returns null; a missing key gives an immutable empty list.
      list = Collections.emptyList();
    }

    return list;
  }

  @Override
  public Iterator<LocalizedMessage> iterator() {

    return new Iterator<LocalizedMessage>() {

      // This walks every per-key list in turn, skipping empty lists, so hasMessages is false when
      // every list is empty.
      private Iterator<List<LocalizedMessage>> allListsIterator = getMessages()
          .values().iterator();

      private Iterator<LocalizedMessage> currentListIterator = new EmptyIterator();

      public boolean hasNext() {

        if (!currentListIterator.hasNext()) {
          if (!allListsIterator.hasNext()) {
            return false;
          }

          currentListIterator = allListsIterator.next().iterator();

          return hasNext();
        }

        return true;
      }

      public LocalizedMessage next() {

        if (!currentListIterator.hasNext()) {
          // next on an exhausted iterator ends with NoSuchElementException from the list iterator.
          currentListIterator = allListsIterator.next().iterator();

          return next();
        }

        return currentListIterator.next();
      }

      public void remove() {

        throw new UnsupportedOperationException();
      }
    };
  }

  /**
   * Clear messages (static) for the given HTTP session.
   *
   * @param messagePhase
   *          the current message phase which is requesting the clear.
   * @param session
   *          Session.
   */
  public static void clear(int messagePhase, HttpSession session) {

    Integer lastPhaseToClear = (Integer) session
        .getAttribute(kLastRequestedClearKey);

    // The phase is recorded before the check, so the next call sees this one as the previous
    // request.
    session.setAttribute(kLastRequestedClearKey, new Integer(messagePhase));

    // The repository is dropped on any action-phase clear, on a clear that follows a display-phase
    // clear, or when the last messages came from the display phase; otherwise messages added in
    // the action phase survive one display-phase clear.
    if (messagePhase == kActionPhase
        || (lastPhaseToClear != null && lastPhaseToClear.intValue() == kDisplayPhase)
        || getSessionMessages(session).getLastMessagePhase() == kDisplayPhase) {
      session.setAttribute(kMessageRepositoryKey, null);
    }
  }

  /**
   * Adds the messages to the static Session repository of messages.
   *
   * @param e
   *          JDEException
   * @param locale
   *          Locale
   * @param messagePhase
   *          the phase in which the messages were generated.
   * @param session
   *          Session
   */
  public static void addMessages(JDEException e, Locale locale,
      int messagePhase, HttpSession session) {

    IEGMessages sessionMessages = getSessionMessages(session);

    sessionMessages.setLastMessagePhase(messagePhase);

    try {
      sessionMessages.addMessages(e, locale);
    } catch (MessageException me) {
      // Localization failures are rethrown unchecked so callers need not declare MessageException.
      throw new RuntimeException(me);
    }
  }

  /**
   * Adds messages to the static session repository of messages as generated by
   * a rules information view (RS labels).
   *
   * @param packedMessages
   *          Messages as provided by RS
   * @param qualifiedInstanceName
   *          Qualified instance name, required by RS
   * @param locale
   *          User locale, required by RS.
   * @param messagePhase
   *          the phase in which the messages were generated.
   * @param session
   *          Session
   */
  public static void addMessages(String[] packedMessages, String qualifiedInstanceName,
      Locale locale, int messagePhase, HttpSession session) {

    IEGMessages sessionMessages = getSessionMessages(session);

    sessionMessages.setLastMessagePhase(messagePhase);

    try {
      sessionMessages.addMessages(packedMessages, qualifiedInstanceName, locale);
    } catch (MessageException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Add the messages from the JDEException, localized for the locale provided.
   *
   * @param e
   *          JDEException
   * @param locale
   *          Locale
   * @throws MessageException
   */
  private void addMessages(JDEException e, Locale locale)
      throws MessageException {

    String key = null;

    // Messages with ID -134000 add nothing, but the chained exceptions are still processed.
    if (e.getMessageObject().getMessageID() != -134000) {
      if (e instanceof Omega3ServerException) {

        // Server exceptions carry packed messages for one instance, which are keyed per field.
        addMessages(((Omega3ServerException) e).getPackedMessages(), ((Omega3ServerException) e)
            .getBOPIInstanceName(), locale);

      } else {
        if (e instanceof ConversionException) {

          // Conversion failures are keyed by instance and field; other exceptions go under the
          // null key.
          key = ((ConversionException) e).getBOPIInstanceName() + "."
              + ((ConversionException) e).getBOPIFieldName();
        }

        addMessage(key, e.getMessageBuilder().substituteArguments(
            e.getMessageLocalizer().localizeMessage(e.getMessageObject(), locale)));
      }
    }

    // The whole chain of exceptions is walked recursively.
    if (e.getNextException() != null) {
      addMessages(e.getNextException(), locale);
    }
  }

  /**
   * Adds messages as generated by a rules information view to the repository.
   *
   * @param packedMessages
   *          Packed messages
   * @param qualifiedInstanceName
   *          Qualified instance name, required by RS.
   * @param locale
   *          User Locale, required by RS.
   * @throws MessageException
   */
  private void addMessages(String[] packedMessages, String qualifiedInstanceName, Locale locale)
      throws MessageException {

    for (int i = 0; i < packedMessages.length; i++) {
      addMessage(new PackedMessage(packedMessages[i]), qualifiedInstanceName, locale);
    }
  }

  /**
   * Adds a message to the repository as generated by a rules information
   * view.
   *
   * @param packedMessage
   *          The packed message
   * @param qualifiedInstanceName
   *          Qualified instance name, required by RS
   * @param locale
   *          User locale, required by RS
   * @throws MessageException
   */
  private void addMessage(PackedMessage packedMessage, String qualifiedInstanceName,
      Locale locale) throws MessageException {

    String fieldName = packedMessage.getFieldName();

    // calculate the the key for the map
    String key = null;

    // Without both a non-empty instance name and a non-empty field name, the message goes under
    // the null key.
    if (qualifiedInstanceName != null && qualifiedInstanceName.length() > 0
        && fieldName != null && fieldName.length() > 0) {

      key = qualifiedInstanceName + "." + fieldName;
    }
    LocalizedMessage msg;
    if (packedMessage.getCatalogName().startsWith("IEGRS.")) {
      msg = kPackedRSMessageLocalizer.localizeMessage(packedMessage, locale);
    } else {
      msg = kPackedMessageLocalizer.localizeMessage(packedMessage, locale);
    }

    addMessage(key, kPackedMessageBuilder.substituteArguments(msg));
  }

  /**
   * Get a message repository for the current session.
   *
   * @param session
   *          Session
   * @return Message repository.
   */
  public static IEGMessages getSessionMessages(HttpSession session) {

    IEGMessages sessionMessages = (IEGMessages) session
        .getAttribute(kMessageRepositoryKey);

    if (sessionMessages == null) {
      sessionMessages = new IEGMessages();

      // The new repository is stored at once, so later calls in the session share it.
      session.setAttribute(kMessageRepositoryKey, sessionMessages);
    }

    return sessionMessages;
  }

  /**
   * Does the session hold any messages?
   *
   * @param session
   *          HTTPSession containing current messages
   * @return true if there are messages.
   */
  public static boolean hasMessages(HttpSession session) {

    // This reads the attribute directly so that checking never creates a repository.
    IEGMessages messages = (IEGMessages) session.getAttribute(kMessageRepositoryKey);

    return messages != null
        && messages.iterator().hasNext();
  }

  /**
   * Adds the message to the repository.
   *
   * @param fieldKey
   *          Key for the field
   * @param message
   *          Message
   */
  private void addMessage(String fieldKey, LocalizedMessage message) {

    List<LocalizedMessage> list = getMessages().get(fieldKey);

    if (list == null) {
      list = new ArrayList<LocalizedMessage>();

      getMessages().put(fieldKey, list);
    }

    // eliminate multiple instances of the same message/paramaters being added
    if (!list.contains(message)) {
      list.add(message);
    }
  }

  /**
   * @return the messagePhase
   */
  public int getLastMessagePhase() {

    return lastMessagePhase;
  }

  /**
   * @param messagePhase
   *          the messagePhase to set
   */
  protected void setLastMessagePhase(int messagePhase) {

    lastMessagePhase = messagePhase;
  }

  /**
   * @return the messages
   */
  protected Map<String, List<LocalizedMessage>> getMessages() {

    return messages;
  }
}
