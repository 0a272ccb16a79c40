package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a tool that may run an external program, kept as an ExternalTool.
 */
public abstract class BaseToolSettings extends AbstractPersistable implements DisplaySettings {
    private ExternalTool tool;

    protected BaseToolSettings() {
    }

    /**
     * Registers the types these settings store, so a binding can read them back.
     */
    protected static void registerTypes(@NotNull SettingsBuilder binding) {
        binding.register("ExternalTool", ExternalTool.class, new ExternalToolFactory());
        binding.register("ToolLauncher", ToolLauncher.class, new ToolLauncherFactory());
    }

    public ExternalTool getTool() {
        return this.tool;
    }

    public void setTool(ExternalTool tool) {
        this.tool = tool;
    }

    @Override
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        super.writeTo(writer);
        writer.writePersistable("tool", this.tool);
    }

    @Override
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        super.readFrom(reader);
        this.tool = (ExternalTool) reader.readPersistable("tool", this.tool);
    }
}
