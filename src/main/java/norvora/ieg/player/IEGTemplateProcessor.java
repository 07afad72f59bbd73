package norvora.ieg.player;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The IEGTemplateProcessor class is capable of processing documents that
 * contain tokens of the form ${token}. When processed it will replace the
 * tokens with values supplied in customTokens or the values looked up in the
 * default tokens. If no token value is found the token is left unchanged.
 *
 * A token of the form ${modifier:token} is replaced with the sub template
 * named by the modifier, in which ${1} stands for the value of the token.
 *
 * If no default tokens are supplied the document is returned unchanged.
 */
public class IEGTemplateProcessor {

  private static final char kTokenBeginOne = '$';

  private static final char kTokenBeginTwo = '{';

  private static final char kTokenEnd = '}';

  private static final char kSubTemplateSep = ':';

  /**
   * State machine: kFindToken copies text, kPossibleToken follows a '$', kBufferToken collects
   * token characters up to '}'.
   */
  private static final int kBufferToken = 0;

  private static final int kFindToken = 1;

  private static final int kPossibleToken = 2;

  /**
   * A Map that contains tokens that be specifically defined at a single call
   * of the template processor.
   */
  private final Map<String, String> customTokens;

  /**
   * The Map that contains all the default tokens.
   */
  private final Map<String, String> defaultTokens;

  private final Map<String, String> subTemplates;

  /**
   * @param customTokens
   *          a map of custom tokens to be used on this invocation of the
   *          template engine
   * @param defaultTokens
   *          token keys and their values
   * @param subTemplates
   *          token keys (modifiers) and their values (template fragments)
   */
  public IEGTemplateProcessor(final Map<String, String> customTokens,
      final Map<String, String> defaultTokens,
      final Map<String, String> subTemplates) {

    this.customTokens = customTokens;
    this.defaultTokens = defaultTokens;
    this.subTemplates = subTemplates;
  }

  /**
   * @param templateReader
   *          a character stream of template document
   * @return the processed document String
   */
  public String process(final Reader templateReader) throws IOException {

    final char[] cBuffer = new char[2048];
    // The result buffer starts at the read size and grows through append as more input arrives.
    char[] rBuffer = new char[cBuffer.length];

    int totalRead = 0;
    int read = 0;
    while ((read = templateReader.read(cBuffer)) != -1) {

      rBuffer = append(cBuffer, 0, read, rBuffer, totalRead);

      totalRead += read;
    }
    // The reader is closed here, so the caller must not reuse it; an IOException from read skips
    // this close.
    templateReader.close();

    return process(rBuffer, 0, totalRead);
  }

  private char[] append(final char[] source, final int srcBegin,
      final int srcEnd, final char[] destination, final int destBegin) {

    char[] newDestination = destination;
    if (destination.length - destBegin < srcEnd - srcBegin) {

      // Grows to at least double plus two, or exactly enough if larger: destination 10, destBegin
      // 8, copying 5 gives max(22, 13) = 22.
      newDestination = new char[Math.max((destination.length + 1) * 2,
          destBegin + srcEnd - srcBegin)];
      System.arraycopy(destination, 0, newDestination, 0, destination.length);
    }
    System.arraycopy(source, srcBegin, newDestination, destBegin, srcEnd
        - srcBegin);
    return newDestination;
  }

  private char[] append(final char value, final char[] destination,
      final int destBegin) {

    char[] newDestination = destination;
    if (destination.length <= destBegin) {

      // Single-character growth: length 32 becomes 66, so tokens longer than 32 characters still
      // fit.
      newDestination = new char[(destination.length + 1) * 2];
      System.arraycopy(destination, 0, newDestination, 0, destination.length);
    }
    newDestination[destBegin] = value;
    return newDestination;
  }

  /**
   * Process a template document String.
   *
   * @param template
   *          the panel template document String.
   * @return a processed document String.
   */
  public String process(final String template) {

    return process(template.toCharArray(), 0, template.length());
  }

  /**
   * Process a range of a template document.
   *
   * @param template
   *          the template document characters.
   * @param begin
   *          the index of the first character to process
   * @param end
   *          the index after the last character to process
   * @return a processed document String.
   */
  protected String process(final char[] template, final int begin,
      final int end) {

    String resultString;

    if (getDefaultTokens() != null) {

      // The output starts as large as the template and grows when substitutions lengthen it.
      char[] result = new char[template.length];
      int resultPos = 0;

      char[] token = new char[32];
      int tokenPos = 0;

      int state = kFindToken;
      char c;

      for (int i = begin; i < end; i++) {

        c = template[i];

        switch (state) {
          case kBufferToken:
            switch (c) {
              case kTokenEnd:
                state = kFindToken;
                // Found a token so replace it and any subtemplates that
                // need doing
                String tokenName = String.valueOf(token, 0, tokenPos);
                // Nested "${" inside a token is not recognised; everything up to the first '}'
                // forms the name.
                String tokenValue = getTokenValue(tokenName);

                if (tokenValue != null) {
                  result
                      = append(tokenValue.toCharArray(), 0,
                          tokenValue.length(), result, resultPos);
                  resultPos += tokenValue.length();
                } else {
                  // replace token with original characters
                  result = append(kTokenBeginOne, result, resultPos++);
                  result = append(kTokenBeginTwo, result, resultPos++);
                  result = append(token, 0, tokenPos, result, resultPos);
                  resultPos += tokenPos;
                  result = append(kTokenEnd, result, resultPos++);
                }

                break;
              default:
                token = append(c, token, tokenPos++);
                break;
            }

            break;
          case kPossibleToken:
            switch (c) {
              case kTokenBeginTwo:
                state = kBufferToken;
                tokenPos = 0;
                break;
              default:
                // A '$' followed by anything but '{' is kept together with that character. A "$$"
                // pair is emitted as-is, so "$${a}" does not substitute.
                result = append(kTokenBeginOne, result, resultPos++);
                result = append(c, result, resultPos++);
                state = kFindToken;
                break;
            }

            break;
          default:
            switch (c) {
              case kTokenBeginOne:
                state = kPossibleToken;
                break;
              default:
                // Default, output in hope we don't need to ignore any
                // state.
                result = append(c, result, resultPos++);
                break;
            }

            break;
        }
      }
      // A template ending mid-token, e.g. "ab${x", is emitted unchanged without a closing brace. A
      // trailing lone '$' is kept.
      if (state == kPossibleToken) {
        result = append(kTokenBeginOne, result, resultPos++);
      }
      if (state == kBufferToken) {
        // Failed to close the token
        result = append(kTokenBeginOne, result, resultPos++);
        result = append(kTokenBeginTwo, result, resultPos++);
        result = append(token, 0, tokenPos, result, resultPos);
        resultPos += tokenPos;
      }

      resultString = String.valueOf(result, 0, resultPos);
    } else {
      // The third argument of valueOf is a count, not an end index, so this matches the range only
      // when begin is 0.
      resultString = String.valueOf(template, begin, end);
    }

    return resultString;
  }

  /**
   * Given the token name, return the token value, looking where to fetch data
   * as necessary from sub templates and default tokens.
   *
   * @param tokenName
   * @return token value
   */
  private String getTokenValue(final String tokenName) {

    String tokenValue = null;

    if (getDefaultTokens() != null) {

      if (getSubTemplates() != null) {

        int i = tokenName.indexOf(kSubTemplateSep);

        // The separator must have at least one character on each side; "a:" or ":b" are looked up
        // as plain token names.
        if (i > 0 && i < tokenName.length() - 1) {

          String subTemplateName = tokenName.substring(0, i);
          String subTemplate = getSubTemplates().get(subTemplateName);

          if (subTemplate != null) {

            String actualTokenName = tokenName.substring(i + 1, tokenName
                .length());
            String actualTokenValue = getToken(actualTokenName);

            if (actualTokenValue != null) {

              // Create a new TemplateProcessor to process the sub template
              Map<String, String> subTokens = new HashMap<String, String>();
              // Inside the sub-template ${1} is the looked-up value. The sub-processor has no
              // sub-templates, so no further nesting occurs.
              subTokens.put("1", actualTokenValue);

              IEGTemplateProcessor subProcessor = new IEGTemplateProcessor(null,
                  subTokens, null);

              tokenValue = subProcessor.process(subTemplate);
            }
          }
        }
      }

      // Falls back to the whole name, including any colon, when no sub-template applied.
      if (tokenValue == null) {

        tokenValue = getToken(tokenName);
      }
    }

    return tokenValue;
  }

  /**
   * @return the customTokens
   */
  protected Map<String, String> getCustomTokens() {

    return customTokens;
  }

  /**
   * @return the defaultTokens
   */
  protected Map<String, String> getDefaultTokens() {

    return defaultTokens;
  }

  /**
   * @return the subTemplates
   */
  protected Map<String, String> getSubTemplates() {

    return subTemplates;
  }

  /**
   * @param tokenName
   * @return the custom token value if set, otherwise the default token value
   */
  private String getToken(final String tokenName) {

    String token;
    // A custom token mapped to null does not hide the default; the default value is used instead.
    if (getCustomTokens() != null && getCustomTokens().get(tokenName) != null) {

      token = getCustomTokens().get(tokenName);
    } else {

      token = getDefaultTokens().get(tokenName);
    }

    return token;
  }

}
