package norvora.ieg.player;

import norvora.util.client.domain.convert.ConversionException;
import norvora.util.common.message.CatalogMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;

/**
 * Exception for incorrectly formatted data.
 *
 */
public class IEGConversionException extends ConversionException {

  /**
   * A message ID reserved for date conversion errors. Negative to stay apart from other IDs.
   */
  public static final int kErrConvReservedDate = -200000;

  /**
   * A single shared localizer that looks up this package's error catalog, so every message ID
   * passed to these constructors must exist in that catalog.
   */
  private static final MessageLocalizer kMessageLocalizer = new
      CatalogMessageLocalizer("norvora.ieg.player.ErrorMessages");

  /**
   * Constructs a new exception with the given message ID.
   *
   * @param  messageID the ID of the message describing the error.
   */
  public IEGConversionException(final int messageID) {

    super(messageID);
  }

  /**
   * Constructs a new exception with the given message ID and arguments.
   *
   * @param  messageID the ID of the message describing the error.
   * @param  messageArgs the arguments for the message.
   */
  public IEGConversionException(final int messageID,
      final String[] messageArgs) {

    super(messageID, messageArgs);
  }

  /**
   * Constructs a new exception with the given message ID and argument.
   *
   * @param  messageID the ID of the message describing the error.
   * @param  messageArg the argument for the message.
   */
  public IEGConversionException(final int messageID, final String messageArg) {

    super(messageID, messageArg);
  }

  /**
   * Returns the message localizer to be used.
   *
   * @return The message localizer.
   */
  @Override
  public MessageLocalizer getMessageLocalizer() {

    return kMessageLocalizer;
  }
}
