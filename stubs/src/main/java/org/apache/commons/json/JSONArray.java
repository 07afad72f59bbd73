/*
 * Stand-in for org.apache.commons.json (not served): a JSON array, handed on to org.json.
 */
package org.apache.commons.json;

public class JSONArray {

  private final org.json.JSONArray json = new org.json.JSONArray();

  public void add(Object value) {
    json.put(unwrap(value));
  }

  public boolean isEmpty() {
    return json.isEmpty();
  }

  @Override
  public String toString() {
    return json.toString();
  }

  static Object unwrap(Object value) {
    if (value instanceof JSONObject) {
      return ((JSONObject) value).json;
    }
    if (value instanceof JSONArray) {
      return ((JSONArray) value).json;
    }
    return value == null ? org.json.JSONObject.NULL : value;
  }
}
