package norvora.ieg.player;

import norvora.util.client.BidiUtils;
import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.model.Container;
import norvora.util.client.model.internal.DefaultContainer;
import norvora.util.client.model.internal.DefaultField;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.AbstractPlugIn;
import norvora.util.common.plugin.PlugInException;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Static helpers that build the HTML for IEG help: inline collapsible help, help dialogs, help
 * buttons and the dialog container div. The class has no state. Every element it creates comes
 * from the owner document that is passed in, so the results can be appended to that document.
 */
public final class HelpUtility {

  private final static String kParamHelpLink = "help-link";

  private final static String kParamIsDialogHelp = "isDialogHelp";

  // Page parameter for page level policy.
  private final static String kParamPolicy = "policy";

  // Page parameter for page level legislation
  private final static String kParamLegislation = "legislation";

  private final static String kClassHelpDiv =
    "helpDiv bhv-collapsible ifScript-hide";

  private final static String kClassHelpDivDialog = "helpDivDialog";

  private final static String kClassHelpDescriptionText =
    "helpDescriptionText";

  private final static String kClassHelpDescriptionTextDialog =
    "helpDescriptionTextDialog";

  private final static String kClassCloseLinkDiv =
    "closeLinkDiv needsScript-hide-block";

  private final static String kClassCloseHelpLink = "closeHelpLink bhv-close";

  private final static String kClassHelpFieldHeading = "helpFieldHeading";

  private final static String kClassHelpFieldHeadingDialog =
    "helpFieldHeadingDialog";

  private final static String kRoleColumnHeader = "columnheader";

  private final static String kClassPolicyQuestionLink =
    "policyQuestionLink";

  private final static String kClassPolicyQuestionLinkDefault =
    "policyQuestionLinkDefault";

  private final static String kClassDialogPolicy = "dialogPolicy";

  private final static String kClassLegislationQuestionLink =
    "legislationQuestionLink";

  private final static String kClassLegislationQuestionLinkDefault =
    "legislationQuestionLinkDefault";

  private final static String kClassDialogLegislation = "dialogLegislation";

  private final static String kClassCloseLinkDivDialog = "closeLinkDivDialog";

  private final static String kClassCloseHelpLinkDialog =
    "closeHelpLinkDialog";

  private final static String kClassOpenHelpLink =
    "openHelpLink openHelpLinkDisplayField";

  private final static String kClassHidden = "hidden";

  private final static String kClassHiddenHelpDialog = "hiddenHelpDialog";

  private final static String kHrefValue = "#";

  private final static String kHelpPageBehaviour = "collapsibleHelp";

  private final static String kTargetBlank = "_blank";

  private final static String kHelpAnchorPrefix = "helpAnchor_";

  private final static String kDojoTypeInternalHelpDiv = "norvora/IEGTooltip";

  private final static String kDojoTypeExternalHelpDiv =
    "idx/widget/HoverHelpTooltip";

  private final static String kDataDojoInternalPropsHelpDiv =
    "draggable:false,closable:true";

  private final static String kDataDojoExternalPropsHelpDiv =
    "forceFocus:true";

  private final static String kStyleHelpDiv =
    "text-align: left; position:relative; display:none";

  private final static String kElementListName = "list";

  private final static String kConnectIDString = "connectId:['";

  private final static String kCloseSquareBrackets = "']";

  /**
   * The private constructor means the class is never instantiated.
   */
  private HelpUtility() {
  }

  /**
   * Entry point for a component's help. It appends at most one help div to the fragment. Help text
   * and links come from the component itself and, when cluster help is compiled, from its child
   * fields.
   */
  @SuppressWarnings("boxing")
  public static void renderHelp(final Component component,
    DocumentFragment fragment, final RendererContext context,
    final AbstractPlugIn renderer,
    final RendererContract contract,
    final IEGPropertyName policyLabelProp,
    final IEGPropertyName policyDescProp,
    final IEGPropertyName legLabelProp,
    final IEGPropertyName legDescProp,
    final IEGPropertyName compileClusterHelpProp,
    final IEGPropertyName closeHelpLinkTitleProp,
    final IEGPropertyName helpPanelCloseProp, String rowHelpTitle,
    boolean isExternal)
    throws ClientException, DataAccessException, PlugInException {

    // The help text is looked up once here and reused below. An alias text for the component takes
    // priority over the schema help text.
    String clusterHelp = getHelpText(component, context, renderer
      .getLocale());

    boolean hasHelpText = hasHelpText(component, context, renderer,
      compileClusterHelpProp);

    boolean hasLinks = hasLinks(component);

    // Dialog help is on only when the parameter equals "true", ignoring case. A missing parameter
    // means inline help.
    boolean isDialogHelp =
      "true".equalsIgnoreCase((String) component.getParameters().get(
        kParamIsDialogHelp));

    String dialogID = (String) component.getParameters().get(
      kParamHelpLink);

    boolean havePolicyImageProperties =
      PlayerUtils.havePolicyImageProperties(context, renderer);

    boolean haveLegislationImageProperties =
      PlayerUtils.haveLegislationImageProperties(context, renderer);

    // Nothing is added to the fragment, and no page behaviour is registered, unless the component
    // has help text or links of its own or among its children.
    if (hasHelpText || hasLinks) {

      Document ownerDocument = fragment.getOwnerDocument();

      Element helpDiv = ownerDocument.createElement("div");

      // Add the div.
      if (!isDialogHelp) {
        helpDiv.setAttribute("class", kClassHelpDiv);
      } else {
        helpDiv.setAttribute("class", kClassHelpDivDialog);
      }

      // In dialog mode the component's own text is instead rendered by processHelpDialog or
      // processRowHelp, together with a heading.
      if (hasHelpText && !isDialogHelp) {
        Element clusterHelpPara = ownerDocument.createElement("p");
        clusterHelpPara.setAttribute("class", kClassHelpDescriptionText);
        PlayerUtils.appendRichText(clusterHelpPara, clusterHelp, context,
          contract);
        helpDiv.appendChild(clusterHelpPara);
      }

      if (isDialogHelp) {
        if (component instanceof DefaultField) {
          processHelpDialog(component, renderer, context, contract,
            helpDiv, ownerDocument, havePolicyImageProperties,
            haveLegislationImageProperties, dialogID, policyLabelProp,
            policyDescProp, legLabelProp, legDescProp,
            closeHelpLinkTitleProp, helpPanelCloseProp, isExternal);
        } else if (component instanceof DefaultContainer) {
          // A container named "list" is a table row. Its help takes the row title supplied by the
          // caller instead of a policy or legislation link.
          if (component.getName().equals(kElementListName)) {
            processRowHelp(component, renderer, context, contract,
              helpDiv, ownerDocument, dialogID, closeHelpLinkTitleProp,
              helpPanelCloseProp, rowHelpTitle, isExternal);

          } else {
            processHelpDialog(component, renderer, context, contract,
              helpDiv, ownerDocument, havePolicyImageProperties,
              haveLegislationImageProperties, dialogID, policyLabelProp,
              policyDescProp, legLabelProp, legDescProp,
              closeHelpLinkTitleProp, helpPanelCloseProp, isExternal);
          }

          // In dialog mode, cluster help is added after the component's own help, and only for
          // containers. Field dialogs never compile the help of their siblings.
          if (getCompileClusterHelp(context, renderer,
            compileClusterHelpProp)) {
            processClusterHelp(component, renderer, context, contract,
              helpDiv, ownerDocument, havePolicyImageProperties,
              haveLegislationImageProperties, isDialogHelp, dialogID,
              policyLabelProp, policyDescProp, legLabelProp,
              legDescProp, closeHelpLinkTitleProp, helpPanelCloseProp,
              isExternal, clusterHelp);
          }
        }
      } else if (!isDialogHelp
        && getCompileClusterHelp(context, renderer, compileClusterHelpProp)) {
        processClusterHelp(component, renderer, context, contract,
          helpDiv, ownerDocument, havePolicyImageProperties,
          haveLegislationImageProperties, isDialogHelp, dialogID,
          policyLabelProp, policyDescProp, legLabelProp, legDescProp,
          closeHelpLinkTitleProp, helpPanelCloseProp, isExternal,
          clusterHelp);
      }

      // Inline help gets its close link at the end of the div. Dialog help gets its close link at
      // the top, through renderCloseLink.
      if (!isDialogHelp) {
        // Add the close link.
        Element closeLinkDiv =
          fragment.getOwnerDocument().createElement("div");
        closeLinkDiv.setAttribute("class", kClassCloseLinkDiv);

        Element closeHelpLink =
          fragment.getOwnerDocument().createElement("a");

        closeHelpLink.setAttribute("class", kClassCloseHelpLink);
        closeHelpLink.setAttribute("href", kHrefValue);

        // Only external pages show visible close text. Internal pages show the non-breaking space
        // appended below and rely on the link's title.
        if (isExternal) {
          PlayerUtils.appendText(closeHelpLink,
            PlayerUtils
              .getConfigurationProperty(
                IEGPropertyName.PROP_HELP_LINK_CLOSE_PROP, context,
                renderer));
        }

        String closeHelpTitle =
          PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_CLOSE_TITLE, context, renderer);

        closeHelpLink.setAttribute("title", closeHelpTitle);
        PlayerUtils.appendNbsp(closeHelpLink);
        closeLinkDiv.appendChild(closeHelpLink);

        helpDiv.appendChild(closeLinkDiv);
      }

      fragment.appendChild(helpDiv);

      // The collapsible behaviour is registered only when a help div was actually appended.
      PlayerUtils.addPageBehavior(kHelpPageBehaviour, fragment);
    }
  }

  @SuppressWarnings("boxing")
  private static void processClusterHelp(final Component component,
    final AbstractPlugIn renderer,
    final RendererContext context,
    final RendererContract contract,
    Element helpDiv,
    Document ownerDocument,
    boolean havePolicyImageProperties,
    boolean haveLegislationImageProperties,
    boolean isDialog,
    String dialogID,
    final IEGPropertyName policyLabelProp,
    final IEGPropertyName policyDescProp,
    final IEGPropertyName legLabelProp,
    final IEGPropertyName legDescProp,
    final IEGPropertyName closeHelpLinkTitleProp,
    final IEGPropertyName helpPanelCloseProp,
    boolean isExternal, final String clusterHelp)
    throws PlugInException, DataAccessException, ClientException {

    String policy = null;
    String legislation = null;
    // The caller must pass a container. A field reaching this method would fail the cast.
    Container cluster = (Container) component;

    // These cluster-level values are overwritten by each child before they are used, so the
    // cluster's own policy and legislation links are never rendered here.
    policy =
      PlayerUtils.unpackText((String) cluster.getParameters().get(
        kParamPolicy), context, renderer.getLocale());
    legislation =
      PlayerUtils.unpackText((String) cluster.getParameters().get(
        kParamLegislation), context, renderer.getLocale());

    List<Component> components = cluster.getComponents();
    Iterator<Component> componentsIter = components.iterator();

    while (componentsIter.hasNext()) {

      Object componentObject = componentsIter.next();

      String helpText = null;
      Component question = null;
      // Each question in the cluster.
      if (componentObject instanceof DefaultField) {
        question = (Component) componentObject;
        helpText = getHelpText(question, context, renderer.getLocale());

        // Get policy link for the question/field
        policy =
          PlayerUtils.unpackText((String) question.getParameters().get(
            kParamPolicy), context, renderer.getLocale());
        // Get the legislation link for the question/field
        legislation =
          PlayerUtils.unpackText((String) question.getParameters().get(
            kParamLegislation), context, renderer.getLocale());

        // Child fields are rendered in the order of the schema, each with its own heading, text
        // and links. The row title is null because only list containers use one.
        renderHelp(helpDiv, question, helpText, policy, legislation,
          renderer, context, contract, ownerDocument,
          havePolicyImageProperties, haveLegislationImageProperties,
          isDialog, policyLabelProp, policyDescProp, legLabelProp,
          legDescProp, null, isExternal);

        // There is a row in the cluster.
      } else if (componentObject instanceof DefaultContainer) {

        Container container = (Container) componentObject;

        policy =
          PlayerUtils.unpackText(
            (String) container.getParameters().get(kParamPolicy),
            context, renderer.getLocale());
        legislation =
          PlayerUtils.unpackText((String) container.getParameters().get(
            kParamLegislation), context, renderer.getLocale());

        helpText = getHelpText(container, context, renderer.getLocale());

        // A row container gets its own heading, text and links first. Its direct child fields
        // follow after it, and only one level of nesting is walked.
        renderHelp(helpDiv, container, helpText, policy, legislation,
          renderer, context, contract, ownerDocument,
          havePolicyImageProperties, haveLegislationImageProperties,
          isDialog, policyLabelProp, policyDescProp, legLabelProp,
          legDescProp, null, isExternal);

        List<Component> questions = container.getComponents();
        Iterator<Component> subComponentsIter = questions.iterator();

        // Process each question within the row.
        while (subComponentsIter.hasNext()) {
          Component containerQuestion = subComponentsIter.next();
          // Children of a row that are not fields, such as nested containers, are skipped.
          if (containerQuestion instanceof DefaultField) {
            helpText =
              getHelpText(containerQuestion, context, renderer.getLocale());

            // Get policy link for the question/field
            policy =
              PlayerUtils.unpackText(
                (String) containerQuestion.getParameters().get(
                  kParamPolicy), context, renderer.getLocale());

            // Get the legislation link for the question/field
            legislation =
              PlayerUtils.unpackText(
                (String) containerQuestion.getParameters().get(
                  kParamLegislation), context, renderer.getLocale());

            renderHelp(helpDiv, containerQuestion, helpText, policy,
              legislation, renderer, context, contract, ownerDocument,
              havePolicyImageProperties, haveLegislationImageProperties,
              isDialog, policyLabelProp, policyDescProp, legLabelProp,
              legDescProp, null, isExternal);
          }
        }
      }
    }

  }

  /**
   * Renders one component's own help in dialog form.
   */
  private static void processHelpDialog(final Component component,
    final AbstractPlugIn renderer,
    final RendererContext context,
    final RendererContract contract,
    Element helpDiv,
    Document ownerDocument,
    boolean havePolicyImageProperties,
    boolean haveLegislationImageProperties,
    String dialogID,
    final IEGPropertyName policyLabelProp,
    final IEGPropertyName policyDescProp,
    final IEGPropertyName legLabelProp,
    final IEGPropertyName legDescProp,
    final IEGPropertyName closeHelpLinkTitleProp,
    final IEGPropertyName helpPanelCloseProp,
    boolean isExternal)
    throws PlugInException, DataAccessException, ClientException {

    // External dialogs come from the hover tooltip, which provides its own close, so the close
    // link is added only for internal dialogs. It is placed before the help content so that it
    // appears first.
    if (!isExternal) {
      Element closeLinkDiv =
        renderCloseLink(helpDiv, dialogID, renderer, context,
          closeHelpLinkTitleProp, helpPanelCloseProp);
      helpDiv.appendChild(closeLinkDiv);
    }

    String helpText = null;
    String policy = null;
    String legislation = null;
    helpText = getHelpText(component, context, renderer.getLocale());

    // Get policy link for the question/field
    policy =
      PlayerUtils.unpackText(
        (String) component.getParameters().get(kParamPolicy), context,
        renderer.getLocale());

    // Get the legislation link for the question/field
    legislation =
      PlayerUtils.unpackText(
        (String) component.getParameters().get(kParamLegislation),
        context, renderer.getLocale());

    // This is always rendered in dialog style, with the dialog heading classes and the
    // columnheader role.
    renderHelp(helpDiv, component, helpText, policy, legislation,
      renderer, context, contract, ownerDocument,
      havePolicyImageProperties, haveLegislationImageProperties, true,
      policyLabelProp, policyDescProp, legLabelProp, legDescProp, null,
      isExternal);

  }

  /**
   * Renders help for a table row. The heading is the title given by the caller.
   */
  private static void processRowHelp(final Component component,
    final AbstractPlugIn renderer,
    final RendererContext context,
    final RendererContract contract,
    Element helpDiv,
    Document ownerDocument,
    String dialogID,
    final IEGPropertyName closeHelpLinkTitleProp,
    final IEGPropertyName helpPanelCloseProp,
    String rowHelpTitle,
    boolean isExternal)
    throws PlugInException, DataAccessException, ClientException {

    if (!isExternal) {
      Element closeLinkDiv =
        renderCloseLink(helpDiv, dialogID, renderer, context,
          closeHelpLinkTitleProp, helpPanelCloseProp);
      helpDiv.appendChild(closeLinkDiv);
    }

    String helpText = null;
    helpText = getHelpText(component, context, renderer.getLocale());
    // Row help never has policy or legislation links. It passes null properties and false image
    // flags so that the link code is skipped.
    renderHelp(helpDiv, component, helpText, null, null, renderer,
      context, contract, ownerDocument, false, false, true, null, null,
      null, null, rowHelpTitle, isExternal);
  }

  /**
   * Renders the help text, policy and legislation links for an individual
   * field. This is also used when a help icon has been clicked on an
   * individual row within a table, in which case the supplied row help
   * title is used as the heading.
   *
   * <p>
   * For each field, regardless of whether this is a dialog or not, the
   * following html is generated:
   * </p>
   *
   * <ul compact="compact">
   * <li>Field heading. For example: This is the field heading</li>
   * <li>Help text from the schema. For example: This is some information
   * that could be displayed on the internet</li>
   * <li>Policy link. For example: {Policy}</li>
   * <li>Legislation link. For example: {Legislation}</li>
   * </ul>
   *
   * <h3>Example html snippet</h3>
   *
   * <pre>
   *
   * &lt;div class="helpDiv bhv-collapsible" id="div1157021870084_264391473"&gt;
   * &lt;p tabindex="0" class="helpFieldHeading"&gt;This is the field heading&lt;/p&gt;&lt;p
   * tabindex="0" class="helpDescriptionText"&gt;This is some information about
   * the field that could be displayed on the internet.&lt;/p&gt;&lt;p&gt;&lt;a
   * class="policyQuestionLink" target="_blank"
   * href="#"&gt;policy&lt;/a&gt;&lt;a class="legislationQuestionLink"
   * target="_blank"
   * href="#"&gt;legislation&lt;/a&gt;&lt;br /&gt;&lt;/p&gt;
   * &lt;/div&gt;
   * </pre>
   *
   * <p>
   * The help text is rendered as rich text, for example:
   * </p>
   *
   * <pre>
   * &lt;p tabindex="0" class="helpDescriptionText"&gt;
   * &lt;span class="richTextBold"&gt;This text is in bold&lt;/span&gt;&lt;br /&gt;
   * &lt;span class="richTextItalic"&gt;This text is in italics&lt;/span&gt;
   * &lt;/p&gt;
   * </pre>
   *
   * @param helpDiv
   *        Parent div element.
   * @param component
   *        The current component/field
   * @param helpText
   *        The help text for the component.
   * @param policy
   *        The policy link, a fully qualified link to a document relating
   *        to the current component.
   * @param legislation
   *        The legislation link, a fully qualified link to a document
   *        relating to the current component.
   * @param renderer
   *        The IEG player plug-in.
   * @param context
   *        Renderer context.
   * @param contract
   *        Renderer contract.
   * @param ownerDocument
   *        The main HTML document.
   * @param havePolicyImageProperties
   *        Indicates if the policy property has been defined.
   * @param haveLegislationImageProperties
   *        Indicates if the legislation property has been defined.
   * @param isDialog
   *        True if a help dialog should be generated.
   * @param policyLabelProp
   *        Policy label property.
   * @param policyDescProp
   *        Policy desc property.
   * @param legLabelProp
   *        Legislation label property.
   * @param legDescProp
   *        Legislation desc property.
   * @param rowHelpTitle
   *        Help title of the row
   * @param isExternal
   *        True if the page is launched in an external context.
   * @throws ClientException
   *         If a client exception is encountered during execution.
   * @throws DataAccessException
   *         Data access errors.
   * @throws PlugInException
   *         If a client exception is encountered during execution.
   */
  private static void renderHelp(Element helpDiv,
    final Component component, String helpText, String policy,
    String legislation, final AbstractPlugIn renderer,
    final RendererContext context, final RendererContract contract,
    Document ownerDocument, boolean havePolicyImageProperties,
    boolean haveLegislationImageProperties, boolean isDialog,
    final IEGPropertyName policyLabelProp,
    final IEGPropertyName policyDescProp,
    final IEGPropertyName legLabelProp,
    final IEGPropertyName legDescProp, String rowHelpTitle,
    boolean isExternal)
    throws ClientException, DataAccessException, PlugInException {

    // A heading is written only when there is at least one non-empty item to go under it. A
    // component with none of these leaves helpDiv without a heading.
    if ((helpText != null && helpText.length() > 0)
      || (policy != null && policy.length() > 0)
      || (legislation != null && legislation.length() > 0)) {

      // Add an ARIA attribute to the help panel describing its role.
      helpDiv.setAttribute("aria-label", PlayerUtils
        .getConfigurationProperty(
          IEGPropertyName.PROP_HELP_PANEL_LABEL, context, renderer));

      // Create a field heading.
      String title = getTitle(component, context, renderer.getLocale());

      Element fieldTitlePara = ownerDocument.createElement("p");

      // A tab index of 0 puts the heading in the keyboard tab order so screen-reader users can
      // reach it.
      fieldTitlePara.setAttribute("tabIndex", "0");

      if (!isDialog) {
        fieldTitlePara.setAttribute("class", kClassHelpFieldHeading);
      } else {
        fieldTitlePara
          .setAttribute("class", kClassHelpFieldHeadingDialog);
        fieldTitlePara.setAttribute("role", kRoleColumnHeader);
      }

      if (component.getName() != null
        && component.getName().equals(kElementListName)) {

        // A list row with no title still gets a non-breaking space, so the heading paragraph is
        // never empty.
        if (rowHelpTitle == null || rowHelpTitle.equals("")) {
          PlayerUtils.appendNbsp(fieldTitlePara);
        } else {
          PlayerUtils.appendRichText(fieldTitlePara, rowHelpTitle,
            context, contract);
        }

      } else {
        PlayerUtils.appendRichText(fieldTitlePara, title, context,
          contract);
      }

      helpDiv.appendChild(fieldTitlePara);

    }

    if (helpText != null && helpText.length() > 0) {

      // Help text from the field.
      Element fieldHelpPara = ownerDocument.createElement("p");
      fieldHelpPara.setAttribute("tabIndex", "0");

      if (!isDialog) {
        fieldHelpPara.setAttribute("class", kClassHelpDescriptionText);

      } else {
        fieldHelpPara.setAttribute("class",
          kClassHelpDescriptionTextDialog);
        fieldHelpPara.setAttribute("role", kRoleColumnHeader);
      }
      PlayerUtils
        .appendRichText(fieldHelpPara, helpText, context, contract);

      helpDiv.appendChild(fieldHelpPara);
    }

    // The links paragraph exists only when the component or one of its children has a raw policy
    // or legislation parameter. The link blocks below append to it.
    Element linksPara = null;
    if (hasLinks(component)) {
      linksPara = ownerDocument.createElement("p");
    }

    // Create the links for policies.
    if (policy != null && policy.length() > 0) {

      String policyText =
        PlayerUtils.getConfigurationProperty(policyLabelProp, context,
          renderer);

      Element policyAnchor = ownerDocument.createElement("a");
      policyAnchor.setAttribute("href", policy);
      policyAnchor.setAttribute("target", kTargetBlank);

      // Policy description consists of a description with its arg replaced
      // by the field heading, minus any trailing colon.
      String policyDesc =
        PlayerUtils.substituteArgs(PlayerUtils
          .getConfigurationProperty(policyDescProp, context, renderer),
          renderer.getLocale(), PlayerUtils.stripLastChar(getTitle(
            component, context, renderer.getLocale()), ':'));
      // A title tooltip is added only when the substituted description is non-empty. Markup is
      // stripped because an attribute cannot hold rich text.
      if (policyDesc != null && policyDesc.length() > 0) {
        policyAnchor.setAttribute("title", PlayerUtils
          .stripMarkup(policyDesc));
      }

      if (!isDialog) {
        if (havePolicyImageProperties) {
          policyAnchor.setAttribute("class", kClassPolicyQuestionLink);
        } else {
          policyAnchor.setAttribute("class",
            kClassPolicyQuestionLinkDefault);
        }

      } else {
        if (havePolicyImageProperties) {
          policyAnchor.setAttribute("class", kClassPolicyQuestionLinkDefault
            + " " + kClassDialogPolicy);

        } else {
          policyAnchor.setAttribute("class", kClassPolicyQuestionLinkDefault
            + " " + kClassDialogPolicy);
        }
      }
      PlayerUtils.appendTextNode(policyAnchor, policyText);
      linksPara.appendChild(policyAnchor);

    }

    // Add a link divider if both the policy link and the legislation link
    // should be shown.
    if (policy != null && policy.length() > 0 && legislation != null
      && legislation.length() > 0) {
      // Add a divider between the links.
      Element linkDivider = ownerDocument.createElement("span");
      if (isDialog) {
        linkDivider.setAttribute("class", "dialogLinksDivider linksDivider");
      } else {
        linkDivider.setAttribute("class", "linksDivider");
      }
      // The divider is hidden from assistive technology and kept out of the tab order, because it
      // is only a visual separator.
      linkDivider.setAttribute("aria-hidden", "true");
      linkDivider.setAttribute("tabindex", "-1");

      PlayerUtils.appendRichText(linkDivider, "|", context, contract);

      linksPara.appendChild(linkDivider);
    }

    if (legislation != null && legislation.length() > 0) {

      Element imageAnchor = ownerDocument.createElement("a");
      imageAnchor.setAttribute("href", legislation);
      imageAnchor.setAttribute("target", kTargetBlank);

      if (!isDialog) {
        if (haveLegislationImageProperties) {
          imageAnchor
            .setAttribute("class", kClassLegislationQuestionLink);

        } else {
          imageAnchor.setAttribute("class",
            kClassLegislationQuestionLinkDefault);

        }
      } else {
        if (haveLegislationImageProperties) {
          imageAnchor.setAttribute("class",
            kClassLegislationQuestionLink + " " + kClassDialogLegislation);

        } else {
          imageAnchor.setAttribute("class",
            kClassLegislationQuestionLinkDefault + " "
              + kClassDialogLegislation);

        }
      }

      String legText =
        PlayerUtils.getConfigurationProperty(legLabelProp, context,
          renderer);

      // Legislation description consists of a description with its arg
      // replaced by the field heading, minus any trailing colon.
      String legDesc =
        PlayerUtils.substituteArgs(PlayerUtils
          .getConfigurationProperty(legDescProp, context, renderer),
          renderer.getLocale(), PlayerUtils.stripLastChar(getTitle(
            component, context, renderer.getLocale()), ':'));

      if (legDesc != null && legDesc.length() > 0) {
        imageAnchor
          .setAttribute("title", PlayerUtils.stripMarkup(legDesc));
      }

      PlayerUtils.appendTextNode(imageAnchor, legText);
      linksPara.appendChild(imageAnchor);
    }

    // The links paragraph is closed with a line break and attached only under the same test that
    // created it. This keeps its creation and attachment paired.
    if (hasLinks(component)) {

      Element br = ownerDocument.createElement("br");
      linksPara.appendChild(br);
      helpDiv.appendChild(linksPara);
    }

  }

  /**
   * Indicates if there is any help text for the specified component.
   *
   * @param component
   *        A component from the schema.
   * @param context
   *        Renderer context.
   * @param renderer
   *        The IEG player plug-in.
   * @param compileClusterHelpProp
   *        The compileClusterHelpProp attribute of the help panel.
   *
   * @return True if any help text has been defined.
   * @throws IEGPlayerException
   *         Any exceptions.
   */
  private static boolean hasHelpText(Component component,
    final RendererContext context, final AbstractPlugIn renderer,
    final IEGPropertyName compileClusterHelpProp)
    throws IEGPlayerException {

    boolean result = false;

    // Any non-null help text counts, including an empty string.
    if (component.getHelpText() != null) {
      result = true;
    } else {
      boolean compileClusterHelp =
        getCompileClusterHelp(context, renderer, compileClusterHelpProp);

      // Get a container (cluster) of questions.
      if (compileClusterHelp && component instanceof Container) {

        Container cluster = (Container) component;

        List<Component> questions = cluster.getComponents();
        Iterator<Component> questionsIter = questions.iterator();

        while (questionsIter.hasNext()) {

          Component question = questionsIter.next();

          if (question instanceof DefaultField) {

            String helpText = question.getHelpText();

            if (helpText != null) {
              result = true;
              break;
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Indicates if there are any policy or legislation links defined for the
   * component or, if the component is a container, for any of its child
   * components.
   *
   * @param component
   *        A component from the schema.
   *
   * @return True if any links are defined for the component or cluster of
   *         questions.
   */
  private static boolean hasLinks(final Component component) {

    boolean result = false;

    // Any non-null parameter counts, even one that unpacks to an empty link. Such a component gets
    // an empty links paragraph with only a line break.
    if (component.getParameters().get(kParamPolicy) != null
      || component.getParameters().get(kParamLegislation) != null) {

      result = true;
    } else {

      // Every non-field component is treated as a container, and only its direct children are
      // checked.
      if (!(component instanceof DefaultField)) {

        Container cluster = (Container) component;

        List<Component> questions = cluster.getComponents();
        Iterator<Component> questionsIter = questions.iterator();

        while (questionsIter.hasNext()) {

          Component question = questionsIter.next();

          String policy = (String)question.getParameters().get(kParamPolicy);
          String legislation = (String)question.getParameters().get(kParamLegislation);

          if (policy != null || legislation != null) {
            result = true;
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * @param component
   *        Field component.
   * @param context
   *        Renderer context.
   * @param locale
   *        Current locale.
   *
   * @return Help text
   */
  private static String getHelpText(Component component,
    final RendererContext context, final Locale locale) {

    String aliasHelp = PlayerUtils.getAliasText(component, context, locale);

    // A non-empty alias text replaces the schema help text.
    if (aliasHelp != "") {
      return aliasHelp;
    }
    return PlayerUtils
      .unpackText(component.getHelpText(), context, locale);
  }

  /**
   * @param component
   *        Schema component.
   * @param context
   *        Renderer context.
   * @param locale
   *        The current locale.
   *
   * @return The title text
   */
  private static String getTitle(final Component component,
    final RendererContext context, final Locale locale) {
    return PlayerUtils.unpackText(component.getTitle(), context, locale);
  }

  /**
   * Get the 'compileClusterHelp' attribute from the help panel.
   *
   * @param context
   *        Renderer context.
   * @param renderer
   *        IEG plugin.
   * @param compileClusterHelpProp
   *        The compileClusterHelp attribute of the help panel.
   *
   * @return True if help should be compiled for a cluster (multiple
   *         questions).
   * @throws IEGPlayerException
   *         An exception.
   */
  private static boolean getCompileClusterHelp(
    final RendererContext context, final AbstractPlugIn renderer,
    final IEGPropertyName compileClusterHelpProp)
    throws IEGPlayerException {
    // Cluster help is compiled only when the configured value equals "true", ignoring case. A
    // missing or different value turns it off.
    boolean compileClusterHelp =
      "true".equalsIgnoreCase(PlayerUtils.getConfigurationProperty(
        compileClusterHelpProp, context, renderer));
    return compileClusterHelp;
  }

  /**
   * <p>
   *
   * Renders the close link that will be used to close the help panel if the
   * help content is rendered in a dialog. Note that this is not used in the
   * case of non-dialog help, which renders its own close link.
   *
   * <p>
   * An example of the type of code is shown below:
   *
   * <pre>
   * &lt;div class="closeLinkDivDialog"&gt;
   *
   * &lt;a role="button" class="closeHelpLinkDialog"
   * onclick="require(['ieg/help-behaviour'], function(helpBehaviour)
   * { helpBehaviour.closeHelpDialog('dialogID');});"
   * href="#" title="Close"&gt;&lt;img
   * src="../servlet/resource?r=..." alt=""
   * onmouseover="this.src = '../servlet/resource?r=...';"
   * onmouseout="this.src = '../servlet/resource?r=...';"/&gt;&lt;/a&gt;
   *
   * &lt;/div&gt;
   * </pre>
   *
   *
   * @param helpDiv
   *        Parent div where the close link will be rendered.
   * @param dialogID
   *        The id for the dialog.
   * @param renderer
   *        The IEG renderer.
   * @param context
   *        The renderer context.
   * @param closeHelpLinkTitleProp
   *        Property name for the close help link title text.
   * @param helpPanelCloseProp
   *        Property name for the help panel close text.
   *
   * @throws DataAccessException
   *         Data access errors.
   * @throws ClientException
   *         Any exceptions.
   *
   * @return The printable close link.
   */
  private static Element renderCloseLink(Element helpDiv, String dialogID,
    AbstractPlugIn renderer, RendererContext context,
    IEGPropertyName closeHelpLinkTitleProp,
    IEGPropertyName helpPanelCloseProp)
    throws DataAccessException, ClientException {

    // Add the close link.
    Element closeLinkDiv =
      helpDiv.getOwnerDocument().createElement("div");
    closeLinkDiv.setAttribute("class", kClassCloseLinkDivDialog);

    Element closeHelpLink =
      helpDiv.getOwnerDocument().createElement("a");
    closeHelpLink.setAttribute("role", "button");
    closeHelpLink.setAttribute("class", kClassCloseHelpLinkDialog);

    // The dialog id is written into a single-quoted JavaScript string, so it must not contain a
    // quote. It has to match the id that createHelpDiv gives the dialog div.
    closeHelpLink
      .setAttribute(
        "onclick",
        "require(['ieg/help-behaviour'], function(helpBehaviour) { helpBehaviour.closeHelpDialog('"
          + dialogID + "');});");
    closeHelpLink.setAttribute("href", kHrefValue);

    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(context);

    Element closeButtonImage =
      createCloseButtonImage(closeHelpLink.getOwnerDocument(),
        isHighContrastMode, context, renderer);

    closeHelpLink.appendChild(closeButtonImage);

    String closeHelpTitle =
      PlayerUtils.getConfigurationProperty(closeHelpLinkTitleProp,
        context, renderer);

    // The title set here is replaced by the help-panel close text two steps later, so that close
    // text is what the link ends up showing.
    closeHelpLink.setAttribute("title", closeHelpTitle);

    // Close text.
    String closeText =
      PlayerUtils.getConfigurationProperty(helpPanelCloseProp, context,
        renderer);

    closeHelpLink.setAttribute("title", closeText);
    closeLinkDiv.appendChild(closeHelpLink);

    return closeLinkDiv;
  }

  /**
   * <p>
   *
   * Renders the help icon. Clicking on this icon will launch a help panel
   * containing information that can be viewed by the user.
   *
   * <p>
   *
   * An example of the structure of the generated html is shown below. The
   * <button> element wraps an <img> element whose images are taken from the
   * renderer configuration properties, and a hidden span holding the title
   * text. An aria-label is applied directly to the help icon and is a copy
   * of the help link title.
   *
   * <pre>
   * &lt;button
   * class="openHelpLink openHelpLinkDisplayField"
   * title="Help - Home page"
   * role="button" tabIndex="0"
   * id="helpAnchor_678" type="button"
   * onclick="require(['ieg/help-behaviour'], function(helpBehaviour) { helpBehaviour.showHelpDialog('678', 'helpAnchor_678'); });"
   * aria-label="Help - Home page"&gt;
   *
   * &lt;img
   * src="../servlet/resource?r=..." alt="" role="button"
   * onmouseover="this.src = '../servlet/resource?r=...';"
   * onmousedown="this.src = '../servlet/resource?r=...';"
   * onmouseout="this.src = '../servlet/resource?r=...';"
   * onmouseup="this.src = '../servlet/resource?r=...';"
   * aria-labelledby="helpAnchor_678"/&gt;
   *
   * &lt;span class="hidden"&gt;Help - Home page&lt;/span&gt;
   *
   * &lt;/button&gt;
   * </pre>
   *
   * @param doc
   *        The containing HTML document
   * @param dialogID
   *        The id for the dialog.
   * @param parentID
   *        The ID of the parent element that launched the dialog.
   * @param titleText
   *        The title text to give to the help link.
   * @param isExternal
   *        True if the page is launched in an external context.
   * @param context
   *        The renderer context.
   * @param renderer
   *        The IEG renderer.
   *
   * @throws DataAccessException
   *         Data access errors.
   * @throws ClientException
   *         Any exceptions.
   *
   * @return The printable help link.
   */
  public static Element createHelpIcon(final Document doc,
    final String dialogID, final String parentID,
    final String titleText, boolean isExternal,
    final RendererContext context,
    final AbstractPlugIn renderer)
    throws ClientException, DataAccessException {

    Element helpLink = doc.createElement("button");

    helpLink
      .setAttribute("class", kClassOpenHelpLink);
    helpLink.setAttribute("title", titleText);
    helpLink.setAttribute("role", "button");
    helpLink.setAttribute("tabIndex", "0");

    // The id is built from the same prefix and dialog id that createHelpDiv puts into connectId,
    // so the tooltip widget can find this button. Changing either the prefix or the id format in
    // only one place would leave the tooltip with no button to attach to.
    helpLink.setAttribute("id", kHelpAnchorPrefix + dialogID);
    helpLink.setAttribute("type","button");

    // When the caller gives no parent id, the button's own id is used instead. The onclick script
    // then always receives two non-null ids.
    String localParentID = parentID;
    if (localParentID == null) {
      localParentID = kHelpAnchorPrefix + dialogID;
    }

    if (!isExternal) {
      // Internal pages open the help dialog from the onclick script.
      helpLink
        .setAttribute(
          "onclick",
          "require(['ieg/help-behaviour'], function(helpBehaviour) { helpBehaviour.showHelpDialog('"
            + dialogID + "', '" + localParentID + "'); });");
    } else {
      // External pages rely on the hover tooltip widget instead of a click handler. Returning
      // false stops the href from being followed.
      helpLink.setAttribute("onmouseover",
        "idx.widget.HoverHelpTooltip.defaultPosition=['above']");
      helpLink.setAttribute("onclick", "return false");

    }

    boolean isHighContrastMode = PlayerUtils.isHighContrastMode(context);

    // Check whether the presentation direction is right-to-left.
    boolean isRtl = PlayerUtils.getHtmlPresentationDirection(renderer.getLocale()).equals("rtl");

    Element helpLinkImage =
      createHelpButtonImage(doc, isExternal, isHighContrastMode,
        isRtl, context, renderer);

    // The image takes its accessible name from the button by pointing to the button's id. For that
    // reason the id must be set before this line.
    helpLinkImage.setAttribute("aria-labelledby", helpLink.getAttribute("id"));
    helpLink.setAttribute("aria-label", titleText);

    helpLink.appendChild(helpLinkImage);

    //
    // Add an hidden accessible text alternative that screen readers can
    // find.
    //
    Element span = doc.createElement("span");
    span.setAttribute("class", kClassHidden);

    PlayerUtils.appendText(span, titleText);
    // The bidi style is applied so the hidden title text keeps its own direction inside pages
    // written in either direction.
    BidiUtils.addBTDStyle(span);
    helpLink.appendChild(span);

    return helpLink;
  }

  /**
   * Creates the <img> element for the help link.
   *
   * @param parent
   *        The document used to create the element.
   * @param isExternal
   *        True if the page is launched in an external context.
   * @param isHighContrastMode
   *        High contrast mode switch.
   * @param isRtl
   *        True if the text direction is rtl.
   * @param context
   *        The renderer context.
   * @param renderer
   *        The IEG renderer.
   *
   * @return The image element.
   * @throws IEGPlayerException
   *         Any exceptions.
   */
  public static Element createHelpButtonImage(Document parent,
    boolean isExternal, boolean isHighContrastMode, boolean isRtl,
    final RendererContext context, final AbstractPlugIn renderer)
    throws IEGPlayerException {

    // The array order is fixed: open, then rollover, then click. The mouse handlers below read the
    // images by that position.
    String[] images =
      getHelpButtonImages(isExternal, isHighContrastMode, isRtl, context,
        renderer);

    Element helpLinkImage = parent.createElement("img");
    helpLinkImage.setAttribute("src", images[0]);
    helpLinkImage.setAttribute("alt", "");
    helpLinkImage.setAttribute("role", "button");
    helpLinkImage.setAttribute("onmouseover", "this.src = '" + images[1]
      + "';");
    helpLinkImage.setAttribute("onmousedown", "this.src = '" + images[2]
      + "';");
    // Mouse-out and mouse-up both go back to the open image, so the button only shows the rollover
    // or click image while the pointer is over it or pressed.
    helpLinkImage
      .setAttribute("onmouseout", "this.src = '" + images[0] + "';");
    helpLinkImage.setAttribute("onmouseup", "this.src = '" + images[0]
      + "';");

    return helpLinkImage;
  }

  /**
   * Gets button images according to external mode, high contrast mode and
   * presentation direction.
   *
   * @param isExternal
   *        True if the page is launched in an external context.
   * @param isHighContrastMode
   *        High contrast mode switch.
   * @param isRtl
   *        True if the text direction is rtl.
   * @param context
   *        The renderer context.
   * @param renderer
   *        The IEG renderer.
   *
   * @return An array of three images corresponding to open, rollover and
   *         click images
   * @throws IEGPlayerException
   *         Any exceptions.
   */
  private static String[] getHelpButtonImages(boolean isExternal,
    boolean isHighContrastMode, boolean isRtl,
    final RendererContext context, final AbstractPlugIn renderer)
    throws IEGPlayerException {

    // Every image URL is this servlet prefix followed by a configured resource name. All six
    // arrays are built before the selection below, so every image property is read on each call,
    // whichever set is returned.
    String resourceUrlPrefix = "../servlet/resource?r=";

    String normalExternalImages[] = {
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_EXTERNAL_LINK_IMAGE_OPEN,
              context, renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_EXTERNAL_LINK_IMAGE_ROLL,
              context, renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_EXTERNAL_LINK_IMAGE_CLICK,
              context, renderer)};

    String normalExternalRtlImages[] = {
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_EXTERNAL_LINK_IMAGE_OPEN_RTL,
              context, renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_EXTERNAL_LINK_IMAGE_ROLL_RTL,
              context, renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_EXTERNAL_LINK_IMAGE_CLICK_RTL,
              context, renderer)};

    String normalInternalImages[] = {
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_LINK_IMAGE_OPEN, context,
              renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_LINK_IMAGE_ROLL, context,
              renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_LINK_IMAGE_SELECTED, context,
              renderer)};

    String normalInternalRtlImages[] = {
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_LINK_IMAGE_OPEN_RTL, context,
              renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_LINK_IMAGE_ROLL_RTL, context,
              renderer),
        resourceUrlPrefix
          + PlayerUtils
            .getConfigurationProperty(
              IEGPropertyName.PROP_HELP_LINK_IMAGE_SELECTED_RTL,
              context, renderer)};

    String highContrastImages[] = {
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_OPEN, context,
            renderer),
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_ROLL, context,
            renderer),
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_SELECTED, context,
            renderer)};

    String highContrastRtlImages[] = {
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_OPEN_RTL, context,
            renderer),
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_ROLL_RTL, context,
            renderer),
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_SELECTED_RTL,
            context, renderer)};

    // High-contrast images are chosen only when the page is also external. An internal page in
    // high-contrast mode falls through to the normal internal images.
    if (isHighContrastMode && isExternal) {
      return isRtl ? highContrastRtlImages : highContrastImages;
    }

    if (isRtl) {
      return isExternal ? normalExternalRtlImages
        : normalInternalRtlImages;
    }

    return isExternal ? normalExternalImages : normalInternalImages;
  }

  /**
   * Creates the <img> element for the close help link.
   *
   * @param parent
   *        The document used to create the element.
   * @param isHighContrastMode
   *        High contrast mode switch.
   * @param context
   *        The renderer context.
   * @param renderer
   *        The IEG renderer.
   *
   * @return The image element.
   * @throws IEGPlayerException
   *         Any exceptions.
   */
  private static Element createCloseButtonImage(Document parent,
    boolean isHighContrastMode, final RendererContext context,
    final AbstractPlugIn renderer)
    throws IEGPlayerException {

    // The array order here is close, then rollover. Only these two positions are read.
    String[] images = getCloseButtonImages(isHighContrastMode, context,
      renderer);

    Element closeButtonImage = parent.createElement("img");
    closeButtonImage.setAttribute("src", images[0]);
    closeButtonImage.setAttribute("alt", "");
    closeButtonImage.setAttribute("onmouseover", "this.src = '" + images[1]
      + "';");
    closeButtonImage.setAttribute("onmouseout", "this.src = '" + images[0]
      + "';");

    return closeButtonImage;
  }

  /**
   * Gets close buttons according to high contrast mode.
   *
   * @param isHighContrastMode
   *        High contrast mode switch.
   * @param context
   *        The renderer context.
   * @param renderer
   *        The IEG renderer.
   *
   * @return An array of two images corresponding to close and rollover
   *         images
   * @throws IEGPlayerException
   *         Any exceptions.
   */
  private static String[] getCloseButtonImages(boolean isHighContrastMode,
    final RendererContext context, final AbstractPlugIn renderer)
    throws IEGPlayerException {

    String resourceUrlPrefix = "../servlet/resource?r=";

    String normalInternalImages[] = {
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_DIALOG_HELP_LINK_IMAGE_CLOSE, context,
            renderer),
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_DIALOG_HELP_LINK_IMAGE_CLOSE_ROLL,
            context, renderer)};

    String highContrastImages[] = {
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_CLOSE, context,
            renderer),
        resourceUrlPrefix
          + PlayerUtils.getConfigurationProperty(
            IEGPropertyName.PROP_HELP_LINK_IMAGE_HC_CLOSE_ROLL,
            context, renderer)};

    return isHighContrastMode ? highContrastImages : normalInternalImages;
  }

  /**
   * <p>
   *
   * Create the help div for the help dialog. An example of the generated
   * html is shown below:
   *
   * <pre>
   * &lt;div id="1230031555283_964987592" widgetid="1230031555283_964987592"
   * data-dojo-type="norvora/IEGTooltip"
   * data-dojo-props="draggable:false,closable:true,connectId:['helpAnchor_1230031555283_964987592']"
   * style="text-align: left; position:relative; display:none"
   * class="hiddenHelpDialog"&gt;
   * &lt;p .../&gt;...&lt;/p&gt;
   * &lt;p .../&gt;...&lt;/p&gt;
   * &lt;div&gt;...&lt;/div&gt;
   * &lt;/div&gt;
   * </pre>
   *
   * <p>
   *
   * @param doc
   *        The containing HTML document.
   * @param fieldHelp
   *        The help content for the dialog.
   * @param dialogID
   *        The id for the dialog.
   * @param isExternal
   *        True if the page is launched in an external context.
   *
   * @return The help dialog.
   */
  public static Element createHelpDiv(final Document doc,
    final DocumentFragment fieldHelp, final String dialogID,
    final boolean isExternal) {

    Element helpDiv = doc.createElement("div");

    helpDiv.setAttribute("id", dialogID);
    helpDiv.setAttribute("widgetid", dialogID);

    if (isExternal) {
      helpDiv.setAttribute("data-dojo-type", kDojoTypeExternalHelpDiv);
      // The connectId value is built as connectId:['helpAnchor_<dialogID>'], the same id that
      // createHelpIcon gives the button. For dialog id 678 the props end with
      // connectId:['helpAnchor_678'].
      helpDiv.setAttribute("data-dojo-props",
        kDataDojoExternalPropsHelpDiv + "," + kConnectIDString
          + kHelpAnchorPrefix + dialogID + kCloseSquareBrackets);
    } else {
      helpDiv.setAttribute("data-dojo-type", kDojoTypeInternalHelpDiv);
      // This uses the same connectId construction as the external branch, so both widget types
      // attach to the button that has the same dialog id.
      helpDiv.setAttribute("data-dojo-props",
        kDataDojoInternalPropsHelpDiv + "," + kConnectIDString
          + kHelpAnchorPrefix + dialogID + kCloseSquareBrackets);
    }

    helpDiv.setAttribute("style", kStyleHelpDiv);
    helpDiv.setAttribute("class", kClassHiddenHelpDialog);
    // The fragment's children are moved into the div, which leaves the fragment empty afterwards.
    helpDiv.appendChild(fieldHelp);

    return helpDiv;
  }
}
