/*
 * Stand-in for org.apache.commons.json (not served): a JSON object, handed on to org.json.
 */
package org.apache.commons.json;

public class JSONObject {

  final org.json.JSONObject json = new org.json.JSONObject();

  public void put(String name, Object value) throws JSONException {
    try {
      json.put(name, JSONArray.unwrap(value));
    } catch (org.json.JSONException e) {
      throw new JSONException(e);
    }
  }

  @Override
  public String toString() {
    return json.toString();
  }
}
