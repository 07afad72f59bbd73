package norvora.ieg.player.internal;

import norvora.ieg.player.HelpUtility;
import norvora.ieg.player.IEGPropertyName;
import norvora.ieg.player.PlayerUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.plugin.ClientPlugInException;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessSecurityException;
import norvora.util.common.plugin.PlugInException;
import norvora.util.dom.html2.HTMLUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Lays out containers in HTML. Read-only field data is rendered as inline
 * text inside a div rather than in table cells, so that it can wrap; other
 * content is laid out in a table.
 */

public class InlineLayoutRenderer extends AbstractComponentRenderer {

  /**
   * Maximum width of a container.
   */
  private static final int kMaxWidth = 97;

  /**
   * Tag used to replace read only fields that do not have a value when
   * printing.
   */
  public static final String kNoValueMarker = "o3nv";

  /**
   * Constant used to define the name for the cluster id parameter.
   */
  private static final String kParamClusterID = "clusterID";

  /**
   * Renders a container within a table.
   *
   * @param component
   * The component.
   * @param fragment
   * The context within which the component is being rendered.
   * @param context
   * The RendererContext.
   * @param contract
   * The RendererContract.
   */
  @Override
  public void
    render(Component component, DocumentFragment fragment,
      RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    // The cast assumes acceptData has already run, since acceptData refuses any data that is not a
    // Container.
    Container container = (Container) component;
    boolean isExternal = PlayerUtils.isExternalStyle(context, this);

    // Next we check if the container needs to take up a fixed width
    String containerWidth =
      (String) container.getParameters().get("WIDTH");

    // Render components
    renderComponents(container, container.getComponents(), fragment, context,
      contract, containerWidth, isExternal);
  }

  /**
   * Calculates the number of fields contained within a container.
   *
   * @param containerComponents
   * List of components contained in the container.
   *
   * @return A count of fields in containerComponents.
   */
  private int getNumberOfFields(List<Component> containerComponents) {

    // Only Field instances are counted, so dividers and other non-field components take no share
    // of the automatic width.
    int numFields = 0;

    for (Component c : containerComponents) {

      if (c instanceof Field) {
        numFields = numFields + 1;
      }
    }
    return numFields;
  }

  /**
   * Calculates whether any components under the container have their WIDTH
   * parameter set or not.
   *
   * @param container
   * The container to check for components.
   *
   * @return A $true$ if the (sub-component) WIDTH is set, $false$ otherwise.
   */
  private boolean hasAnyComponentWidthSet(Container container) {

    boolean hasAnyComponentWidthSet = false;

    // Iterates the container itself rather than the components list, so one child with WIDTH set
    // turns off automatic widths for every field.
    for (Component component : container) {
      if (component.getParameters()
        .get("WIDTH") != null) {
        hasAnyComponentWidthSet = true;
        break;
      }
    }
    return hasAnyComponentWidthSet;
  }

  /**
   * Method called to render a container and its child components within a
   * table.
   *
   * @param container
   * The container containing the components that need rendering.
   * @param components
   * The list of components contained within the container.
   * @param fragment
   * The context within which the component is being rendered.
   * @param context
   * The RendererContext.
   * @param contract
   * The RendererContract.
   * @param containerWidth
   * The width of the container.
   * @param isExternal
   * If $true$, it is the external user; $false$ otherwise.
   */
  private void
    renderComponents(Container container, List<Component> components,
      DocumentFragment fragment, RendererContext context,
      RendererContract contract, String containerWidth, boolean isExternal)
      throws ClientException, DataAccessException, PlugInException {

    Element containerElement = null;
    int componentAutoWidth = 0;
    boolean hasReadOnlyContent = false;

    // Do we have any read-only fields in this container?
    readOnlyTest: for (Component component : components) {
      // Boolean.valueOf is true only for a case-insensitive "true"; a missing or null parameter
      // counts as not read-only.
      if (Boolean
        .valueOf((String) component.getParameters().get(("read-only")))) {
        hasReadOnlyContent = true;
        // One read-only child is enough to switch the whole container to a div, and every child is
        // then appended to it instead of to the table.
        containerElement =
          fragment.getOwnerDocument().createElement("div");
        containerElement.setAttribute("class", "container");
        break readOnlyTest;
      }
    }

    // The nested tables are always built, but they are discarded when hasReadOnlyContent is true;
    // only the help cell or sizing cell of the outer row depends on them.
    Element parentTable =
      fragment.getOwnerDocument().createElement("table");
    Element parentTr =
      fragment.getOwnerDocument().createElement("tr");
    Element containerTable =
      fragment.getOwnerDocument().createElement("table");
    Element containerTr =
      fragment.getOwnerDocument().createElement("tr");
    Element containerTd =
      fragment.getOwnerDocument().createElement("td");

    parentTable.setAttribute("role", "presentation");
    containerTable.setAttribute("role",
      "presentation");

    parentTable.appendChild(parentTr);
    parentTr.appendChild(containerTd);
    containerTd.appendChild(containerTable);
    containerTable.appendChild(containerTr);

    parentTable.setAttribute("class",
      "field-level-help-table borderCollapseContainer");

    containerTable.setAttribute("class",
      "field-level-help-table borderCollapseContainer");

    containerTd.setAttribute("class", "containerField");

    // WIDTH is used as a percentage string without checking it; later lines parse it with
    // Integer.valueOf, so a non-integer value throws NumberFormatException there.
    if (containerWidth != null) {
      containerTd.setAttribute("style", "width: " + containerWidth + "%;");
    }

    boolean hasAnyComponentWidthSet = hasAnyComponentWidthSet(container);

    // Calculate the default width for the component if no WIDTH has been
    // defined for any of its components. Then calculate the cell
    // width dividing the total table width by the number of fields.
    if (!hasAnyComponentWidthSet) {
      // Get the components that are inside the container. Only the visual field
      // components are considered.
      int numComponents = getNumberOfFields(container.getComponents());
      if (numComponents > 0) {
        // Integer division leaves a remainder unused: with 3 fields each gets 32%, 96% in total,
        // below kMaxWidth of 97.
        componentAutoWidth = kMaxWidth / numComponents;
      }
    }

    // These two flags decide where separators go: a space between consecutive read-only fields and
    // an empty spacer cell between consecutive table components.
    boolean previousComponentIsReadOnlyField = false;
    boolean isFirstComponent = true;

    Iterator<Component> iter = components.iterator();

    while (iter.hasNext()) {

      // Render each component in turn

      Component subComponent = iter.next();
      boolean readOnly = Boolean
        .valueOf((String) subComponent.getParameters().get(("read-only")));

      if (readOnly) {
        // Value needs to be rendered as non-table content
        if (subComponent instanceof Field) {
          // Get the field value and render directly - if needed add space
          // delimiter
          Field field = (Field) subComponent;

          // Separates adjacent read-only values so their text does not run together.
          if (!isFirstComponent && previousComponentIsReadOnlyField) {
            HTMLUtils.appendTextNode(containerElement, " ");
          }

          // Read its current value from the viewer's data accessor. If the
          // user has no access to the underlying data, a
          // DataAccessSecurityException is thrown, so it must be handled
          String fieldValue;
          // The cluster ID parameter extends the binding's source path; the lookup is done per
          // field at render time.
          try {
            fieldValue =
              context.getDataAccessor().get(field.getBinding()
                .getSourcePath().extendPath(
                  (String) field.getParameters().get(kParamClusterID)));
          } catch (DataAccessSecurityException e) {
            // Where the user may not see the data, a localized "not viewable" text is shown in
            // place of the value.
            fieldValue =
              context.getDataAccessor().get(
                "/text/cdej/Field.Not.Viewable");

          }
          // If the field value contains a new line, no text is rendered
          if (fieldValue.indexOf("\n") == -1) {
            // A blank value writes the marker comment and a non-breaking space to the outer
            // fragment, not to containerElement, so it lands ahead of the div when the div is
            // appended at the end.
            if (fieldValue.trim().length() == 0) {
              HTMLUtils.appendComment(fragment, kNoValueMarker);
              HTMLUtils.appendNbsp(fragment);
            } else {
              HTMLUtils.appendTextNode(containerElement, fieldValue);
            }
          }
          // Read-only children that are not fields still reset the flag, so no space is added
          // after them.
          previousComponentIsReadOnlyField = true;
        } else {
          previousComponentIsReadOnlyField = false;
        }
      } else {
        // Value needs to be inserted into a table cell

        if (!isFirstComponent && !previousComponentIsReadOnlyField) {
          // The spacer cell goes into containerTr even when the container is rendered as a div;
          // that row is then never output.
          Element spacingTd =
            fragment.getOwnerDocument().createElement("td");
          containerTr.appendChild(spacingTd);
          HTMLUtils.appendTextNode(spacingTd, " ");
        }

        Element subComponentElement;
        // Inside the inline div, table cells would be invalid, so spans are used.
        if (hasReadOnlyContent) {
          subComponentElement =
            fragment.getOwnerDocument().createElement("span");
        } else {
          subComponentElement =
            fragment.getOwnerDocument().createElement("td");
        }

        // Set its width for components other than "separators"
        if (subComponent instanceof Field) {
          if (!hasAnyComponentWidthSet) {
            subComponentElement
              .setAttribute("style", "width:" + componentAutoWidth + "%");
          } else {
            // Where any child has WIDTH set, a field without one gets "width:null%".
            subComponentElement.setAttribute("style", "width:"
              + (String) subComponent.getParameters().get(
                "WIDTH") + "%");

          }
          subComponentElement.setAttribute("class",
            "field-level-help-cell");
        } else {
          subComponentElement.setAttribute("class", "divider");
        }
        // Render the component in the new element

        DocumentFragment subComponentContent =
          fragment.getOwnerDocument().createDocumentFragment();
        if (subComponent instanceof Field) {
          Field field = (Field) subComponent;
          // The field is copied and given WIDTH 100 so that it fills the cell whose width was set
          // above; the original component is left as it was.
          FieldBuilder fBuilder = ComponentBuilderFactory.createFieldBuilder();
          fBuilder.copy(field);
          fBuilder.setParameter("WIDTH", "100");

          subComponent = fBuilder.getComponent();
        }
        // The child is rendered into a separate fragment so it can be wrapped in the span or cell
        // before being attached.
        context.render(subComponent, subComponentContent,
          contract.createSubcontract());

        subComponentElement.appendChild(subComponentContent);
        if (hasReadOnlyContent) {

          containerElement.appendChild(subComponentElement);
        } else {
          containerTr.appendChild(subComponentElement);
        }
        previousComponentIsReadOnlyField = false;
      }
      isFirstComponent = false;
    }

    // When the container definition has the show-container-help boolean
    // parameter as $true$, show the help icon

    boolean showContainerHelp =
      "true".equalsIgnoreCase((String) container.getParameters().get(
        "show-container-help"));
    if (showContainerHelp) {

      // The random integer only needs to make the dialog ID differ between help dialogs on one
      // page; two containers can still draw the same value.
      Random randomGenerator = new Random();
      int idCounter = randomGenerator.nextInt();
      String dialogID = "dialogHelp-" + idCounter;

      String containerTitle =
        PlayerUtils.getAliasText(container, context, this.getLocale());
      String moreInfoTitleText;
      // Where the container has no title, the generic more-information text is used; otherwise the
      // title is substituted into the contextual text.
      if (containerTitle.equals("")) {
        moreInfoTitleText =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_MORE_INFO_DESC_PROP, context, this);
      } else {
        moreInfoTitleText =
          PlayerUtils
            .substituteArgs(
              PlayerUtils.getConfigurationProperty(
                IEGPropertyName.PROP_MORE_INFO_DESC_WITH_CONTEXT_PROP,
                context, this),
              this.getLocale(), containerTitle.trim());
      }
      // Create an html anchor element node for help icon
      Element helpIcon =
        HelpUtility.createHelpIcon(fragment.getOwnerDocument(), dialogID, null,
          moreInfoTitleText, isExternal, context, this);
      helpIcon.setAttribute("class",
        "containerHelp openHelpLink");

      DocumentFragment helpFragment = null;

      ContainerBuilder containerBuilder =
        ComponentBuilderFactory.createContainerBuilder();
      // The help content is rendered from a copy that carries the dialog ID, so the original
      // container's parameters are not changed.
      containerBuilder.copy(container);
      containerBuilder.setParameter("help-link", dialogID);
      containerBuilder
        .setParameter("isDialogHelp", "true");

      helpFragment = fragment.getOwnerDocument().createDocumentFragment();

      HelpUtility
        .renderHelp(
          containerBuilder.getComponent(),
          helpFragment,
          context,
          this,
          contract,
          IEGPropertyName.PROP_POLICY_LABEL,
          IEGPropertyName.PROP_POLICY_DESC,
          IEGPropertyName.PROP_LEGISLATION_LABEL,
          IEGPropertyName.PROP_LEGISLATION_DESC,
          IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP,
          // parameter for close button text
          IEGPropertyName.PROP_CLOSE_HELP_LINK_TITLE,
          IEGPropertyName.PROP_HELP_PANEL_CLOSE,
          // no more info text will be passed in as we are just rendering the
          // help text itself
          null, isExternal);

      // The help div and icon share dialogID, which links the icon to its dialog.
      Element helpDiv =
        HelpUtility.createHelpDiv(fragment.getOwnerDocument(),
          helpFragment, dialogID, isExternal);
      helpDiv.setAttribute("help-link", dialogID);
      helpDiv.setAttribute("isDialogHelp", "true");

      // Create a table cell node for help icon
      Element helpTd =
        fragment.getOwnerDocument().createElement("td");
      helpTd.appendChild(helpDiv);
      helpTd.appendChild(helpIcon);
      helpTd.setAttribute("class", "field-level-help-last-cell");
      if (containerWidth != null) {
        // The help cell takes the rest of the row: WIDTH 70 gives this cell 30%.
        Integer helpFieldWidth = 100 - Integer.valueOf(containerWidth);
        helpTd.setAttribute("style", "width: "
          + Integer.valueOf(helpFieldWidth) + "%;");
      }
      // Append the help icon table cell to the table row
      parentTr.appendChild(helpTd);
    } else if (containerWidth != null) {
      // Without help, an empty cell still fills the rest of the row, so the container keeps its
      // fixed percentage width.
      Element sizingTd =
        fragment.getOwnerDocument().createElement("td");
      Integer sizingTdWidth = 100 - Integer.valueOf(containerWidth);
      sizingTd.setAttribute("style", "width: "
        + Integer.valueOf(sizingTdWidth) + "%;");
      // Append the sizing table cell to the table row
      parentTr.appendChild(sizingTd);
    }

    if (hasReadOnlyContent) {
      // Render without table markup
      fragment.appendChild(containerElement);
    } else {
      // Sub components were all rendered within table cells, so the
      // surrounding table is rendered around them.
      fragment.appendChild(parentTable);
    }
  }

  /**
   * @param data
   * The data to be checked.
   *
   * @throws PlugInException
   * if the data given is not a container with at least one component.
   *
   * @return true if and only if the data given is valid.
   */
  @Override
  public boolean acceptData(Object data) throws PlugInException {

    boolean acceptable = super.acceptData(data);

    // The super check runs first; data it rejects returns false rather than throwing.
    if (acceptable
      && (!Container.class.isAssignableFrom(data.getClass()) || (((Container) data)
        .getComponents().size() == 0))) {
      // A Container with no components, or a non-container, is an error, not a quiet rejection.
      throw new ClientPlugInException(
        -121802,
        new String[] {
          this
            .getClass().getName()
        });
    }

    return acceptable;
  }

}
