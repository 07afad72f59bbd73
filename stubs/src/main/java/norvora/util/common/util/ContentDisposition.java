/*
 * Stand-in for the host web framework's content disposition of a resource (the framework is not
 * to be had): shown inline or saved as an attachment, under a file name.
 */
package norvora.util.common.util;

public final class ContentDisposition {

  private final String type;

  private final String fileName;

  public ContentDisposition(String type, String fileName) {
    this.type = type;
    this.fileName = fileName;
  }

  public String getType() {
    return type;
  }

  public String getFileName() {
    return fileName;
  }
}
