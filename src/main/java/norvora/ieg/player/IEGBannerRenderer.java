package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * This class is the HTML renderer for the banner for the IEG
 *
 * Markup
 * <p>
 * <code>
 * <div class="bannerDiv" role="...">
 *  <table role="presentation" class="bannerTable">
 *   <tr>
 *    <td class="logoCell">
 *     <img src="..." alt="..."/>
 *     <span class="system-title">System Name</span>
 *     <span class="application-title">Application Name</span>
 *    </td>
 *    <td class="menuCell">
 *     <span id="buttonItem" class="menuItem menuItemLogout">
 *      <a href="..." title="...">Logout</a>
 *     </span>
 *    </td>
 *   </tr>
 *  </table>
 * </div>
 * </code>
 *
 */
public class IEGBannerRenderer extends AbstractComponentRenderer {

  /**
   * Renders the banner for the IEG
   *
   * @param aComponent The component from which the model data to be rendered is
   *        obtained.
   * @param aFragment The document fragment being created by this render method.
   * @param aRendererContext Meta data for this rendering pass.
   * @param aRendererContract The renderer contract
   * @throws ClientException - general exception.
   * @throws DataAccessException - data exception
   * @throws PlugInException - plug-in exception.
   */
  public void render(final Component aComponent,
    final DocumentFragment aFragment, final RendererContext aRendererContext,
    final RendererContract aRendererContract)
    throws ClientException, DataAccessException, PlugInException {

    // Render the banner
    this.renderBanner(aFragment, aRendererContext);
  }

  /**
   * Creates the markup for the content of the banner - the links, heading etc
   *
   * @param aFragment Document fragment to which a new node gets appended to.
   * @param aRendererContext Renderer context.
   * @throws ClientException - general exception.
   * @throws DataAccessException - data exception
   * @throws PlugInException - plug-in exception.
   */
  private void renderBanner(final DocumentFragment aFragment,
    final RendererContext aRendererContext)
    throws ClientException, DataAccessException, PlugInException {

    final boolean externalApplication =
      PlayerUtils.isExternalStyle(aRendererContext, this);

    // Document to which the table gets appended
    final Document ownerDocument = aFragment.getOwnerDocument();

    // Create the div of the banner.
    Element bannerDiv = ownerDocument.createElement("div");

    // Each call may append one extra class name to the base name. The three calls chain, so the
    // result keeps the earlier suffixes, e.g. "bannerDiv bannerDiv-background-img
    // bannerDiv-border". The order of these calls sets the order of the names in the class
    // attribute.
    String bannerDivClassName =
      PlayerUtils.addExtraCSSNamesForInternal(this, aRendererContext,
        "bannerDiv", "banner_background",
        IEGPropertyName.PROP_BANNERPANEL_BACKGROUND_IMAGE,
        " bannerDiv-background-img");
    bannerDivClassName =
      PlayerUtils.addExtraCSSNamesForInternal(this, aRendererContext,
        bannerDivClassName, "#FFFFFF",
        IEGPropertyName.PROP_BANNERPANEL_BACKGROUND_COLOR,
        " bannerDiv-background-color");
    bannerDivClassName =
      PlayerUtils.addExtraCSSNamesForInternal(this, aRendererContext,
        bannerDivClassName, "#DDDDDD",
        IEGPropertyName.PROP_BANNERPANEL_BORDER_COLOR, " bannerDiv-border");
    bannerDiv.setAttribute("class", bannerDivClassName);
    // The ARIA landmark role for the banner region comes from configuration rather than being
    // fixed here.
    bannerDiv.setAttribute("role", PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_REGION_ROLE_BANNER, aRendererContext, this));

    // Create table within the above div.
    Element bannerTable = ownerDocument.createElement("table");
    // The table is only for layout, so it is given the presentation role to keep assistive
    // technology from announcing it as a data table.
    bannerTable.setAttribute("role", "presentation");
    bannerTable.setAttribute("class", "bannerTable");

    // Create tr of the banner table
    Element row = ownerDocument.createElement("tr");

    // Create cell that contains the logo image, system name and application
    // name.
    Element logoCell = ownerDocument.createElement("td");
    // The text colour class goes on the whole logo cell, so it applies to both the system title
    // and the application title.
    String logoCellClass =
      PlayerUtils.addExtraCSSNamesForInternal(this, aRendererContext,
        "logoCell", "#3276AD", IEGPropertyName.PROP_BANNERPANEL_TEXT_COLOR,
        " logoCell-text");
    logoCell.setAttribute("class", logoCellClass);

    // Logo image
    String imageRef = null;
    // External and internal applications read their logo from different properties; the same alt
    // text property is used for both.
    if (externalApplication) {
      imageRef = PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_LOGO,
        aRendererContext, this);
    } else {
      imageRef = PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_INTERNAL_APP_LOGO, aRendererContext, this);
    }

    // The img element is left out entirely when no logo is configured, so the cell never holds an
    // img without a src.
    if (imageRef != null && !imageRef.equals("")) {
      Element logoImg = ownerDocument.createElement("img");
      logoImg.setAttribute("src",
        aRendererContext.getApplicationResourceURI(imageRef, getLocale()));
      logoImg.setAttribute("alt", PlayerUtils.getConfigurationProperty(
        IEGPropertyName.PROP_LOGO_ALT, aRendererContext, this));
      logoCell.appendChild(logoImg);
    }

    // System Title
    Element systemSpan = ownerDocument.createElement("span");
    // The font weight suffix is added only to the system title; the application title always keeps
    // its plain class.
    String systemSpanClass =
      PlayerUtils.addExtraCSSNamesForInternal(this, aRendererContext,
        "system-title", "bold",
        IEGPropertyName.PROP_BANNERPANEL_TEXT_WEIGHT, " system-title-font");
    systemSpan.setAttribute("class", systemSpanClass);
    PlayerUtils.appendTextNode(systemSpan,
      PlayerUtils.getConfigurationProperty(IEGPropertyName.PROP_SYS_TITLE_PROP,
        aRendererContext, this));

    logoCell.appendChild(systemSpan);

    // Application Title
    Element appSpan = ownerDocument.createElement("span");
    appSpan.setAttribute("class", "application-title");

    PlayerUtils.appendTextNode(appSpan, PlayerUtils.getConfigurationProperty(
      IEGPropertyName.PROP_APP_TITLE_PROP, aRendererContext, this));
    logoCell.appendChild(appSpan);

    row.appendChild(logoCell);

    Element menuCell = ownerDocument.createElement("td");
    menuCell.setAttribute("class", "menuCell");

    // A null result means no button label or URL is configured, or the lookup failed. The menu
    // cell is still added so the row always has two cells.
    Element logoutItem =
      getButtonMenuItem(ownerDocument, aRendererContext);

    if (logoutItem != null) {
      menuCell.appendChild(logoutItem);
    }

    row.appendChild(menuCell);

    // Append the table to the div
    bannerTable.appendChild(row);
    // The row is added to the table before the table is added to the div. The div is added to the
    // fragment last, so callers only ever see the finished banner.
    bannerDiv.appendChild(bannerTable);

    // Append the new nodes to the fragment
    aFragment.appendChild(bannerDiv);

  }

  /**
   * Create HTML element representing the button menu item.
   *
   * @param ownerDocument Element factory
   * @param aRendererContext - renderer context
   * @return Element containing menu item markup
   * @throws IEGPlayerException internal exception
   */
  private Element getButtonMenuItem(final Document ownerDocument,
    final RendererContext aRendererContext) throws IEGPlayerException {

    String buttonMenuText = null;
    String buttonMenuDesc = null;
    String buttonURL = null;
    try {
      buttonMenuText =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_BANNER_BUTTON_LABEL_PROP, aRendererContext,
          this);
      buttonMenuDesc =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_BANNER_BUTTON_DESC_PROP, aRendererContext, this);
      buttonURL =
        PlayerUtils.getConfigurationProperty(
          IEGPropertyName.PROP_BANNER_BUTTON_URL_PROP, aRendererContext, this);
    } catch (Exception e) {
      // Any failure reading the button label, description or URL drops the whole button instead of
      // failing the banner; a null return means the menu cell stays empty.
      return null;
    }

    // No menu items
    if (buttonMenuText == null || buttonMenuText.isEmpty() || buttonURL == null
      || buttonURL.isEmpty()) { return null; }

    Element buttonItem = ownerDocument.createElement("span");
    // The id is fixed, so at most one banner should be rendered per page to keep the id unique.
    buttonItem.setAttribute("id", "buttonItem");

    String menuItemLogoutClass = "menuItem menuItemLogout";

    // If looking up the custom image settings fails, the button still renders with the class names
    // built up to that point, at minimum "menuItem menuItemLogout".
    try {
      menuItemLogoutClass =
        PlayerUtils.addExtraCSSNamesForInternal(this, aRendererContext,
          menuItemLogoutClass, "ieg_logout",
          IEGPropertyName.PROP_BANNERPANEL_BTN_LOGO_IMG,
          " menuItemLogout-custom");
      menuItemLogoutClass =
        PlayerUtils.addExtraCSSNamesForInternal(this, aRendererContext,
          menuItemLogoutClass, "ieg_logout_roll",
          IEGPropertyName.PROP_BANNERPANEL_BTN_LOGO_HOVER_IMG,
          " menuItemLogout-hover-custom");
    } catch (DataAccessException e) {
      // Keep the class names gathered so far
    }

    buttonItem.setAttribute("class", menuItemLogoutClass);
    Element anchor = ownerDocument.createElement("a");
    anchor.setAttribute("href", buttonURL);
    PlayerUtils.appendTextNode(anchor, buttonMenuText);
    // The tooltip is set only when a non-empty description is configured; a missing description
    // does not suppress the button.
    if (buttonMenuDesc != null && buttonMenuDesc.length() > 0) {
      anchor.setAttribute("title", buttonMenuDesc);
    }

    buttonItem.appendChild(anchor);

    return buttonItem;
  }
}
