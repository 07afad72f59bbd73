/*
 * Renders a field by handing a copy of it, with LABEL and TOOLTIP passed through
 * PlayerUtils.unpackText, to a local plug-in named "delegate". render builds the copy with a
 * FieldBuilder and renders it into the caller's fragment and contract. acceptConfiguration checks
 * up front that the delegate is a DomainRenderer.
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
import norvora.util.common.plugin.PlugIn;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

/**
 * Wraps another renderer as a delegate and calls this delegate with the label
 * and the tooltip translated.
 */
public class IEGTextTranslationEditRenderer
  extends AbstractEditRenderer {

  /** Name of the local plugin that does the delegate rendering. */
  private static final String kDelegatePlugIn = "delegate";

  /**
   * {@inheritDoc}
   */
  @Override
  public void render(Field field, DocumentFragment fragment,
    RendererContext context, RendererContract contract)
      throws ClientException, DataAccessException, PlugInException {

    FieldBuilder fb = ComponentBuilderFactory.createFieldBuilder();

    String label =
      (String) field.getParameters().get("LABEL");

    String tooltip = (String) field.getParameters().get("TOOLTIP");

    // Copying first and then overriding keeps the other parameters; a LABEL or TOOLTIP that is
    // null stays as copied.
    fb.copy(field);

    if (label != null) {
      fb.setParameter("LABEL",
        PlayerUtils.unpackText(label, context, getLocale()));
    }

    if (tooltip != null) {
      fb.setParameter("TOOLTIP",
        PlayerUtils.unpackText(tooltip, context, getLocale()));
    }

    Field translatedField = (Field) fb.getComponent();

    DomainRenderer delegate =
      (DomainRenderer) getLocalPlugIn(kDelegatePlugIn);

    // If the delegate rejects the translated field, nothing is rendered and a PlugInException
    // names this class, the plug-in name and the delegate's class.
    if (delegate.acceptData(translatedField)) {
      delegate.render(translatedField, fragment, context, contract);
    } else {
      throw new PlugInException(-121804,
        new String[] { this.getClass().getName(), kDelegatePlugIn,
          delegate.getClass().getName() });
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptConfiguration() throws PlugInException {

    boolean acceptable = super.acceptConfiguration();

    // Also check the delegate is a DomainRenderer
    PlugIn plugIn = getLocalPlugIn(kDelegatePlugIn);

    // The type check only runs when the superclass accepted the configuration; a delegate that is
    // not a DomainRenderer makes this throw rather than return false.
    if (acceptable && !(plugIn instanceof DomainRenderer)) {
      throw new PlugInException(-121528,
        new String[] { this.getClass().getName(), "edit-renderer",
          kDelegatePlugIn });
    }

    return acceptable;
  }
}
