/*
 * Stand-in for the host web framework's packed server message (the framework is not to be had).
 * A packed message is "<catalog>:<message ID>:<field name>[:<argument>...]", packed with
 * MessageUtil; the ID names the text in the catalog.
 */
package norvora.util.common.message;

import java.util.ArrayList;
import java.util.List;

import norvora.util.common.util.MessageUtil;

public class PackedMessage extends IDMessage implements CustomMessage {

  private static final long serialVersionUID = 1L;

  private final String catalogName;

  private final String messageIDString;

  private final String fieldName;

  public PackedMessage(String packed) {
    this(unpack(packed));
  }

  private PackedMessage(List<List<String>> unpacked) {
    super(number(unpacked.get(0).get(1)),
        unpacked.get(1).toArray(new String[unpacked.get(1).size()]));
    List<String> parts = unpacked.get(0);
    catalogName = parts.get(0);
    messageIDString = parts.get(1);
    fieldName = parts.size() > 2 ? parts.get(2) : "";
  }

  private static List<List<String>> unpack(String packed) {
    List<List<String>> unpacked = new ArrayList<List<String>>();
    unpacked.add(new ArrayList<String>());
    unpacked.add(new ArrayList<String>());
    MessageUtil.unpackMessage(packed, unpacked.get(0), unpacked.get(1));
    return unpacked;
  }

  /** The message ID as a number, or 0 for an ID that is a name. */
  private static int number(String id) {
    try {
      return Integer.parseInt(id);
    } catch (NumberFormatException e) {
      return 0;
    }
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
}
