package norvora.ieg.test.player.custom;

import norvora.ieg.player.IEGCustomOutputRenderer;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Extends the household summary with a second section listing Income entities, or a localised "no
 * income" message when the entity data has none.
 */
public class IEGSamplePersonIncomeCustomRenderer
  extends IEGCustomOutputRenderer {

  private static final String kPropConfigResource = "config-resource";

  private static final String kHouseholdImage = "household.png";

  private static final String kCustomRendererHouseholdTitleProp =
    "CustomHousehold.Title";

  private static final String kCustomRendererDefaultHouseholdTitleProp =
    "CustomHouseholdDefault.Title";

  private static final String kPersonEntity = "Person";

  private static final String kIncomeImage = "oth_income.png";

  private static final String kCustomRendererIncomeTitleProp =
    "CustomIncome.Title";

  private static final String kCustomRendererNoIncomeTitleProp =
    "CustomNoIncome.Title";

  private static final String kIncomeEntity = "Income";

  private static final String kCustomRendererIsPrimaryPersonProp =
    "CustomHouseholdIsPrimary.Title";

  @Override
  public void render(Component component, DocumentFragment fragmentDocument,
    RendererContext rendererContext, RendererContract rendererContract)
    throws ClientException, DataAccessException, PlugInException {

    // The renderer contract is not used; all output is built from the component, the fragment and
    // the renderer context.
    this.renderCustomOutput(component, fragmentDocument, rendererContext);

  }

  private void renderCustomOutput(Component component,
    DocumentFragment fragmentDocument, RendererContext rendererContext)
    throws ClientException, DataAccessException, PlugInException {

    // Elements have to be created by the fragment's owner document so they can be appended to the
    // fragment.
    Document doc = fragmentDocument.getOwnerDocument();

    String customOutputClass = "customOutput";
    String customOutputContentClass = "customOutputContent";
    String customOutputImageClass = "customOutputImage";

    // CSS styles for various elements
    String customOutputDivStyle =
      "text-align: center;" + "margin-top: 5px;" + "margin-bottom: 5px;"
        + "border-width: 3px;" + "border-style: solid;" + "border-color: blue;"
        + "border-image: initial;" + "padding: 10px;"
        + "background-color: palegoldenrod;";

    String contentStyle = "margin-right: 15px;"
      + "display: inline-block;" + "vertical-align: top;";

    String titleStyle = "text-align: left;" + "font-size: 15px;"
      + "font-style: normal;" + "margin: 0px;" + "padding: 5px;";

    String imageDivStyle = "display: inline-block;"
      + "vertical-align: top;" + "padding: 20px 5px 5px 5px;";

    // div to hold all content of this custom output
    Element customOutputDiv = doc.createElement("div");
    customOutputDiv.setAttribute("class", customOutputClass);
    customOutputDiv.setAttribute("style", customOutputDivStyle);

    // a div to hold text information of the custom output
    Element customOutputHouseholdContentDiv = doc.createElement("div");
    customOutputHouseholdContentDiv.setAttribute("class",
      customOutputContentClass);
    customOutputHouseholdContentDiv.setAttribute("style", contentStyle);

    // get the title to this section.
    // Title text would typically be a localised string
    Element customOutputHouseholdTitle = doc.createElement("h2");
    customOutputHouseholdTitle.setAttribute("style", titleStyle);

    // The default title stays in place unless a primary person with a non-empty last name later
    // replaces it.
    String householdTitle = getLocalizedText(component, rendererContext,
      kCustomRendererDefaultHouseholdTitleProp, new ArrayList<String>());
    // set the title text
    customOutputHouseholdTitle.setTextContent(householdTitle);

    // div to hold house hold image
    Element customOutputHouseholdImageDiv = doc.createElement("div");
    customOutputHouseholdImageDiv.setAttribute("class",
      customOutputImageClass);
    customOutputHouseholdImageDiv.setAttribute("style", imageDivStyle);

    // get the image from the resource store
    // household display image is a localised image
    Element customOutputHouseholdImage = doc.createElement("img");
    customOutputHouseholdImage.setAttribute("src",
      getLocalizedImageFromResourceStore(kHouseholdImage, rendererContext));
    customOutputHouseholdImageDiv.appendChild(customOutputHouseholdImage);

    // add title to the content
    customOutputHouseholdContentDiv.appendChild(customOutputHouseholdTitle);

    // Set only when an Income node is rendered, so the fallback message appears exactly when there
    // are none.
    boolean doesIncomeElementsExist = false;
    // div to hold all Income sections
    Element customOutputIncomeContentDiv = doc.createElement("div");
    customOutputIncomeContentDiv.setAttribute("class",
      customOutputContentClass);
    customOutputIncomeContentDiv.setAttribute("style", contentStyle);

    // title for Income section
    Element customOutputIncomeTitle = doc.createElement("h2");
    // The income title is fixed at creation and, unlike the household title, is never changed
    // afterwards.
    String incomeTitle = getLocalizedText(component, rendererContext,
      kCustomRendererIncomeTitleProp, new ArrayList<String>());
    customOutputIncomeTitle.setTextContent(incomeTitle);
    customOutputIncomeTitle.setAttribute("style", titleStyle);

    // div to hold Income sections Image
    Element customOutputIncomeImageDiv = doc.createElement("div");
    customOutputIncomeImageDiv.setAttribute("class", customOutputImageClass);

    // Income image localised image
    Element customOutputIncomeImage = doc.createElement("img");
    customOutputIncomeImage.setAttribute("src",
      getLocalizedImageFromResourceStore(kIncomeImage, rendererContext));
    customOutputIncomeImageDiv.setAttribute("style", imageDivStyle);
    customOutputIncomeImageDiv.appendChild(customOutputIncomeImage);

    customOutputIncomeContentDiv.appendChild(customOutputIncomeTitle);

    // List of `Person` entity attributes to display
    List<String> personAttributeNames = new ArrayList<String>();
    personAttributeNames.add("firstName");
    personAttributeNames.add("middleName");
    personAttributeNames.add("lastName");
    personAttributeNames.add("dateOfBirth");
    personAttributeNames.add("gender");
    personAttributeNames.add("isPrimary");

    // List of `Income` entity attributes to display
    List<String> incomeAttributeNames = new ArrayList<String>();
    incomeAttributeNames.add("type");
    incomeAttributeNames.add("amount");

    // Person and Income nodes can arrive interleaved; each goes into its own section in the order
    // received, and other node names are ignored.
    List<Node> nodeList = getEntityXMLData(component, rendererContext);

    for (Node node : nodeList) {

      if (node.getNodeName().equals(kPersonEntity)) {

        NamedNodeMap nodeMap = node.getAttributes();

        // process and retrieve `Person` entity attributes from the node map
        Element element =
          processPersonDetails(personAttributeNames, nodeMap, fragmentDocument,
            rendererContext, component, customOutputHouseholdTitle);

        // add the `Person` entity details to the content
        customOutputHouseholdContentDiv.appendChild(element);

      } else if (node.getNodeName().equals(kIncomeEntity)) {

        NamedNodeMap nodeMap = node.getAttributes();

        // process and retrieve `Income` entity attributes from the
        // node map
        Element element = processIncomeDetails(incomeAttributeNames,
          nodeMap, fragmentDocument);

        doesIncomeElementsExist = true;

        // add the `Income` entity details to the content
        customOutputIncomeContentDiv.appendChild(element);
      }
    }

    // If element `Income` wasn't found add text on page to indicate this.
    if (!doesIncomeElementsExist) {

      String incomeDivStyle = "text-align: left;" + "padding: 2px 0px;";
      String incomeSpanStyle =
        "font-size: 13px;" + "font-style: normal;" + "font-weight: 400;"
          + "color: green;" + "padding: 2px 5px;";
      // Create a section holding the localised no income text

      Element noIncomeEntitiesDiv = doc.createElement("div");
      noIncomeEntitiesDiv.setAttribute("style", incomeDivStyle);

      Element noIncomeEntitiesSpan = doc.createElement("span");
      noIncomeEntitiesSpan.setAttribute("style", incomeSpanStyle);
      String noIncomeTitle = getLocalizedText(component, rendererContext,
        kCustomRendererNoIncomeTitleProp, new ArrayList<String>());
      noIncomeEntitiesSpan.setTextContent(noIncomeTitle);
      noIncomeEntitiesDiv.appendChild(noIncomeEntitiesSpan);

      customOutputIncomeContentDiv.appendChild(noIncomeEntitiesDiv);
    }

    // add household image and content to the output div
    customOutputDiv.appendChild(customOutputHouseholdImageDiv);
    customOutputDiv.appendChild(customOutputHouseholdContentDiv);

    // add details if Income section exists
    // else it adds a text
    customOutputDiv.appendChild(customOutputIncomeImageDiv);
    customOutputDiv.appendChild(customOutputIncomeContentDiv);

    // add custom output to the frame fragment document
    fragmentDocument.appendChild(customOutputDiv);

  }

  /**
   * Builds one div holding a single text line for a person, and as a side effect may reset the
   * household title. Missing or empty attributes leave blanks between the fixed separators.
   */
  private Element processPersonDetails(List<String> personAttributeNames,
    NamedNodeMap nodeMap, DocumentFragment fragmentDocument,
    RendererContext rendererContext, Component component,
    Element customOutputHouseholdTitle)
    throws ClientException, DataAccessException {

    Document doc = fragmentDocument.getOwnerDocument();

    // Create custom output HTML elements
    Element personDiv = doc.createElement("div");
    Element personSpan = doc.createElement("span");

    String isPrimary = "true";
    String personDivStyle = "text-align: left;" + "padding: 2px 0px;";
    String personSpanStyle =
      "font-size: 13px;" + "font-style: normal;" + "font-weight: 400;"
        + "color: green;" + "padding: 2px 5px;";

    String personDetails = "";

    String firstName = "";
    String middleName = "";
    String lastName = "";
    String dob = "";
    String gender = "";

    // localised label for the primary person indicator
    String isPrimaryString = getLocalizedText(component, rendererContext,
      kCustomRendererIsPrimaryPersonProp, new ArrayList<String>());

    // Process the attributes
    // of the entity node
    for (int i = 0; i < personAttributeNames.size(); i++) {
      // An attribute missing from the node gives null, which every branch checks before reading
      // its value.
      Node attribute = nodeMap.getNamedItem(personAttributeNames.get(i));

      if (personAttributeNames.get(i).equals("firstName")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          // First and middle names carry a trailing space so the joined name reads "Ann Marie
          // Smith".
          firstName = attribute.getNodeValue() + " ";
        }
      } else if (personAttributeNames.get(i).equals("middleName")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          middleName = attribute.getNodeValue() + " ";
        }
      } else if (personAttributeNames.get(i).equals("lastName")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          lastName = lastName.concat(attribute.getNodeValue());
        }
      } else if (personAttributeNames.get(i).equals("dateOfBirth")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          dob = getLocalizedDateString(attribute.getNodeValue());
        }
      } else if (personAttributeNames.get(i).equals("gender")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          String code = attribute.getNodeValue();
          // Gender is stored as a code and shown as its description from the IEG_GENDER code
          // table.
          gender = getLocalizedCodeTableItemValue("IEG_GENDER", code,
            rendererContext);
        }
      } else if (personAttributeNames.get(i).equals("isPrimary")) {

        if (attribute != null) {

          // prepare is primary text
          // check if user is primary
          // add is primary text to primary person
          if (!attribute.getNodeValue().isEmpty()) {
            // Any non-empty value is appended as its localised boolean text, so non-primary people
            // also carry the label with the "false" wording.
            isPrimaryString = isPrimaryString.concat(" "
              + getLocalizedBooleanString(rendererContext,
                attribute.getNodeValue()));
          }

          // Add primary person's LastName to Household title
          // output text in rendererContext language
          if (attribute.getNodeValue().equals("true")) {
            if (nodeMap.getNamedItem("lastName") != null) {

              Node primaryLastName = nodeMap.getNamedItem("lastName");
              if (primaryLastName.getNodeValue() != null
                || !primaryLastName.getNodeValue().isEmpty()) {

                // This inner check is what keeps an empty last name out of the title.
                if (!primaryLastName.getNodeValue().isEmpty()) {
                  List<String> listOfPrimaryNameString = new ArrayList<String>();
                  // Add family name to the name of the household
                  // The format for this is defined
                  // in the localised text bundle

                  // household lastname
                  listOfPrimaryNameString.add(primaryLastName.getNodeValue());
                  // The last name is the single argument to the localised title pattern.
                  String householdTitle =
                    getLocalizedText(component, rendererContext,
                      kCustomRendererHouseholdTitleProp,
                      listOfPrimaryNameString);
                  customOutputHouseholdTitle.setTextContent(householdTitle);
                }
              }
            }
          }
        }
      }
    }

    // combine the person attributes into a line of text
    personDetails =
      firstName + middleName + lastName + ", " + dob + ", " + gender + ". "
        + isPrimaryString;

    // Set custom output content
    personSpan.setTextContent(personDetails);
    personSpan.setAttribute("style", personSpanStyle);

    // Add custom output content to a section
    personDiv.setAttribute("style", personDivStyle);
    personDiv.appendChild(personSpan);

    return personDiv;

  }

  /**
   * Builds one line per income as "type: amount", for example "Wages: " followed by the amount
   * formatted as money. A missing type leaves only the amount, and a missing amount leaves only
   * "type: ".
   */
  private Element processIncomeDetails(List<String> incomeAttributeNames,
    NamedNodeMap nodeMap, DocumentFragment fragmentDocument) {

    Document doc = fragmentDocument.getOwnerDocument();
    // Create custom output elements
    Element incomeDiv = doc.createElement("div");
    Element incomeSpan = doc.createElement("span");

    String incomeDivStyle = "text-align: left;" + "padding: 2px 0px;";
    String incomeSpanStyle =
      "font-size: 13px;" + "font-style: normal;" + "font-weight: 400;"
        + "color: green;" + "padding: 2px 5px;";

    String incomeDetails = "";
    // Process the attributes of the entity node
    for (int i = 0; i < incomeAttributeNames.size(); i++) {
      Node attribute = nodeMap.getNamedItem(incomeAttributeNames.get(i));

      if (incomeAttributeNames.get(i).equals("type")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          // The type value is shown exactly as stored, without any code-table lookup.
          incomeDetails =
            incomeDetails.concat(attribute.getNodeValue() + ": ");
        }
      } else if (incomeAttributeNames.get(i).equals("amount")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          // The amount is formatted as money in the user's locale before it is appended.
          String amount = getLocalizedMoneyString(
            attribute.getNodeValue());
          incomeDetails = incomeDetails.concat(amount);
        }
      }
    }
    // Set custom output content
    incomeSpan.setTextContent(incomeDetails);
    incomeSpan.setAttribute("style", incomeSpanStyle);

    // Add custom output content to a section
    incomeDiv.setAttribute("style", incomeDivStyle);
    incomeDiv.appendChild(incomeSpan);
    return incomeDiv;
  }

  @Override
  public boolean acceptConfiguration() throws PlugInException {

    // The plug-in is rejected unless the parent class accepts it and the "config-resource"
    // property is set.
    return super.acceptConfiguration() && getProperty(kPropConfigResource) != null;
  }

}
