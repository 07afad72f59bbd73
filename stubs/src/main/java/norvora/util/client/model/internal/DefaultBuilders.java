/*
 * Stand-in for the host web framework's component builders (the framework is not to be had).
 */
package norvora.util.client.model.internal;

import java.util.ArrayList;
import java.util.List;

import norvora.util.client.model.Component;
import norvora.util.client.model.ComponentBuilder;
import norvora.util.client.model.Container;
import norvora.util.client.model.ContainerBuilder;
import norvora.util.client.model.Field;
import norvora.util.client.model.FieldBuilder;
import norvora.util.client.view.Style;
import norvora.util.common.domain.Domain;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;

public final class DefaultBuilders {

  private DefaultBuilders() {
  }

  /** What every builder holds. */
  private abstract static class Base<T extends Component> implements ComponentBuilder<T> {

    private final DefaultComponent values = new DefaultComponent();

    Path sourcePath;

    Path targetPath;

    Domain domain;

    List<Component> components = new ArrayList<Component>();

    /** A new component holding the builder's values. */
    <C extends DefaultComponent> C fill(C component) {
      component.id = values.id;
      component.name = values.name;
      component.title = values.title;
      component.description = values.description;
      component.helpText = values.helpText;
      component.parameters.putAll(values.parameters);
      component.style = values.style;
      component.userObject = values.userObject;
      return component;
    }

    void copyValues(Component component) {
      values.id = component.getID();
      values.name = component.getName();
      values.title = component.getTitle();
      values.description = component.getDescription();
      values.helpText = component.getHelpText();
      values.parameters.clear();
      values.parameters.putAll(component.getParameters());
      values.style = component.getStyle();
      values.userObject = component.getUserObject();
    }

    public void copy(Component component) {
      copyValues(component);
      if (component instanceof Field) {
        Field field = (Field) component;
        domain = field.getDomain();
        sourcePath = field.getBinding().getSourcePath();
        targetPath = field.getBinding().getTargetPath();
      }
      if (component instanceof Container) {
        components = new ArrayList<Component>(((Container) component).getComponents());
      }
    }

    public void setID(String id) {
      values.id = id;
    }

    public void setName(String name) {
      values.name = name;
    }

    public void setTitle(String title) {
      values.title = title;
    }

    public void setDescription(String description) {
      values.description = description;
    }

    public void setHelpText(String helpText) {
      values.helpText = helpText;
    }

    public void setParameter(String name, String value) {
      values.parameters.put(name, value);
    }

    public void setStyle(Style style) {
      values.style = style;
    }

    public void setUserObject(Object userObject) {
      values.userObject = userObject;
    }

    public void setTargetPath(String... steps) {
      targetPath = new DefaultPath(steps);
    }
  }

  /** Builds plain components. */
  public static final class Plain extends Base<Component> {

    public Component getComponent() {
      return fill(new DefaultComponent());
    }
  }

  /** Builds fields. */
  public static final class Fields extends Base<Field> implements FieldBuilder {

    public Field getComponent() {
      DefaultField field = fill(new DefaultField());
      field.domain = domain;
      field.sourcePath = sourcePath;
      field.targetPath = targetPath;
      return field;
    }

    public void setDomain(Domain fieldDomain) {
      domain = fieldDomain;
    }

    public void setSourcePath(Path path) {
      sourcePath = path;
    }

    public void setTargetPath(Path path) {
      targetPath = path;
    }
  }

  /** Builds containers. */
  public static final class Containers extends Base<Container> implements ContainerBuilder {

    public Container getComponent() {
      DefaultContainer container = fill(new DefaultContainer());
      container.components.addAll(components);
      return container;
    }

    public void add(Component component) {
      components.add(component);
    }

    public void copyShallow(Container container) {
      copyValues(container);
      components = new ArrayList<Component>();
    }
  }
}
