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
 * Renders a household summary box for an IEG custom output: a household image beside a title and
 * one line of text per Person entity found in the entity XML data.
 */
public class IEGSampleCustomRenderer extends IEGCustomOutputRenderer {

  private static final String kPropConfigResource = "config-resource";

  private static final String kHouseholdImage = "household.png";

  private static final String kCustomRendererHouseholdTitleProp =
    "CustomHousehold.Title";

  private static final String kCustomRendererDefaultHouseholdTitleProp =
    "CustomHouseholdDefault.Title";

  private static final String kPersonEntity = "Person";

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

    // The title starts as the default household title and is only replaced later if a primary
    // person with a non-empty last name is processed.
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
    // The image source comes from the localised resource store, so the picture can differ by the
    // user's language.
    customOutputHouseholdImage.setAttribute("src",
      getLocalizedImageFromResourceStore(kHouseholdImage, rendererContext));
    customOutputHouseholdImageDiv.appendChild(customOutputHouseholdImage);

    // add title to the content
    customOutputHouseholdContentDiv.appendChild(customOutputHouseholdTitle);

    // List of `Person` entity attributes to display
    List<String> personAttributeNames = new ArrayList<String>();
    personAttributeNames.add("firstName");
    personAttributeNames.add("middleName");
    personAttributeNames.add("lastName");
    personAttributeNames.add("dateOfBirth");
    personAttributeNames.add("gender");
    personAttributeNames.add("isPrimary");

    // Only nodes named "Person" are rendered; any other entity node in the list is silently
    // skipped, and an empty list leaves only the title and image.
    List<Node> nodeList = getEntityXMLData(component, rendererContext);

    for (Node node : nodeList) {

      // Person lines are appended in the order the entity nodes are returned.
      if (node.getNodeName().equals(kPersonEntity)) {

        NamedNodeMap nodeMap = node.getAttributes();

        // process and retrieve `Person` entity attributes from the node map
        Element element =
          processPersonDetails(personAttributeNames, nodeMap, fragmentDocument,
            rendererContext, component, customOutputHouseholdTitle);

        // add the `Person` entity details to the content
        customOutputHouseholdContentDiv.appendChild(element);
      }
    }

    // add household image and content to the output div
    customOutputDiv.appendChild(customOutputHouseholdImageDiv);
    customOutputDiv.appendChild(customOutputHouseholdContentDiv);

    // add custom output to the frame fragment document
    fragmentDocument.appendChild(customOutputDiv);

  }

  /**
   * Builds one div holding a single text line for a person, and as a side effect may reset the
   * household title. Attributes that are missing or empty leave their part blank, so the
   * separators still appear, e.g. ", , . " followed by the label.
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

    // Process the attributes of the entity node
    for (int i = 0; i < personAttributeNames.size(); i++) {
      // An attribute missing from the node gives null, which every branch checks before reading
      // its value.
      Node attribute = nodeMap.getNamedItem(personAttributeNames.get(i));

      if (personAttributeNames.get(i).equals("firstName")) {
        if (attribute != null && !attribute.getNodeValue().isEmpty()) {
          // First and middle names carry a trailing space so that joining them with the last name
          // gives "Ann Marie Smith".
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
          // The raw attribute value is passed through unchanged for date formatting in the user's
          // locale.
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
          // check if user is primary person
          // add is primary tag to primary person
          if (!attribute.getNodeValue().isEmpty()) {
            // Any non-empty value is appended as its localised boolean text, so a non-primary
            // person gets the label followed by the "false" wording.
            isPrimaryString = isPrimaryString.concat(" "
              + getLocalizedBooleanString(rendererContext,
                attribute.getNodeValue()));
          }

          // Add primary person's LastName to Household title output
          // text in rendererContext language
          if (attribute.getNodeValue().equals("true")) {
            if (nodeMap.getNamedItem("lastName") != null) {

              Node primaryLastName = nodeMap.getNamedItem("lastName");
              if (primaryLastName.getNodeValue() != null
                || !primaryLastName.getNodeValue().isEmpty()) {

                // This inner check is what actually keeps an empty last name out of the title.
                if (!primaryLastName.getNodeValue().isEmpty()) {
                  List<String> listOfPrimaryNameString = new ArrayList<String>();
                  // Add family name to the name
                  // of the household
                  // The format for this is
                  // defined
                  // in the localised text
                  // bundle
                  listOfPrimaryNameString.add(primaryLastName.getNodeValue());
                  // The last name is the single argument to the localised title pattern, so its
                  // position and wording come from the text bundle.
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

}
