/*
 * Holds an IEG section's parameters as a string-to-string HashMap and answers lookups through
 * getWithDefault, which reads the map's own entry first and falls back to a shared static table of
 * defaults only when that entry is null.
 */
package norvora.ieg.player;

import norvora.util.client.model.ComponentParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link ComponentParameters} implementation for IEG sections.
 */
public class IEGSectionParameters
  extends HashMap<String, String>
  implements ComponentParameters {

//_______________________________________________________________________________
//                           Data Members
//_______________________________________________________________________________
  /** Default parameter values. */
  private static final Map<String, String> kDefaultValues;

  static {
  
    kDefaultValues = new HashMap<String, String>();
  }

//_______________________________________________________________________________
//                     Public Methods
//_______________________________________________________________________________
  /**
   * @see norvora.util.client.model.ComponentParameters#getWithDefault(java.lang.String)
   */
  public String getWithDefault(String name) {

    String value = get(name);

    if (value == null) {

      // The static block leaves the defaults table empty, so a missing name still yields null
      // here.
      value = kDefaultValues.get(name);
    }

    return value;
  }

}
