package norvora.ieg.player.internal;

import java.util.List;

/**
 * <p>Bean that contains the data needed for rendering the person tabs template.
 *
 */
public final class PersonTabsData {

  /*
   * Information needed for the rendering of the person tabs template.
   */
  private int currentIndex;

  private List<PersonData> persons;

  /**
   * Instantiates a new person tabs data.
   *
   * @param currentIndex
   * Index of the current person.
   * @param persons
   * The list of people to be listed.
   */
  public PersonTabsData(int currentIndex, List<PersonData> persons) {
    // The list is kept by reference, so changes made by the caller afterwards are visible here.
    this.currentIndex = currentIndex;
    // Null is accepted and returned unchanged by getPersons.
    this.persons = persons;
  }

  /**
   * Gets the current index.
   *
   * @return the current index
   */
  public int getCurrentIndex() {
    return currentIndex;
  }

  /**
   * Gets the persons.
   *
   * @return the persons
   */
  public List<PersonData> getPersons() {
    return persons;
  }

}
