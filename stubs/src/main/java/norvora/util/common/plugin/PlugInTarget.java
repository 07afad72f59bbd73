package norvora.util.common.plugin;

public enum PlugInTarget {
  SELF;
}
