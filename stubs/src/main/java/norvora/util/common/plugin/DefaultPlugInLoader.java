/*
 * Stand-in for the host web framework's plug-in loader (the framework is not to be had): makes
 * the plug-in from its class, gives it its configuration and locale, and checks that it accepts
 * them.
 */
package norvora.util.common.plugin;

public class DefaultPlugInLoader implements PlugInLoader {

  private final String name;

  private final ClassLoader classLoader;

  public DefaultPlugInLoader(String name, ClassLoader classLoader) {
    this.name = name;
    this.classLoader = classLoader;
  }

  public PlugIn loadPlugIn(String className, String plugInName, PlugInContainer<?> container,
      DefaultPlugInConfiguration configuration, DefaultPlugInContext context)
      throws PlugInException {
    Object made;
    try {
      made = Class.forName(className, true, classLoader).getConstructor().newInstance();
    } catch (ReflectiveOperationException | LinkageError e) {
      throw new PlugInException(-121500, new String[] {name, className, String.valueOf(e)});
    }
    if (made instanceof AbstractPlugIn) {
      AbstractPlugIn plugIn = (AbstractPlugIn) made;
      plugIn.configure(plugInName, configuration, context.getLocale(), classLoader);
      if (!plugIn.acceptConfiguration()) {
        throw new PlugInException(-121501, new String[] {name, className});
      }
    }
    return (PlugIn) made;
  }
}
