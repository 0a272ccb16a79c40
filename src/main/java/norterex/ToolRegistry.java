package norterex;

public final class ToolRegistry {
  /**
   * Registers each persisted type under a name with its factory: "Editor" for FileTypeOpener and
   * "FileStarter" for FileStarter.
   */
  public static SettingsDescriptor createTypeRegistry() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.add("Editor", FileTypeOpener.class, new FileTypeFactory());
    builder.add("FileStarter", FileStarter.class, new FileStarterFactory());
    return builder;
  }
}
