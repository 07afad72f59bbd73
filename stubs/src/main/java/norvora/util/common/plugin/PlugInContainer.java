package norvora.util.common.plugin;

public interface PlugInContainer<T> {

}
