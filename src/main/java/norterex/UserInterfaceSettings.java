package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * General user-interface flags, persisted under fixed property keys. The background color option
 * defaults to on, the other two to off.
 */
public final class UserInterfaceSettings implements Persistable, GeneralSettingsAware {
    private boolean nestInTray;
    private boolean useBackgroundColor;
    private boolean sortRefsByDate;
    
    public UserInterfaceSettings() {
        // The background color flag starts on. A value read later by readFrom overrides it.
        this.useBackgroundColor = true;
    }
    
    /**
     * This reports the background color flag, not a separate active state.
     */
    @Override
    public boolean isActive() {
        return this.useBackgroundColor;
    }
    
    @Override
    public boolean getSortRefsByDate() {
        return this.sortRefsByDate;
    }
    
    @Override
    public boolean getNestInTray() {
        return this.nestInTray;
    }
    
    public void setNestInTray(final boolean nestInTray) {
        this.nestInTray = nestInTray;
    }
    
    public void setSortRefsByDate(final boolean sortRefsByDate) {
        this.sortRefsByDate = sortRefsByDate;
    }
    
    public void setUseBackgroundColor(final boolean useBackgroundColor) {
        this.useBackgroundColor = useBackgroundColor;
    }
    
    @Override
    public void writeTo(@NotNull final PropertyWriter propertyWriter) {
        // These keys must match the ones in readFrom, or a saved flag comes back as its current
        // value.
        propertyWriter.writeBoolean("nestInTrayForRegularStartup", this.nestInTray);
        propertyWriter.writeBoolean("sortRefsByDate", this.sortRefsByDate);
        propertyWriter.writeBoolean("useBackgroundColorInFileTable", this.useBackgroundColor);
    }
    
    @Override
    public void readFrom(@NotNull final PropertyReader propertyReader) throws StorageException {
        // The current field values act as defaults, so a missing key keeps the constructor
        // defaults.
        this.nestInTray = propertyReader.readBoolean("nestInTrayForRegularStartup", this.nestInTray);
        this.sortRefsByDate = propertyReader.readBoolean("sortRefsByDate", this.sortRefsByDate);
        this.useBackgroundColor = propertyReader.readBoolean("useBackgroundColorInFileTable", this.useBackgroundColor);
    }
}
