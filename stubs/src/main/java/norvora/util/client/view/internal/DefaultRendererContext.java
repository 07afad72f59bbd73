/*
 * Stand-in for the host web framework's renderer context (the framework is not to be had): one
 * page's rendering, with the page's new form items and the items of the last post.
 */
package norvora.util.client.view.internal;

import java.util.Locale;

import norvora.omega3.request.RequestUtils;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.render.DomainRenderer;
import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.ComponentBuilderFactory;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.model.FormItem;
import norvora.util.client.model.Page;
import norvora.util.client.model.internal.DefaultDomainsContext;
import norvora.util.client.model.internal.DefaultStylesContext;
import norvora.util.client.model.internal.FormItems;
import norvora.util.client.plugin.ClientPlugInException;
import norvora.util.client.view.AbstractComponentRenderer;
import norvora.util.client.view.RendererContext;
import norvora.util.client.view.RendererContract;
import norvora.util.client.view.RenderingException;
import norvora.util.client.view.Style;
import norvora.util.common.JDEException;
import norvora.util.common.domain.DomainException;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;
import norvora.util.common.plugin.PlugInException;
import norvora.util.common.plugin.PlugInTarget;

import org.w3c.dom.DocumentFragment;

public class DefaultRendererContext implements RendererContext {

  private final Page page;

  private final FormItems formItems;

  private final FormItems oldFormItems;

  private final DataAccessor dataAccessor;

  private final DefaultDomainsContext domains;

  private final DefaultStylesContext styles;

  public DefaultRendererContext(Page page, FormItems formItems, FormItems oldFormItems,
      DataAccessor dataAccessor, DefaultDomainsContext domains, DefaultStylesContext styles) {
    this.page = page;
    this.formItems = formItems;
    this.oldFormItems = oldFormItems;
    this.dataAccessor = dataAccessor;
    this.domains = domains;
    this.styles = styles;
  }

  public DataAccessor getDataAccessor() {
    return dataAccessor;
  }

  public ClientDomain getDomain(String name) throws DomainException {
    return domains.getDomains().getDomain(name);
  }

  public Style getStyle(String name) throws PlugInException {
    return styles.getStyles().getStyle(name, page.getLocale());
  }

  public String addFormItem(Field field, String label, String extraPath, boolean mandatory) {
    return formItems.add(target(field, extraPath), field.getDomain().getName(), label, mandatory);
  }

  public String addFormItem(Field field, String label, String extraPath) {
    return addFormItem(field, label, extraPath,
        "true".equalsIgnoreCase(field.getParameters().get("MANDATORY")));
  }

  public String getFormItemInitialValue(Field field, boolean useDefault, String extraPath)
      throws DataAccessException {
    FormItem posted = field.getBinding().getTargetPath() == null ? null
        : oldFormItems.getFormItem(target(field, extraPath));
    if (posted != null) {
      return posted.getValue() == null ? "" : posted.getValue();
    }
    Path source = field.getBinding().getSourcePath();
    return source == null ? null
        : dataAccessor.get(extraPath == null ? source : source.extendPath(extraPath));
  }

  public Component copyAndApplyIndex(Component component, String index) {
    ComponentBuilder<? extends Component> builder;
    if (component instanceof Field) {
      FieldBuilder fieldBuilder = ComponentBuilderFactory.createFieldBuilder();
      fieldBuilder.copy(component);
      Field field = (Field) component;
      if (field.getBinding().getSourcePath() != null) {
        fieldBuilder.setSourcePath(indexed(field.getBinding().getSourcePath(), index));
      }
      if (field.getBinding().getTargetPath() != null) {
        fieldBuilder.setTargetPath(indexed(field.getBinding().getTargetPath(), index));
      }
      builder = fieldBuilder;
    } else if (component instanceof Container) {
      ContainerBuilder containerBuilder = ComponentBuilderFactory.createContainerBuilder();
      containerBuilder.copyShallow((Container) component);
      for (Component child : (Container) component) {
        containerBuilder.add(copyAndApplyIndex(child, index));
      }
      builder = containerBuilder;
    } else {
      return component;
    }
    return builder.getComponent();
  }

  public String getApplicationResourceURI(String name, Locale locale) {
    return "../servlet/resource?r=" + RequestUtils.escapeURL(name);
  }

  public String getApplicationResourceURI(String template, String propertiesResource,
      Locale locale) {
    return "../servlet/template?pr=" + RequestUtils.escapeURL(propertiesResource) + "&r="
        + RequestUtils.escapeURL(template) + "&l=" + locale;
  }

  public void includeScriptURIs(String type, String[] uris) {
    page.addScriptURIs(uris);
  }

  public void includeScripts(String type, String[] scripts) {
    page.addScripts(type, scripts);
  }

  public void render(Component component, DocumentFragment fragment, RendererContract contract) {
    try {
      if (component.getStyle() != null) {
        AbstractComponentRenderer renderer = (AbstractComponentRenderer) component.getStyle()
            .getPlugIn("component-renderer", PlugInTarget.SELF);
        if (renderer.acceptData(component)) {
          renderer.render(component, fragment, this, contract);
        }
      } else if (component instanceof Field) {
        Field field = (Field) component;
        String purpose = field.getBinding().getTargetPath() != null ? "edit-renderer"
            : "view-renderer";
        DomainRenderer renderer = (DomainRenderer) ((ClientDomain) field.getDomain())
            .getPlugIn(purpose, page.getLocale());
        if (renderer == null) {
          throw new ClientPlugInException(-121521,
              new String[] {field.getDomain().getName(), purpose});
        }
        if (renderer.acceptData(field)) {
          renderer.render(field, fragment, this, contract);
        }
      } else {
        throw new ClientPlugInException(-121522, String.valueOf(component.getID()));
      }
    } catch (JDEException e) {
      throw new RenderingException(e);
    }
  }

  private static Path target(Field field, String extraPath) {
    Path target = field.getBinding().getTargetPath();
    return extraPath == null ? target : target.extendPath(extraPath);
  }

  private static Path indexed(Path path, String index) {
    return path.applyIndex(0, Integer.parseInt(index), true);
  }
}
