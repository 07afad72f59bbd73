package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.common.message.CatalogMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;

/**
 * IEG Plugin and Player Exception
 *
 */

public class IEGPlayerException extends ClientException {

  /**
   * MessageLocalizer for this class that is used to ensure that the correct
   * error message is generated for a message identifier
   */
  private static final MessageLocalizer kMessageLocalizer = new CatalogMessageLocalizer(
      "norvora.ieg.player.ErrorMessages");

  /**
   * Error Message IDs
   */
  public static final int kErrPropertyMissingPluginConfig = -200001;

  /**
   * These IDs must have entries in the catalog named in kMessageLocalizer, or the message cannot
   * be resolved.
   */
  public static final int kErrLoadingDomains = -200002;

  public static final int kErrPropertyMissingFromResource = -200003;

  public static final int kErrSettingConfigPropertyForCustomRenderer = -200004;

  /**
   * IEG Plugin and Player Exception
   *
   * @param messageID
   *          Message ID
   */
  public IEGPlayerException(final int messageID) {
    super(messageID);
  }

  /**
   * IEG Plugin and Player Exception
   *
   * @param messageID
   *          DataBase Message ID
   * @param messageArgs
   *          List of substitution arguments that correspond to place holders in
   *          the text message associated with the messageID
   */
  public IEGPlayerException(final int messageID,
      final String... messageArgs) {
    super(messageID, messageArgs);
  }

  /**
   * IEG Plugin and Player Exception
   *
   * @param messageID
   *          Message ID
   * @param messageArg
   *          Message Argument
   */
  public IEGPlayerException(final int messageID, final String messageArg) {
    super(messageID, messageArg);
  }

  /**
   * Ties every instance to the IEG Player message catalog rather than the default one.
   */
  @Override
  public MessageLocalizer getMessageLocalizer() {
    return kMessageLocalizer;
  }
}
