/*
 * Stand-in for the host web framework's renderer context (the framework is not to be had).
 */
package norvora.util.client.view;

import java.util.Locale;

import norvora.util.client.domain.ClientDomain;
import norvora.util.client.model.Component;
import norvora.util.client.model.Field;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.plugin.PlugInException;

import org.w3c.dom.DocumentFragment;

public interface RendererContext {

  DataAccessor getDataAccessor();

  ClientDomain getDomain(String name) throws DomainException;

  Style getStyle(String name) throws PlugInException;

  /**
   * Registers an input for the field's target path (extended by the extra path, if any) and
   * returns the input's ID, which is also its name.
   */
  String addFormItem(Field field, String label, String extraPath, boolean mandatory);

  String addFormItem(Field field, String label, String extraPath);

  /** The value to show in the field's input: what the user last posted for it, else its data. */
  String getFormItemInitialValue(Field field, boolean useDefault, String extraPath)
      throws DataAccessException;

  /** A copy of the component whose paths take the index in their first empty "[]". */
  Component copyAndApplyIndex(Component component, String index);

  String getApplicationResourceURI(String name, Locale locale);

  /** The URI of a template resource filled from a property resource. */
  String getApplicationResourceURI(String template, String propertiesResource, Locale locale);

  void includeScriptURIs(String type, String[] uris);

  void includeScripts(String type, String[] scripts);

  /** Renders the component by its style, or a field by its domain. */
  void render(Component component, DocumentFragment fragment, RendererContract contract);
}
