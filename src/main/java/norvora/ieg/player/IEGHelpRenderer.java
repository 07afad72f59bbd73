/*
 * Renders the help control for a component by working out whether the external rendering style
 * applies and passing it, with a fixed set of IEG property names for policy, legislation, cluster
 * help and help-panel closing, to the shared HelpUtility.renderHelp routine.
 */
package norvora.ieg.player;

import norvora.util.client.ClientException;
import norvora.util.client.model.Component;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

/**
 * Renders the Help control with IEG (cluster) specific properties.
 *
 */
public class IEGHelpRenderer extends AbstractComponentRenderer {

  /**
   * {@inheritDoc}
   */

  @Override
  public void render(Component component,
    DocumentFragment parent,
    RendererContext renderContext,
    RendererContract contract) throws ClientException, DataAccessException, PlugInException {

    // The external-style flag is computed once here and handed to renderHelp as its final
    // argument.
    boolean isExternal = PlayerUtils.isExternalStyle(renderContext, this);

    // The property names are positional arguments, so their order must match the parameter order
    // of renderHelp.
    HelpUtility.renderHelp(component, parent, renderContext, this, contract, IEGPropertyName.PROP_POLICY_LABEL,
      IEGPropertyName.PROP_POLICY_DESC, IEGPropertyName.PROP_LEGISLATION_LABEL,
      IEGPropertyName.PROP_LEGISLATION_DESC, IEGPropertyName.PROP_COMPILE_CLUSTER_HELP_PROP,
      IEGPropertyName.PROP_CLOSE_HELP_LINK_TITLE, IEGPropertyName.PROP_HELP_PANEL_CLOSE, null, isExternal);
  }

}
