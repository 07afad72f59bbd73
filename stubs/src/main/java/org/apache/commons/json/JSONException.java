/*
 * Stand-in for org.apache.commons.json (not served): the JSON failure.
 */
package org.apache.commons.json;

public class JSONException extends Exception {

  private static final long serialVersionUID = 1L;

  public JSONException(Throwable cause) {
    super(cause);
  }
}
