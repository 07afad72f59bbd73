package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.path.util.ClientPaths;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.resources.XMLParserCache;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class IEGRelationshipsRenderer extends AbstractComponentRenderer {

  // information about service interfaces
  private final static Path kPathDeclareSI = ClientPaths.BOPI_DECLARE_PATH.
      extendPath("GET_RELATIONSHIPS/norvora/IEGPageNavigator/getRelationships");

  private final static Path kPathCallSI = ClientPaths.BOPI_CALL_PATH.
      extendPath("GET_RELATIONSHIPS");

  // input
  private final static Path kPathSIKeyField = ClientPaths.BOPI_PATH.
      extendPath("GET_RELATIONSHIPS/executionID$executionID");

  // output
  private final static Path kPathSIRelationshipXML = ClientPaths.BOPI_PATH.
      extendPath("GET_RELATIONSHIPS/result$pageInformation");

  private static final String kRelCaptureItemFrom = "from";

  private static final String kRelCaptureItemInput = "input";

  private static final String kRelCaptureItemTo = "to";

  private static String adultMaleImage = "man.png";

  private static String adultFemaleImage = "woman.png";

  private static String boyImage = "boy.png";

  private static String girlImage = "girl.png";

  private static boolean areRelationshipsMandatory;

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    synchronized (IEGRelationshipsRenderer.class) {
      renderRelationships(component, fragment, context, contract);
    }
  }

  /**
   * Renders relationships for the page such as the newly created members of the
   * household. This method reads relationship data from the system via a BOPI
   * call. Then, for each person, renders the configured items: the image of
   * the "from" person, the relationship type the "from" person has to that
   * person and the image of that person.
   *
   * @param component
   *          page component
   * @param fragment
   *          document fragment
   * @param rContext
   *          renderer context object
   * @param rContract
   *          renderer Contract object
   *
   * @throws ClientException
   *           if there was an exception
   */
  private void renderRelationships(Component component,
      DocumentFragment fragment, RendererContext rContext,
      RendererContract rContract)
      throws ClientException, DataAccessException, PlugInException {

    // Must be set before any relationship cell is built, because renderRelationshipEntryControl
    // and addRelationshipMandatoryContainer read this field rather than a parameter. Only the
    // exact text "true", in any case, turns it on; a missing parameter leaves it false.
    areRelationshipsMandatory = "true".equalsIgnoreCase((String) component.
        getParameters().get("mandatory"));

    // Initialise Variables
    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(rContext);

    boolean isExternalStyle = PlayerUtils.isExternalStyle(rContext, this);

    String caretaker = (String) component.getParameters().get(
        "hasCaretakerQuestion");
    String caretakerLabel = "";
    String caretakerLabelText = "";
    boolean hasCaretakerQuestion = false;
    // The label is only read and unpacked when the question is enabled. A missing or empty label
    // leaves the text as an empty string.
    if (caretaker != null && caretaker.equals("true")) {
      hasCaretakerQuestion = true;
      caretakerLabel = (String) component.getParameters().get("caretakerLabel");
      if (caretakerLabel != null && !caretakerLabel.equals("")) {
        caretakerLabelText = PlayerUtils.unpackText(caretakerLabel, rContext,
            getLocale());
      }

    }

    boolean readOnly = Boolean.parseBoolean((String) component.getParameters().
        get("read-only"));

    // Get stuff out of the context
    String executionID;
    executionID = rContext.getDataAccessor().get(
        ClientPaths.PARAM_PATH.extendPath("executionID"));

    // Call the BOPI service to get relationship information and Image data
    rContext.getDataAccessor().execute(kPathDeclareSI);
    // The key must be set after the service is declared and before it is called. The call reads
    // executionID from kPathSIKeyField, and the result is read below from kPathSIRelationshipXML.
    rContext.getDataAccessor().set(kPathSIKeyField, executionID);
    rContext.getDataAccessor().execute(kPathCallSI);

    // Get the information back from the page data
    String relationshipXML = rContext.getDataAccessor().get(
        kPathSIRelationshipXML);

    // Create the HTML
    Document doc = fragment.getOwnerDocument();
    Element relationshipsDiv = doc.createElement("div");
    relationshipsDiv.setAttribute("class", "relationshipsDiv");

    // Parse the XML we received
    Document docRelationship = null;

    try {
      DocumentBuilder db = XMLParserCache.getDocumentBuilder();
      docRelationship = db.parse(new InputSource(new StringReader(
          relationshipXML)));
    } catch (Exception e) {
      // All errors returned by parser are intercepted here
      e.printStackTrace();
    }

    // Show page text if the page-text is available
    String pageText = (String) component.getParameters().get("hasPageText");

    // Page text is rendered only when "hasPageText" is exactly "true". It is added inside
    // relationshipsDiv before any relationship rows, so it appears first.
    if (pageText != null && pageText.equals("true")) {
      renderPageText(doc, component, relationshipsDiv, rContext, rContract);
    }

    // Get the first node
    Element relatitonships = (Element) docRelationship.getElementsByTagName(
        "relationships").item(0);
    String fromPersonName = relatitonships.getAttribute("person-name");

    String propItemLabelMaxLength =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_REL_PERSON_LABEL_MAXLENGTH, rContext, this);

    // Truncate the names to the configured maximum length
    int maxLength = Integer.parseInt(propItemLabelMaxLength);
    String fromPersonNameTruncated = PlayerUtils.getStringMaxWordSize(
        fromPersonName, maxLength);

    NodeList nodeList = (NodeList) relatitonships.getElementsByTagName(
        "relationship");

    // Retrieve the items configured for rendering in the message
    String[] itemNames = new String[3];
    // Each configured value chooses what goes into one of three cells, in order: "from", "input"
    // or "to". A value matching none of these adds no cell, and a repeated value renders that item
    // twice, so the configuration alone sets the column layout.
    itemNames[0] =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_REL_CAPTURE_ITEM_1, rContext, this);
    itemNames[1] =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_REL_CAPTURE_ITEM_2, rContext, this);
    itemNames[2] =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_REL_CAPTURE_ITEM_3, rContext, this);

    // loop through all the "toPerson" relationship nodes and render images and
    // relationship type
    for (int i = 0; i < nodeList.getLength(); i++) {
      // The "from" person is the same for every row. It comes from the root "relationships"
      // element, while each "relationship" element supplies one "to" person.
      Element toPerson = (Element) nodeList.item(i);
      // Get toPerson attribute values
      String toPersonName = toPerson.getAttribute("person-name");

      String toPersonNameTruncated = PlayerUtils.getStringMaxWordSize(
          toPersonName, maxLength);

      String toPersonID = toPerson.getAttribute("person-id");

      // Create Container = div for each relationship displayed
      Element relationshipDiv = doc.createElement("div");
      relationshipDiv.setAttribute("class", "relationshipDiv");

      // Create relationship element area table (relationship type)
      String cssClass = "relationshipTableWrapperDiv";

      // Apply modal class if in modal dialog
      boolean isModal = PlayerUtils.isModal(rContext);

      if (isModal) {
        cssClass += " modal";
      }

      Element relationshipTableWrapperDiv = doc.createElement("div");
      relationshipTableWrapperDiv.setAttribute("class", cssClass);

      Element relationshipTable = doc.createElement("table");
      relationshipTable.setAttribute("role", "presentation");
      relationshipTable.setAttribute("class", "relationshipTable");

      // a row for all items involved
      Element itemRow = doc.createElement("tr");

      // use configuration value to decide which items to be displayed

      for (String item : itemNames) {

        // render "from" person images
        if (kRelCaptureItemFrom.equals(item)) {

          renderFromPersonImage(doc, relatitonships, rContext, fromPersonName,
              fromPersonNameTruncated, isHighContrastMode, isExternalStyle,
              itemRow, isModal);

        } else if (kRelCaptureItemInput.equals(item)) {

          // display relationship between persons

          renderRelationshipEntryControl(doc, fromPersonName, toPersonName,
              toPersonID, rContext, rContract, readOnly, itemRow, isModal);

        } else if (kRelCaptureItemTo.equals(item)) {

          // display "to" person images
          renderToPersonImage(doc, toPerson, rContext, toPersonName,
              toPersonNameTruncated, isHighContrastMode, isExternalStyle,
              itemRow, isModal);
        }
      }

      // add row to table
      relationshipTable.appendChild(itemRow);

      // add table to wrapper div
      relationshipTableWrapperDiv.appendChild(relationshipTable);

      // Append table wrapper to relationshipDiv
      relationshipDiv.appendChild(relationshipTableWrapperDiv);

      // The caretaker question goes after the table but before the clusters, and it lands in
      // relationshipDiv only after the table wrapper has been appended.
      if (hasCaretakerQuestion) {

        renderCaretakerQuestion(doc, caretakerLabelText, rContext, rContract,
            toPerson, relationshipDiv, readOnly, caretakerLabel, toPersonID,
            isExternalStyle);
      }

      // append relationshipDiv to relationshipsDiv
      relationshipsDiv.appendChild(relationshipDiv);

      // render cluster inside relationshipDiv
      renderClusters(component, relationshipDiv, rContext, rContract,
          toPersonID, readOnly);
    }

    // Append made from XML document to existing fragment
    fragment.appendChild(relationshipsDiv);
  }

  private void renderCaretakerQuestion(Document doc,
      String caretakerLabelText, RendererContext rContext,
      RendererContract rContract, Element toPerson, Element relationshipDiv,
      boolean readOnly, String caretakerLabel, String toPersonID,
      boolean isExternalStyle) throws ClientException, DataAccessException,
      PlugInException {

    // Caretaker Question Container
    Element caretakerDiv = doc.createElement("div");
    caretakerDiv.setAttribute("class", "caretakerDiv");

    // With external style, the label text goes in its own span. Otherwise it is appended straight
    // into the container.
    if (isExternalStyle) {
      Element caretakerDivText = doc.createElement("span");
      caretakerDivText.setAttribute("class", "caretakerDivText");
      PlayerUtils.appendRichText(caretakerDivText, caretakerLabelText,
          rContext, rContract);
      caretakerDiv.appendChild(caretakerDivText);
    } else {
      PlayerUtils.appendRichText(caretakerDiv, caretakerLabelText, rContext,
          rContract);
    }

    FieldBuilder caretakerBuilder = ComponentBuilderFactory.
        createFieldBuilder();

    try {
      ClientDomain caretakerDomain = rContext.getDomain("IEG_BOOLEAN");

      caretakerBuilder.setDomain(caretakerDomain);

      String caretakerInd = toPerson.getAttribute("caretaker-ind");

      if (!readOnly) {
        // Caretaker indicator checkbox
        Element caretakerField = doc.createElement("input");

        caretakerBuilder.setTargetPath(ClientPaths.BOPI_PATH.
            extendPath("/ACTION/answers$currentPageAnswers"));

        // The form item is keyed by domain name and person ID, ending in
        // ".isNonParentPrimaryCaretaker", so each person's checkbox posts a separate answer. The
        // returned ID is reused for the input's id and name and for both labels' "for" attribute.
        String caretakerTargetID = rContext.addFormItem((Field) caretakerBuilder.
            getComponent(), caretakerLabel, "/ans/" + caretakerDomain.getName()
            + "/" + toPersonID + ".isNonParentPrimaryCaretaker");

        caretakerField.setAttribute("id", caretakerTargetID);
        caretakerField.setAttribute("name", caretakerTargetID);
        caretakerField.setAttribute("type",
            "checkbox");
        // A checked box submits "true". An unchecked box submits nothing, as HTML checkboxes do.
        caretakerField.setAttribute("value", "true");
        caretakerField.setAttribute("title", caretakerLabelText);
        caretakerField.setAttribute("role", "checkbox");

        // External style relies on a Dojo checkbox widget, while the default style uses a CSS
        // class together with the labels added below.
        if (isExternalStyle) {
          caretakerField.setAttribute("data-dojo-type", "idx/form/CheckBox");
        } else {
          caretakerField.setAttribute("class", "ieg-checkbox");
        }
        // The box starts checked only when the service returned exactly "true" for this person.
        if (caretakerInd != null && caretakerInd.equals("true")) {
          caretakerField.setAttribute("checked", "checked");
        }

        caretakerDiv.appendChild(caretakerField);

        // Adding label tags if styling is not external.
        if (!isExternalStyle) {
          // Drawer element
          Element checkboxDrawer = doc.createElement("label");
          checkboxDrawer.setAttribute("for", caretakerTargetID);
          checkboxDrawer.setAttribute("aria-hidden", "true");
          checkboxDrawer.setTextContent("\u00a0");

          // Checkbox's touchable area
          Element checkboxTouchableArea = doc.createElement("label");
          checkboxTouchableArea.setAttribute("for", caretakerTargetID);
          checkboxTouchableArea.setAttribute("aria-hidden", "true");
          checkboxTouchableArea.setAttribute("class", "checkbox-touchable-area");
          checkboxTouchableArea.setAttribute("title", caretakerLabelText);
          checkboxTouchableArea.setTextContent("\u00a0");

          caretakerDiv.appendChild(checkboxDrawer);
          caretakerDiv.appendChild(checkboxTouchableArea);
        }
      } else {
        Element valueDiv = doc.createElement("div");
        DocumentFragment fragment2 = valueDiv.getOwnerDocument().
            createDocumentFragment();
        // In read-only mode the raw indicator is handed to the view style, and the domain is
        // cleared so no input control is rendered.
        caretakerBuilder.setParameter("caretaker-indicator", caretakerInd);
        caretakerBuilder.setStyle(rContext
            .getStyle("ieg-view-caretaker"));
        caretakerBuilder.setDomain(null);
        rContext.render(caretakerBuilder.getComponent(), fragment2, rContract
            .createSubcontract());

        valueDiv.setAttribute("class", "read-only-value");
        valueDiv.appendChild(fragment2);
        caretakerDiv.appendChild(valueDiv);
      }

      relationshipDiv.appendChild(caretakerDiv);

    } catch (DomainException de) {
      de.printStackTrace();
    }
  }

  private void renderFromPersonImage(Document doc, Element relationships,
      RendererContext rContext, String fromPersonName,
      String fromPersonNameTruncated, boolean isHighContrastMode,
      boolean isExternalStyle, Element itemRow, boolean isModal)
      throws ClientException, DataAccessException {

    Element fromPerson = doc.createElement("td");
    String cssClass = "imageCell fromPerson";

    if (isModal) {
      cssClass += " modal";
    }

    fromPerson.setAttribute("class", cssClass);
    fromPerson.setAttribute("title", fromPersonName);

    Element fromPersonImage = doc.createElement("img");

    String fromPersonImageReference = relationships.getAttribute(
        "person-image-ref");

    // The reference is first resolved for the contrast mode and style, then turned into an
    // application resource URI for the locale. The alt text match below runs on that final URI.
    fromPersonImageReference = PlayerUtils.resolveImageReference(
        fromPersonImageReference, isHighContrastMode, isExternalStyle);

    fromPersonImageReference = rContext
        .getApplicationResourceURI(fromPersonImageReference,
            getLocale());

    fromPersonImage.setAttribute("src", fromPersonImageReference);

    String altText = "";

    // The alt text is chosen by searching the resolved URI for the known image file names, either
    // plain or in their high-contrast form. Female is tested before male, so the first match wins.
    // A URI with none of these names gets an empty alt and title.
    if (fromPersonImageReference.contains(IEGRelationshipsRenderer.
        adultFemaleImage) || fromPersonImageReference.contains(PlayerUtils.
        resolveHCImageReference(IEGRelationshipsRenderer.adultFemaleImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_ADULT_FEMALE_ALT_TEXT, rContext, this);

    } else if (fromPersonImageReference.contains(IEGRelationshipsRenderer.
        adultMaleImage) || fromPersonImageReference.contains(PlayerUtils.
            resolveHCImageReference(IEGRelationshipsRenderer.adultMaleImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_ADULT_MALE_ALT_TEXT, rContext, this);

    } else if (fromPersonImageReference.contains(IEGRelationshipsRenderer.
        boyImage) || fromPersonImageReference.contains(PlayerUtils.
            resolveHCImageReference(IEGRelationshipsRenderer.boyImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_MALE_CHILD_ALT_TEXT, rContext, this);

    } else if (fromPersonImageReference.contains(IEGRelationshipsRenderer.
        girlImage) || fromPersonImageReference.contains(PlayerUtils.
            resolveHCImageReference(IEGRelationshipsRenderer.girlImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_FEMALE_CHILD_ALT_TEXT, rContext, this);
    }

    fromPersonImage.setAttribute("alt", altText);
    fromPersonImage.setAttribute("title", altText);

    // Add the from person's image to the cell
    fromPerson.appendChild(fromPersonImage);

    // Add truncatedName
    Element fromPersonTextDiv = doc.createElement("div");
    PlayerUtils.appendTextNode(fromPersonTextDiv, fromPersonNameTruncated);
    fromPersonTextDiv.setAttribute("title", fromPersonName);

    fromPerson.appendChild(fromPersonTextDiv);

    itemRow.appendChild(fromPerson);
  }

  private void renderToPersonImage(Document doc, Element toPerson,
      RendererContext rContext, String toPersonName,
      String toPersonNameTruncated, Boolean isHighContrastMode,
      boolean isExternalStyle, Element itemRow, boolean isModal)
      throws ClientException, DataAccessException, PlugInException {

    // Create the "to person" table cell containing the image and name
    Element toPersonCell = doc.createElement("td");
    String cssClass = "imageCell toPerson";

    if (isModal) {
      cssClass += " modal";
    }

    toPersonCell.setAttribute("class", cssClass);
    toPersonCell.setAttribute("title", toPersonName);

    // Create the image
    Element toPersonImage = doc.createElement("img");

    String toPersonImageReference = toPerson.getAttribute("person-image-ref");

    toPersonImageReference = PlayerUtils.resolveImageReference(
        toPersonImageReference, isHighContrastMode, isExternalStyle);

    toPersonImageReference = rContext
        .getApplicationResourceURI(toPersonImageReference,
            getLocale());

    toPersonImage.setAttribute("src", toPersonImageReference);

    String altText = "";

    // This uses the same matching as the "from" image. An unknown image gives an empty alt text.
    if (toPersonImageReference.contains(IEGRelationshipsRenderer.
        adultFemaleImage) || toPersonImageReference.contains(PlayerUtils.
        resolveHCImageReference(IEGRelationshipsRenderer.adultFemaleImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_ADULT_FEMALE_ALT_TEXT, rContext, this);

    } else if (toPersonImageReference.contains(IEGRelationshipsRenderer.
        adultMaleImage) || toPersonImageReference.contains(PlayerUtils.
        resolveHCImageReference(IEGRelationshipsRenderer.adultMaleImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_ADULT_MALE_ALT_TEXT, rContext, this);

    } else if (toPersonImageReference.contains(IEGRelationshipsRenderer.
        boyImage) || toPersonImageReference.contains(PlayerUtils.
        resolveHCImageReference(IEGRelationshipsRenderer.boyImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_MALE_CHILD_ALT_TEXT, rContext, this);

    } else if (toPersonImageReference.contains(IEGRelationshipsRenderer.
        girlImage) || toPersonImageReference.contains(PlayerUtils.
        resolveHCImageReference(IEGRelationshipsRenderer.girlImage))) {

      altText =
          PlayerUtils.getConfigurationProperty(
              IEGPropertyName.PROP_FEMALE_CHILD_ALT_TEXT, rContext, this);
    }

    toPersonImage.setAttribute("alt", altText);
    toPersonImage.setAttribute("title", altText);

    toPersonCell.appendChild(toPersonImage);

    // Add truncatedName
    Element toPersonTextDiv = doc.createElement("div");
    PlayerUtils.appendTextNode(toPersonTextDiv, toPersonNameTruncated);
    toPersonTextDiv.setAttribute("title", toPersonName);

    toPersonCell.appendChild(toPersonTextDiv);

    itemRow.appendChild(toPersonCell);

  }

  private void renderRelationshipEntryControl(Document doc,
      String fromPersonName, String toPersonName, String toPersonID,
      RendererContext rContext, RendererContract rContract, boolean readOnly,
      Element itemRow, boolean isModal) throws ClientException,
      DataAccessException, PlugInException {
    // Create the relationship table cell
    Element relationshipCell = doc.createElement("td");

    if (readOnly) {
      relationshipCell.setAttribute("class", "read-only-value");
    } else {
      if (!isModal) {
        relationshipCell.setAttribute("class", "relationshipSelect");
      } else {
        relationshipCell.setAttribute("class", "relationshipSelect modal");
      }
    }

    // Called twice around the select cell, first with false and then with true. When relationships
    // are mandatory this puts an empty cell before the select and a cell with the indicator after
    // it, so every row keeps the same column count. When they are not mandatory, neither call adds
    // anything.
    addRelationshipMandatoryContainer(false, doc, relationshipCell, itemRow,
        rContext);

    // Create a div to hold the relationship type drop down
    Element relationshipSelectDiv =
        relationshipCell.getOwnerDocument().createElement("div");
    relationshipSelectDiv.setAttribute("class", "relationshipSelectDiv");

    String relationshipDropdownMessage =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_REL_DROPDOWN_MESSAGE, rContext, this);

    FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();

    // Required is marked on the field only through the page-level "mandatory" parameter, so either
    // every select on the page is mandatory or none is. It is set either way, because the select
    // treats a missing MANDATORY as mandatory.
    fBuilder.setParameter("MANDATORY", String.valueOf(areRelationshipsMandatory));

    String relationshipTypeDomainName =
        PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_REL_TYPE_DOMAIN_PROP, rContext, this);

    try {

      ClientDomain relDomain = rContext.getDomain(relationshipTypeDomainName);

      if (!readOnly) {
        // The answer path is built from the domain name and the person ID, so each "to" person
        // gets a separate answer. It is only set when editable, so a read-only field has a source
        // but no target.
        fBuilder.setTargetPath(ClientPaths.BOPI_PATH.
            extendPath("/ACTION/answers$currentPageAnswers/ans",
                relDomain.getName(), toPersonID));
      }

      // The select reads its current value from the service result under the person's ID. The same
      // toPersonID also keys the answer path above, so the shown value and the saved answer belong
      // to the same person.
      fBuilder.setSourcePath(IEGRelationshipsRenderer.kPathSIRelationshipXML.
          extendPath(toPersonID));

      // A blank first entry is offered and no default is preselected, so a relationship the person
      // has not answered shows as empty.
      fBuilder.setParameter("USE_BLANK", "true");

      fBuilder.setParameter("USE_DEFAULT", "false");

      // The configured message is filled with the "from" and "to" names and used as both the label
      // and the relationship title.
      String relationshipTitle =
          PlayerUtils.substituteArgs(relationshipDropdownMessage, getLocale(),
              fromPersonName, toPersonName);

      // Set title parameters
      fBuilder.setParameter("LABEL",
          relationshipTitle);
      fBuilder.setParameter("RELATIONSHIP_TITLE",
          relationshipTitle);

      fBuilder.setDomain(relDomain);

    } catch (DomainException de) {
      de.printStackTrace();
    }

    // In read-only mode the domain is cleared and passed only by name, and a view style renders
    // the value. This replaces the select that the domain would otherwise produce.
    if (readOnly) {
      fBuilder.setDomain(null);
      fBuilder.setParameter("domainName", relationshipTypeDomainName);
      fBuilder.setStyle(rContext
          .getStyle("ieg-view-relationship-type"));
    }
    Component inputField = fBuilder.getComponent();
    DocumentFragment fragment =
        relationshipSelectDiv.getOwnerDocument().createDocumentFragment();
    rContext.render(inputField, fragment, rContract.createSubcontract());

    relationshipSelectDiv.appendChild(fragment);
    relationshipCell.appendChild(relationshipSelectDiv);
    itemRow.appendChild(relationshipCell);

    addRelationshipMandatoryContainer(true, doc, relationshipCell, itemRow,
        rContext);
  }

  /**
   * Adds one table cell to itemRow only when areRelationshipsMandatory is set. isMandatory decides
   * whether that cell holds the indicator or stays empty as a spacer.
   */
  private void addRelationshipMandatoryContainer(boolean isMandatory,
      Document doc, Element relationshipCell, Element itemRow,
      RendererContext rContext) throws DataAccessException, ClientException {

    if (areRelationshipsMandatory) {

      Element mandatoryRelationshipTD = doc.createElement("td");
      mandatoryRelationshipTD.setAttribute("class", "mandatoryRelationshipTD");

      // Create a div to hold the mandatory indicator
      Element mandatoryDiv = doc.createElement("div");
      mandatoryDiv.setAttribute("class", "mandatoryRelationshipDiv");
      mandatoryRelationshipTD.appendChild(mandatoryDiv);

      // Add the mandatory indicator
      if (isMandatory) {
        Element mandatorySpan = PlayerUtils.addMandatoryIndicator(
            relationshipCell.getOwnerDocument(), rContext, this,
            getLocale(), false, false);

        mandatoryDiv.appendChild(mandatorySpan);
      }

      itemRow.appendChild(mandatoryRelationshipTD);

    }
  }

  /**
   * Reverses order of entries in the array provided, in place.
   *
   * @param entries
   *          Array of items to be reversed
   */
  public static <T> void reverseEntries(T[] entries) {
    int i = 0, j = entries.length - 1;

    while (i < j) {
      T rev = entries[i];
      entries[i] = entries[j];
      entries[j] = rev;
      i++;
      j--;
    }
  }

  /**
   * Renders the appropriate "Clusters" defined underneath the Relationships
   * page (container).
   *
   * @param container
   *          Container component - Clusters
   * @param parentDiv
   *          The DIV to which the clusters are appended to
   * @param rendererContext
   *          The clusters renderer context
   * @param rendererContract
   *          The clusters renderer contract
   * @param personId
   *          Referenced person ID
   * @param readOnly
   *          read only value
   *
   * @throws norvora.util.common.path.DataAccessException
   *           Data access exception
   * @throws norvora.util.common.plugin.PlugInException
   *           PlugInException
   * @throws ClientException
   *           ClientException
   */
  private void renderClusters(Component container, Element parentDiv,
      RendererContext rendererContext, RendererContract rendererContract,
      String personId, boolean readOnly)
      throws ClientException, DataAccessException, PlugInException {
    // Create a new doc fragment to store the rendered clusters
    DocumentFragment clusterFrag =
        parentDiv.getOwnerDocument().createDocumentFragment();

    // Only child containers are treated as clusters; any other component is skipped. Each cluster
    // is copied without its children, and then each child is copied with this person's index
    // applied, so the shared page model is not changed between people.
    for (Component cluster : ((Container) container).getComponents()) {
      // Skip components that are not clusters
      if (!(cluster instanceof Container)) {
        continue;
      }
      Container componentCopy = (Container) cluster;
      ContainerBuilder b = ComponentBuilderFactory.createClusterBuilder();
      b.copyShallow(componentCopy);

      // The read-only flag is passed down to each copied cluster, so its contents follow the
      // page's mode.
      if (readOnly) {
        b.setParameter("read-only", "true");
      }
      for (Component c : ((Container) componentCopy).getComponents()) {
        // Copy and replace the ${index} properties appearing in the cluster
        // path with the belongs-to ID
        b.add(rendererContext.copyAndApplyIndex(c, personId));

      }
      // Render the modified cluster
      rendererContext.render(b.getComponent(), clusterFrag, rendererContract.
          createSubcontract());

    }
    // Apply the document fragment to the parent div
    parentDiv.appendChild(clusterFrag);
  }

  /**
   * Renders the page text defined underneath the Relationships page.
   *
   * @param doc
   *          Document
   *
   * @param component
   *          Relationships Page Component
   * @param fragment
   *          Element the page text is appended to
   * @param rendererContext
   *          The pagetext renderer context
   * @param rendererContract
   *          The pagetext renderer contract
   *
   * @throws norvora.util.common.path.DataAccessException
   *           Data access exception
   * @throws norvora.util.common.plugin.PlugInException
   *           PlugInException
   * @throws ClientException
   *           ClientException
   */
  private void renderPageText(Document doc, Component component,
      Element fragment, RendererContext rendererContext,
      RendererContract rendererContract)
      throws ClientException, DataAccessException, PlugInException {

    Element relPageText = doc.createElement("div");
    relPageText.setAttribute("class", "cluster relationshipPageText");

    DocumentFragment htmlFragment =
        relPageText.getOwnerDocument().createDocumentFragment();

    // Only the first child that is not a container is rendered as page text, and the loop stops
    // there. If there is no such child, the div is added empty.
    for (Component comp : ((Container) component).getComponents()) {
      if (!(comp instanceof Container)) {
        rendererContext.render(comp, htmlFragment, rendererContract.
            createSubcontract());
        break;
      }
    }

    relPageText.appendChild(htmlFragment);

    fragment.appendChild(relPageText);
  }

}
