package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tool settings with a compare-with-working-tree flag, which is reported through isEditable.
 */
public final class CompareSettings extends BaseToolSettings implements Editability {
    private boolean compareWithWorkingTree;
    
    public CompareSettings() {
        super();
    }
    
    @NotNull
    public static SettingsDescriptor createBinding() {
        SettingsBuilder settingsBinding;
        
        settingsBinding = new SettingsBuilder();
        settingsBinding.register("CompareSettings", CompareSettings.class, new CompareSettingsFactory());
        // Base types are registered after this class's own type.
        registerTypes(settingsBinding);
        return settingsBinding;
    }
    
    @Override
    public boolean isEditable() {
        return this.compareWithWorkingTree;
    }
    
    public void setCompareWithWorkingTree(final boolean compareWithWorkingTree) {
        this.compareWithWorkingTree = compareWithWorkingTree;
    }
    
    @Override
    public void writeTo(@NotNull final PropertyWriter propertyWriter) throws StorageException {
        super.writeTo(propertyWriter);
        propertyWriter.writeBoolean("compareWithWorkingTree", this.compareWithWorkingTree);
    }
    
    @Override
    public void readFrom(@NotNull final PropertyReader propertyReader) throws StorageException {
        // Base fields are read first, then the flag, mirroring writeTo.
        super.readFrom(propertyReader);
        this.compareWithWorkingTree = propertyReader.readBoolean("compareWithWorkingTree", this.compareWithWorkingTree);
    }
}
