/*
 * Renders a date as three dropdowns by letting a delegate renderer build them and then adjusting
 * the result. render copies the field with its LABEL unpacked as the title, picks the
 * "delegate-external" or "delegate" plug-in by style, and renders into a separate fragment. It
 * then finds the Day, Month and Year select elements through ids required from the contract and
 * adds disabled, internal-id, initial-value and change handling to each. The result moves into the
 * caller's fragment, inside a help cell when help is shown or allowed, and WIDTH is applied last.
 */
package norvora.ieg.player.internal;

import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.domain.render.DomainRenderer;
import norvora.util.client.domain.render.edit.AbstractEditRenderer;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IEGThreeFieldDateEditRenderer
  extends AbstractEditRenderer {

  /**
   * XPathFactory is not guaranteed to be thread-safe, so each thread gets its own instance,
   * created on first use.
   */
  private static final ThreadLocal<XPathFactory> kXPathFactoryContainer =
    new ThreadLocal<XPathFactory>() {

      @Override
      protected XPathFactory initialValue() {
        return XPathFactory.newInstance();
      }
    };

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    boolean showFieldHelp = "true".equalsIgnoreCase(
      (String) field.getParameters().get("show-field-help"));

    boolean allowForHelp = "true".equalsIgnoreCase(
      (String) field.getParameters().get("allow-for-help"));

    FieldBuilder fb = ComponentBuilderFactory.createFieldBuilder();

    fb.copy(field);

    // Unpack the text in the label
    String label =
      (String) field.getParameters().get("LABEL");

    label = PlayerUtils.unpackText(label, context, getLocale());

    fb.setTitle(label);

    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    String delegate = (isExternal ? "delegate-external" : "delegate");

    // Rendering into a separate fragment lets the dropdowns be found by XPath before they are
    // placed.
    DocumentFragment delegateFragment =
      fragment.getOwnerDocument().createDocumentFragment();

    DomainRenderer delegateRenderer =
      (DomainRenderer) getLocalPlugIn(delegate);

    delegateRenderer.render(fb.getComponent(), delegateFragment, context,
      contract);

    // The delegate must have provided ids under the names "Day", "Month" and "Year" on the
    // contract.
    Element dayNode =
      getSelectNodeByID(contract, "Day", delegateFragment); //$NON-NLS-1$
    Element monthNode =
      getSelectNodeByID(contract, "Month", delegateFragment); //$NON-NLS-1$
    Element yearNode =
      getSelectNodeByID(contract, "Year", delegateFragment); //$NON-NLS-1$

    // Each dropdown gets the same disabled flag and internal id from the date field, plus its own
    // initial value.
    addDynamicReadOnlyBehaviour(field, dayNode, monthNode, yearNode, isExternal);
    addOnChange(field, dayNode, monthNode, yearNode, isExternal);

    // Appending a DocumentFragment moves its children, so delegateFragment is left empty in either
    // branch.
    if (!showFieldHelp && !allowForHelp){
      fragment.appendChild(delegateFragment);
    } else{
      Element td = fragment.getOwnerDocument().createElement("td");
      td.setAttribute("class", "field-level-help-cell");
      fragment.appendChild(td);
      td.appendChild(delegateFragment);
    }

    // Implement the WIDTH parameter
    addWidth(field, (Element) fragment.getFirstChild());
  }

  /**
   * Finds the select element whose id the contract provides for the given
   * name.
   */
  private Element getSelectNodeByID(RendererContract contract,
      String id, DocumentFragment document) throws ClientException {
    // The contract maps a logical name such as "Day" to the element id the delegate used.
    String nodeID =
      contract.require(id);

    NodeList nodeList = null;

    try {
      XPath path =
        kXPathFactoryContainer.get().newXPath();
      // The id is placed inside single quotes; a matching select anywhere in the fragment is
      // found, and the first in document order is returned.
      XPathExpression expr =
        path.compile("//select[@id='" + nodeID + "']");
      Object result =
        expr.evaluate(document, XPathConstants.NODESET);

      nodeList =
        (NodeList) result;
    } catch (XPathExpressionException e) {
      // On an expression error the trace is printed and null is returned, the same as when nothing
      // matches.
      e.printStackTrace();
    }

    if (nodeList == null || nodeList.getLength() < 1) {
      return null;
    } else {
      return (Element) nodeList.item(0);
    }
  }

  /**
   * Adds the read-only attributes to the day, month and year dropdowns.
   */
  private void addDynamicReadOnlyBehaviour(Field dateField, Element dayNode,
      Element monthNode, Element yearNode, boolean isExternal) {
    addDynamicReadOnlyBehaviourForOneDropdown(dateField, dayNode, isExternal);
    addDynamicReadOnlyBehaviourForOneDropdown(dateField, monthNode, isExternal);
    addDynamicReadOnlyBehaviourForOneDropdown(dateField, yearNode, isExternal);
  }


  /**
   * Adds the disabled, internal id and initial value attributes to one
   * dropdown.
   */
  private void addDynamicReadOnlyBehaviourForOneDropdown(Field dateField,
      Element node, boolean isExternal) {

    // The flag is true only for "true" ignoring case; a missing parameter leaves the dropdown
    // enabled.
    boolean disabled = "true".equalsIgnoreCase((String) dateField
        .getParameters().get("disabled"));

    if (disabled) {
      node.setAttribute("disabled", "disabled");
    }

    String internalID = (String) dateField
        .getParameters().get("internal-ID");

    if (internalID != null && internalID.length() > 0) {
      node.setAttribute("data-ieg-internalid", internalID);
    }

    // Records which option was selected when the page was rendered.
    node.setAttribute("data-ieg-initialvalue",
        getPreselectedIndex(node, isExternal));
  }


  /**
   * Returns the value (external style) or the index of the selected option.
   */
  private String getPreselectedIndex(Element node, boolean isExternal){
    // Non-external style reports the option index, defaulting to "0"; external style reports the
    // option value, defaulting to null. The loop starts at child 1, so with index 2 marked
    // selected the result is "2", and the first child is never checked.
    String preselectedIndex = isExternal ? null : "0";

    NodeList options = node.getChildNodes();

    for (int i = 1; i < options.getLength(); i++) {
      Element option = (Element) options.item(i);

      if(option.hasAttribute("selected")){
        if (isExternal){
          return option.getAttribute("value");
        } else {
          return Integer.toString(i);
        }
      }
    }

    return preselectedIndex;

  }

  /**
   * Adds the change handling to the day, month and year dropdowns.
   */
  private void addOnChange(Field dateField, Element dayNode, Element monthNode,
      Element yearNode, boolean isExternal) {
    addOnChangeForOneDropdown(dateField, dayNode, isExternal);
    addOnChangeForOneDropdown(dateField, monthNode, isExternal);
    addOnChangeForOneDropdown(dateField, yearNode, isExternal);
  }


  /**
   * Adds the change handling to one dropdown.
   */
  private void addOnChangeForOneDropdown(Field dateField, Element node, boolean isExternal) {

    // Non-external style gets the shared script attributes; external style only copies
    // ONCHANGE_ACTION into an onChange attribute, and sets nothing when it is missing.
    if (!isExternal){
      setScriptAttributes(node, dateField);
    } else{
      String onChangeAction = (String) dateField.getParameters()
      .get("ONCHANGE_ACTION");
      
      if (onChangeAction != null) {
        node.setAttribute("onChange", onChangeAction);
      }
    }
  }


  /**
   * Sets the WIDTH parameter as a percentage style on the element.
   */
  private void addWidth(Field field, Element node) {
    // Applied to the fragment's first child, which is the help td when help is used; WIDTH is read
    // as a percentage, so "30" gives "width:30%", and no style is set when it is absent.
    String strWidth =
      (String) field.getParameters().get("WIDTH");

    if (strWidth != null) {
      node.setAttribute("style", "width:" + strWidth + "%");
    }
  }

}
