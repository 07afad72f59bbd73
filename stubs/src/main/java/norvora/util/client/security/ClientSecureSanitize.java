/*
 * Stand-in for the host web framework's HTML sanitizer (the framework is not to be had): removes
 * script, style, object, embed and iframe elements, event-handler attributes and javascript:
 * URLs from HTML text.
 */
package norvora.util.client.security;

import java.util.regex.Pattern;

public class ClientSecureSanitize {

  private static final Pattern kActiveElement = Pattern.compile(
      "<(script|style|object|embed|iframe)\\b.*?(</\\1\\s*>|/>|$)",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern kEventAttribute = Pattern.compile(
      "\\s+on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)", Pattern.CASE_INSENSITIVE);

  private static final Pattern kScriptURL = Pattern.compile("javascript\\s*:",
      Pattern.CASE_INSENSITIVE);

  public String filterActiveContent(String html) {
    if (html == null) {
      return null;
    }
    String filtered = kActiveElement.matcher(html).replaceAll("");
    filtered = kEventAttribute.matcher(filtered).replaceAll("");
    return kScriptURL.matcher(filtered).replaceAll("");
  }
}
