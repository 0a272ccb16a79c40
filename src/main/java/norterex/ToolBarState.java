package norterex;

/**
 * Persists the project and log toolbars, creating each lazily from a default source the first time
 * it is requested.
 */
public final class ToolBarState implements Persistable {
    private ToolbarStructure projectToolBar;
    private ToolbarStructure logToolBar;

    public ToolbarStructure getProjectToolBar(MenuStructureBuilder builder) {
        // A toolbar is created only when none has been read or created yet, so a persisted toolbar
        // takes precedence over the default.
        if (this.projectToolBar == null) {
            this.projectToolBar = builder.createDefaultFlags();
        }
        ToolbarStructure toolbar = projectToolBar;
        // Fails if the builder returned null; a null is not stored as a valid default.
        if (toolbar == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return toolbar;
    }

    /**
     * The project tool bar, created from the builder's default the first time it is requested.
     */
    public ToolbarStructure create(MenuStructureBuilder builder) {
        return getProjectToolBar(builder);
    }

    public ToolbarStructure getLogToolBar(LogContext context) {
        if (this.logToolBar == null) {
            this.logToolBar = context.getToolBar();
        }
        ToolbarStructure toolbar = logToolBar;
        if (toolbar == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return toolbar;
    }

    @Override
    public void writeTo(PropertyWriter writer) throws StorageException {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Either toolbar may still be null here if it was never requested or read.
        writer.writePersistable("projectToolBar", projectToolBar);
        writer.writePersistable("logToolBar", logToolBar);
    }

    @Override
    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Missing keys read as null, which makes the next getter call create the default again.
        projectToolBar = (ToolbarStructure) reader.readPersistable("projectToolBar", null);
        logToolBar = (ToolbarStructure) reader.readPersistable("logToolBar", null);
    }
}
