package norvora.ieg.player;

import norvora.ieg.player.internal.PersonData;
import norvora.ieg.player.internal.PersonTabsData;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A {@link Component} renderer that renders the person tabs panel.
 *
 */
@SuppressWarnings("rawtypes")
public class IEGPersonTabsPanelRenderer extends AbstractComponentRenderer {

  // ___________________________________________________________________________
  /**
   * The person tabs panel Image for current person for internal default
   */
  private static final String kCurrentPersonImage = "icon_genperson_quest.png";

  /**
   * The person tabs panel Image for current person for external default
   */
  private static final String kCurrentPersonImageExternal =
    "icon_genperson_quest_external.png";

  /**
   * The person tabs panel unknown person default image for internal default.
   */
  private static final String kUnknownPersonImage = "next_person.png";

  /**
   * The person tabs panel unknown person default image for external default.
   */
  private static final String kUnknownPersonImageExternal =
    "next_person_external.png";

  /**
   * The person tabs panel adult male image default.
   */
  private static final String kAdultMaleImage = "man.png";

  /**
   * The person tabs panel adult female image default.
   */
  private static final String kAdultFemaleImage = "woman.png";

  /**
   * The person tabs panel boy image default.
   */
  private static final String kBoyImage = "boy.png";

  /**
   * The person tabs panel girl image default.
   */
  private static final String kGirlImage = "girl.png";

  /**
   * gets person tabs details service interface declare path
   */
  private static final Path kPathDeclareSI =
    ClientPaths.BOPI_DECLARE_PATH.extendPath("GET_PERSONTABDETAILS/"
        + "norvora/IEGPageNavigator/getPersonTabDetails");

  /**
   * gets person tabs details service interface call path
   */
  private static final Path kPathCallSI =
    ClientPaths.BOPI_CALL_PATH.extendPath("GET_PERSONTABDETAILS");

  /**
   * gets person tabs details SI key field path
   */
  private static final Path kPathSIKeyField =
    ClientPaths.BOPI_PATH.extendPath("GET_PERSONTABDETAILS/"
        + "executionID$executionID");

  /**
   * gets person tabs details SI result XML path
   */
  private static final Path kPathSIPersonTabsDetailsXML =
    ClientPaths.BOPI_PATH.extendPath("GET_PERSONTABDETAILS/"
        + "result$pageInformation");

  /**
   * This method provides the rendering implementation for the person tabs
   * panel.
   *
   * @param aComponent
   * A {@link Component} that is actually being rendered.
   * @param aDocumentFragment
   * A DocumentFragment onto which to render the UI Component.
   * @param context
   * The RendererContext.
   * @param caller
   * The RendererContract.
   *
   * @throws ClientException
   * An Exception indicating an error.
   * @throws DataAccessException
   * If a problem occurs while accessing data.
   * @throws PlugInException
   * If plug-ins were not loaded correctly.
   *
   */
  @Override
  public void render(Component aComponent, DocumentFragment aDocumentFragment,
      RendererContext context, RendererContract caller)
      throws ClientException, DataAccessException, PlugInException {

    renderPersonTabsPanel(aDocumentFragment, context);
  }

  // ___________________________________________________________________________
  // Private Helper Methods / Objects
  // ___________________________________________________________________________

  /**
   * Render person tabs panel
   *
   * @throws ClientException
   * The Exception indicating an error.
   * @throws DataAccessException
   * If a problem occurs while accessing data.
   * @throws PlugInException
   * If plug-ins were not loaded correctly.
   */
  private void renderPersonTabsPanel(DocumentFragment aDocumentFragment,
      RendererContext context)
      throws ClientException, DataAccessException, PlugInException {

    // initialise some components to use
    final Document ownerDocument = aDocumentFragment.getOwnerDocument();
    boolean isExternalStyle = PlayerUtils.isExternalStyle(context, this);
    // add the div and the table
    // ___________________________________________________________________
    final Element personTabsDiv =
      ownerDocument.createElement("div");

    // The extra background-image class is chosen from configuration via PlayerUtils. The element
    // always carries the "personTabsDiv" base class.
    String personTabCssClassName =
      PlayerUtils.addExtraCSSNamesForInternal(this, context, "personTabsDiv",
          "person_tabs_background",
          IEGPropertyName.PROP_PERSONTABS_BACKGROUND_IMAGE,
          " personTabsDiv-background-img");

    /**
     * Set the class name for the personTabs panel
     */
    personTabsDiv.setAttribute("class", personTabCssClassName);

    final Element personTabsTable =
      ownerDocument.createElement("table");

    // The "presentation" role tells assistive technology that the table only lays out the tabs.
    personTabsTable.setAttribute("role",
      "presentation");
    personTabsTable.setAttribute("class",
      "personTabsTable");

    // ___________________________________________________________________
    // add the cell for the name
    // ___________________________________________________________________
    final Element row =
      ownerDocument.createElement("tr");
    final Element cellName =
      ownerDocument.createElement("td");
    // The polite live region announces additions to assistive technology. The "contentinfo" role
    // and the class name are what client scripts and styles see.
    final Element hiddenPersonTabNameContainer =
      ownerDocument.createElement("div");

    /**
     * Set various attribute values
     */
    hiddenPersonTabNameContainer
      .setAttribute("role", "contentinfo");
    hiddenPersonTabNameContainer
      .setAttribute("aria-live", "polite");
    hiddenPersonTabNameContainer
      .setAttribute("aria-relevant", "additions");
    hiddenPersonTabNameContainer
      .setAttribute("class",
        "hiddenPersonTabNameContainer");
    cellName.appendChild(hiddenPersonTabNameContainer);
    row.appendChild(cellName);

    /**
     * Narrow separator cell before the person cells
     */
    final Element cellFirstSeparator =
      ownerDocument.createElement("td");
    // A 1px zero-padding cell frames the person cells on the left. A matching cell closes them on
    // the right.
    cellFirstSeparator
      .setAttribute("style",
        "width:1px;padding-left:0;padding-right:0;");
    row.appendChild(cellFirstSeparator);
    // ___________________________________________________________________
    // add the cells for the images
    // ___________________________________________________________________
    PersonTabsData personTabsData = getPersonTabsData(context);

    String hidePersonsTabIfOnePerson =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_HIDE_PERSONTABS_IF_ONE_PERSON, context, this);

    boolean showPersonsTabPanel = true;
    // With the hide property set to "true", the panel is hidden only when exactly one tab exists,
    // placeholders included. When hidden, nothing is appended to the fragment; the elements built
    // above are simply discarded.
    if (Boolean.parseBoolean(hidePersonsTabIfOnePerson)
        && (personTabsData.getPersons().size() == 1)) {
      showPersonsTabPanel = false;

    }
    if (showPersonsTabPanel) {
      // ___________________________________________________________________
      // add the cells for the images
      // ___________________________________________________________________
      for (PersonData personData : personTabsData.getPersons()) {

        String firstName = personData.getTitleText();

        String imageReference = personData.getImageRef();

        String altText = personData.getAltText();
        // Both this index and currentIndex come from getPersonTabsData, where an entry's index
        // equals its list position.
        boolean isCurrentPerson =
          personData.getIndex() == personTabsData.getCurrentIndex();
        // An empty title text marks an unknown-person placeholder from getPersonTabsData.
        // getTitleText must not return null, or equals throws.
        if (!firstName.equals("")) {

          final Element personCell =
            ownerDocument.createElement("td");
          personCell.setAttribute("title", firstName);
          // add a different style if it is the current person
          String cellClass = "knownPerson";
          if (isCurrentPerson) {
            cellClass = "currentPerson";
          }
          personCell.setAttribute("class", cellClass);

          // add the image
          final Element image =
            ownerDocument.createElement("img");
          image.setAttribute("src", imageReference);
          image.setAttribute("alt", altText);
          image.setAttribute("title", altText);

          // PROP_MAX_WORD_SIZE must parse as an integer, or a NumberFormatException ends
          // rendering.
          String firstNameTruncated =
            PlayerUtils.getStringMaxWordSize(firstName,
              Integer.parseInt(PlayerUtils
                .getConfigurationProperty(IEGPropertyName.PROP_MAX_WORD_SIZE,
                  context, this)));

          personCell.setAttribute("title", firstName);

          // External style puts the image above the name. Internal style puts the name above the
          // image.
          if (isExternalStyle) {
            personCell.appendChild(image);
            personCell
              .appendChild(ownerDocument.createElement("br"));
            PlayerUtils.appendTextNode(personCell, firstNameTruncated);
          } else {
            PlayerUtils.appendTextNode(personCell, firstNameTruncated);
            personCell
              .appendChild(ownerDocument.createElement("br"));

            personCell.appendChild(image);
          }

          row.appendChild(personCell);

        } else {

          // The current index may point at an empty-named placeholder, so such a cell is still
          // styled as current.
          String cellClass = "";
          if (isCurrentPerson) {
            cellClass = "currentPerson";
          } else {

            cellClass = "unknownPerson";
          }
          final Element personCell =
            ownerDocument.createElement("td");
          personCell.setAttribute("class", cellClass);

          // add the image
          final Element image =
            ownerDocument.createElement("img");

          image.setAttribute("alt", altText);
          image.setAttribute("title", altText);

          image.setAttribute("src", imageReference);

          personCell.appendChild(image);
          // External style adds a line break and a non-breaking space, which gives an unknown tab
          // the same two-line shape as a named tab.
          if (isExternalStyle) {
            personCell
              .appendChild(ownerDocument.createElement("br"));
            PlayerUtils.appendNbsp(personCell);
          }

          row.appendChild(personCell);

        }

        // append the scripts to reference the accessibility properties
        // for the PERSONTAB
        addPersonTabPropertyScripts(aDocumentFragment, row, context, this);

      }
      final Element cellSecondSeparator =
        ownerDocument.createElement("td");
      cellSecondSeparator
        .setAttribute("style",
          "width:1px;padding-left:0;padding-right:0;");
      row.appendChild(cellSecondSeparator);
      // ___________________________________________________________________
      // add the final cell that fills the rest of the column
      // ___________________________________________________________________
      final Element cellFinal =
        ownerDocument.createElement("td");
      row.appendChild(cellFinal);

      personTabsTable.appendChild(row);

      // ___________________________________________________________________
      // close the div and append to the fragment
      // ___________________________________________________________________
      personTabsDiv.appendChild(personTabsTable);

      // add it to the document
      aDocumentFragment.appendChild(personTabsDiv);

      // update the person tabs when a person tabs update is published
      final Element updateScript =
        aDocumentFragment.getOwnerDocument()
          .createElement("script");
      updateScript.setAttribute("type",
        "text/javascript");
      PlayerUtils.appendText(
          updateScript,
          "require(['dojo/topic','ieg/update-manager'], function(topic, updateManager) {"
              + "topic.subscribe(\"/norvora/ieg/persontabs\", function(e){"
              + "updateManager.updatePersonTabs(e)})});");

      aDocumentFragment.appendChild(updateScript);

    }
  }

  /**
   * Return the person tab details
   *
   * @return Person tab details
   * @throws DataAccessException
   * If a problem occurs while accessing data.
   * @throws ClientException
   * An Exception indicating an error.
   */
  public PersonTabsData getPersonTabsData(RendererContext context)
      throws DataAccessException, ClientException {
    // The tab list is built in two passes: one entry per <person> element from the service result,
    // then unknown-person placeholders up to the "num-tabs" count. Indexes run from 0, so each
    // entry's index equals its position in the returned list.
    int currentIndex = 0;
    List<PersonData> persons = new ArrayList<>();
    // get executionID from the context
    String executionID =
      context.getDataAccessor().get(
        ClientPaths.PARAM_PATH.extendPath("executionID"));

    // whether High Contrast mode is used.
    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(context);
    boolean isExternalStyle = PlayerUtils.isExternalStyle(context, this);

    // invoke service interface to get the person tab details
    // declare it first
    context.getDataAccessor().execute(kPathDeclareSI);

    // then set the data
    context.getDataAccessor().set(kPathSIKeyField, executionID);

    // then run it
    context.getDataAccessor().execute(kPathCallSI);

    // return result. PersonTabDetails
    final String personTabsXML =
      context.getDataAccessor().get(kPathSIPersonTabsDetailsXML);
    Document xmlDoc = null;
    try {
      final DocumentBuilder builder = XMLParserCache.getDocumentBuilder();
      xmlDoc = builder.parse(new InputSource(new StringReader(personTabsXML)));
    } catch (final Exception e) {

      // The parse exception is only printed, and rendering carries on with a null document.
      e.printStackTrace();
    }

    // This assumes the parse succeeded and the result holds a "person-tabs" element. A parse
    // failure leaves xmlDoc null, and a missing element leaves personTabsElement null; either way
    // a NullPointerException follows here or on the next statement.
    Element personTabsElement =
      (Element) xmlDoc.getElementsByTagName("person-tabs").item(0);
    // "num-tabs" must be an integer, or Integer.parseInt throws NumberFormatException.
    int numPeople =
      Integer.parseInt(personTabsElement
        .getAttribute("num-tabs"));

    NodeList people = personTabsElement.getElementsByTagName("person");
    boolean anyKnownPersonIsCurrent = false;
    for (int i = 0; i < people.getLength(); i++) {
      Element person = (Element) people.item(i);
      String firstName = person.getAttribute("name");
      String firstNameTruncated =
        PlayerUtils.getStringMaxWordSize(firstName,
          Integer.parseInt(PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MAX_WORD_SIZE, context, this)));
      String imageReference =
        person.getAttribute("image-ref");
      String altText = "";

      // set the appropriate alternate text
      if (imageReference.contains(kAdultFemaleImage)
          || imageReference.contains(PlayerUtils
            .resolveHCImageReference(kAdultFemaleImage))) {
        altText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_ADULT_FEMALE_ALT_TEXT, context, this);
      } else if (imageReference.contains(kAdultMaleImage)
          || imageReference.contains(PlayerUtils
            .resolveHCImageReference(kAdultMaleImage))) {
        altText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_ADULT_MALE_ALT_TEXT, context, this);
      } else if (imageReference.contains(kBoyImage)
          || imageReference.contains(PlayerUtils
            .resolveHCImageReference(kBoyImage))) {
        altText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MALE_CHILD_ALT_TEXT, context, this);
      } else if (imageReference.contains(kGirlImage)
          || imageReference.contains(PlayerUtils
            .resolveHCImageReference(kGirlImage))) {
        altText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_FEMALE_CHILD_ALT_TEXT, context, this);

      }

      // Boolean.valueOf yields true only for "true", ignoring case. A missing attribute reads as
      // "" and gives false.
      boolean isCurrentPerson =
        Boolean.valueOf(person
          .getAttribute("is-current"));

      // localize the alt text string
      if (isCurrentPerson) {
        // An empty name leaves the name out of the alt text, so there is no doubled space.
        // Example: "<alt> <active text>" instead of "<alt> <name> <active text>".
        if ((firstName != null) && firstName.equals("")) {
          altText =
            altText
              + " "
              + PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_ACTIVE_TAB_ALT_TEXT, context, this);
        } else {
          altText =
            altText
              + " "
              + firstName
              + " "
              + PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_ACTIVE_TAB_ALT_TEXT, context, this);
        }

      } else {
        if ((firstName != null) && firstName.equals("")) {
          altText =
            altText
              + " "
              + PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_INACTIVE_TAB_ALT_TEXT, context, this);
        } else {
          altText =
            altText
              + " "
              + firstName
              + " "
              + PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_INACTIVE_TAB_ALT_TEXT, context, this);
        }

      }

      // resolve the image for the current contrast mode and style
      imageReference =
        PlayerUtils.resolveImageReference(imageReference, isHighContrastMode,
          isExternalStyle);
      imageReference =
        context.getApplicationResourceURI(imageReference, getLocale());

      // The PersonData gets the truncated name and also the full name. Unknown placeholders get ""
      // for both, and render() relies on that empty title to tell them apart.
      PersonData personData =
        new PersonData(i, firstNameTruncated, imageReference, altText,
          firstName);
      persons.add(personData);

      // If more than one person is flagged current, the last one wins.
      if (isCurrentPerson) {
        currentIndex = i;
        anyKnownPersonIsCurrent = true;
      }
    }
    // When "num-tabs" is not greater than the number of <person> elements, this loop does not run
    // and no placeholders are added.
    for (int i = people.getLength(); i < numPeople; i++) {
      String cellImage = "";
      String imageAltText = "";
      cellImage = kUnknownPersonImage;
      cellImage =
        PlayerUtils.resolveImageReference(cellImage, isHighContrastMode,
          isExternalStyle);
      // Only the first placeholder, at index people.getLength(), can become current, and only when
      // no known person was flagged "is-current". Example: 2 known people, num-tabs 4, none
      // current, so index 2 gets the current-person image and index 3 stays unknown.
      if (!anyKnownPersonIsCurrent && (i == people.getLength())) {
        // show the current cell as the one immediately after the last
        // defined person
        currentIndex = i;
        imageAltText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_CURRENT_PERSON_ALT_TEXT, context, this);
        imageAltText =
          imageAltText
            + " "
            + PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_ACTIVE_TAB_ALT_TEXT, context, this);
        cellImage = kCurrentPersonImage;
        cellImage =
          PlayerUtils.resolveImageReference(cellImage, isHighContrastMode,
            isExternalStyle);
      } else {
        imageAltText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_UNKNOWN_PERSON_ALT_TEXT, context, this);
        imageAltText =
          imageAltText
            + " "
            + PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_INACTIVE_TAB_ALT_TEXT, context, this);
      }

      cellImage = context.getApplicationResourceURI(cellImage, getLocale());
      PersonData unknownPerson =
        new PersonData(i, "", cellImage, imageAltText,
          "");
      persons.add(unknownPerson);
    }

    // currentIndex stays 0 when no person is flagged current and there are no placeholders.
    return new PersonTabsData(currentIndex, persons);
  }

  /**
   * Add the person tab property scripts for accessibility.
   */
  public static void addPersonTabPropertyScripts(
      DocumentFragment aDocumentFragment, Element htmlElement,
      RendererContext rendererContext, AbstractPlugIn renderer)
      throws IEGPlayerException, DataAccessException {

    // The announcement text is placed inside a single-quoted JavaScript string. A value that
    // contains a quote would end that string early.
    String selectedPersonTabAnnouncement =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_SELECTED_PERSONTAB_ACCESSABILITY_ANNOUNCEMENT,
        rendererContext, renderer);

    final Element selectedPersonTabPropScript =
      aDocumentFragment.getOwnerDocument().createElement(
        "script");
    selectedPersonTabPropScript.setAttribute("type",
      "text/javascript");
    // The script seeds a client-side option named after the property, which client code reads
    // through LocalConfig.
    PlayerUtils.appendText(selectedPersonTabPropScript,
      "require(['norvora/util/LocalConfig'],"
          + "   function(localConfig) {"
          + "    localConfig.seedOption("
          + "  'iegConfig_PROP_SELECTED_PERSONTAB_ACCESSABILITY_ANNOUNCEMENT', '"
          + selectedPersonTabAnnouncement + "', 'false');" + "  });");
    htmlElement.appendChild(selectedPersonTabPropScript);

    // add the unknown person tab announcement too
    String unknownPersonTabAnnouncement =
      PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_UNKNOWWN_PERSONTAB_ACCESSABILITY_ANNOUNCEMENT,
        rendererContext, renderer);

    final Element unknownPersonTabPropScript =
      aDocumentFragment.getOwnerDocument().createElement(
        "script");
    unknownPersonTabPropScript.setAttribute("type",
      "text/javascript");
    PlayerUtils.appendText(unknownPersonTabPropScript,
      "require(['norvora/util/LocalConfig'],"
          + "   function(localConfig) {"
          + "    localConfig.seedOption("
          + "  'iegConfig_PROP_UNKNOWWN_PERSONTAB_ACCESSABILITY_ANNOUNCEMENT', '"
          + unknownPersonTabAnnouncement + "', 'false');" + "  });");
    htmlElement.appendChild(unknownPersonTabPropScript);

  }
}
