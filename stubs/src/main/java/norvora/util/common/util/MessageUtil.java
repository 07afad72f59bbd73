/*
 * Stand-in for the host web framework's message packing (the framework is not to be had). A
 * packed message is its three parts followed by its arguments, joined by ':', where '\' escapes
 * a ':' or '\' inside a piece.
 */
package norvora.util.common.util;

import java.util.ArrayList;
import java.util.List;

public class MessageUtil {

  private static final int kPartCount = 3;

  public static String packMessage(List<String> parts, List<String> args) {
    StringBuilder packed = new StringBuilder();
    List<String> pieces = new ArrayList<String>(parts);
    pieces.addAll(args);
    for (String piece : pieces) {
      if (packed.length() > 0) {
        packed.append(':');
      }
      packed.append(piece.replace("\\", "\\\\").replace(":", "\\:"));
    }
    return packed.toString();
  }

  public static void unpackMessage(String packed, List<String> parts, List<String> args) {
    List<String> pieces = new ArrayList<String>();
    StringBuilder piece = new StringBuilder();
    for (int i = 0; i < packed.length(); i++) {
      char c = packed.charAt(i);
      if (c == '\\' && i + 1 < packed.length()) {
        piece.append(packed.charAt(++i));
      } else if (c == ':') {
        pieces.add(piece.toString());
        piece.setLength(0);
      } else {
        piece.append(c);
      }
    }
    pieces.add(piece.toString());
    for (int i = 0; i < pieces.size(); i++) {
      (i < kPartCount ? parts : args).add(pieces.get(i));
    }
  }
}
