package norterex;

/**
 * Persists a single reset mode under the property key "type"; the mode stays null until it is set
 * or read.
 */
final class ResetSettings implements Persistable, ResetModeState {
    private ResetMode mode;
    
    public static SettingsDescriptor describe() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("ResetSettings", ResetSettings.class, new ResetSettingsFactory());
        return builder;
    }
    
    public ResetMode getMode() {
        return mode;
    }
    
    public void setMode(ResetMode parameter) {
        mode = parameter;
    }
    
    public void writeTo(PropertyWriter properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        PreferenceUtils.putItem(properties, "type", mode);
    }
    
    public void readFrom(PropertyReader properties) throws StorageException {
        if (properties == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The current mode is passed as the fallback, so a missing "type" entry leaves the mode
        // unchanged.
        mode = PreferenceUtils.getItem(properties, "type", mode, ResetMode.class);
    }
}
