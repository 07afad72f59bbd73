/*
 * Stand-in for the host web framework's packed server message (the framework is not to be had).
 * A packed message is "<catalog>:<message ID>:<field name>[:<argument>...]", packed with
 * MessageUtil; the ID names the text in the catalog.
 */
package norvora.util.common.message;

import java.util.ArrayList;
import java.util.List;

import norvora.util.common.util.MessageUtil;

public class PackedMessage implements CustomMessage {

  private final String catalogName;

  private final String messageIDString;

  private final String fieldName;

  private final String[] arguments;

  private String zeroArgument;

  public PackedMessage(String packed) {
    List<String> parts = new ArrayList<String>();
    List<String> args = new ArrayList<String>();
    MessageUtil.unpackMessage(packed, parts, args);
    catalogName = parts.get(0);
    messageIDString = parts.get(1);
    fieldName = parts.size() > 2 ? parts.get(2) : "";
    arguments = args.toArray(new String[args.size()]);
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getCatalogName() {
    return catalogName;
  }

  public String getMessageIDString() {
    return messageIDString;
  }

  public int getMessageID() {
    try {
      return Integer.parseInt(messageIDString);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public String[] getArguments() {
    return arguments.clone();
  }

  public String getZeroArgument() {
    return zeroArgument;
  }

  public void setZeroArgument(String zeroArgument) {
    this.zeroArgument = zeroArgument;
  }
}
