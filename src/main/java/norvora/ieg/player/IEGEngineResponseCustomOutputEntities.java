package norvora.ieg.player;

import java.util.List;

/**
 * Representation of Custom Output Entities created in the response from IEG Engine.
 */
public class IEGEngineResponseCustomOutputEntities {

  /** Internal Id of the <customOutputEntities> element in IEG. */
  private String iD;

  /** List of Custom Output Entities. */
  private List<String> entities;

  /**
   *
   * @param iD
   *          The internal Id of the <customOutputEntities> element.
   * @param entities
   *          The list of Custom Output Entities.
   */
  public IEGEngineResponseCustomOutputEntities(String iD, List<String> entities) {
    // The list is stored as given, so later changes by the caller show through getEntities.
    this.iD = iD;
    // Entries hold the text content of each child node in document order and may include
    // whitespace-only text.
    this.entities = entities;
  }

  public String getId() {
    return iD;
  }

  public List<String> getEntities() {
    return entities;
  }

}
