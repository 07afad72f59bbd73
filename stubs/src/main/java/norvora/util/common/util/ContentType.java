/*
 * Stand-in for the host web framework's content type of a resource (the framework is not to be
 * had): a MIME type and its character set.
 */
package norvora.util.common.util;

public final class ContentType {

  private final String mimeType;

  private final String charset;

  public ContentType(String mimeType, String charset) {
    this.mimeType = mimeType;
    this.charset = charset;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getCharset() {
    return charset;
  }
}
