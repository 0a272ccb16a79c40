package norterex;

import org.jetbrains.annotations.NotNull;

public final class PushSettings implements Persistable, PushTargetView {

    public static SettingsDescriptor createMapping() {
        SettingsBuilder root = new SettingsBuilder();
        root.register("PushSettings", PushSettings.class,
            new PushSettingsFactory());
        return root;
    }

    /**
     * Defaults to true, so files without the key push the current branch.
     */
    private boolean pushCurrentBranch = true;

    private String lastNonDefaultRemoteBranch;

    @Override
    public boolean isTrackingSelected() {
        return pushCurrentBranch;
    }

    @Override
    public void setTrackingSelected(boolean trackingSelected) {
        pushCurrentBranch = trackingSelected;
    }

    @Override
    public String getCustomRef() {
        return lastNonDefaultRemoteBranch;
    }

    @Override
    public void setCustomRef(String customRef) {
        lastNonDefaultRemoteBranch = customRef;
    }

    public void writeTo(@NotNull PropertyWriter writer) {
        writer.writeBoolean("pushCurrentBranch", pushCurrentBranch);
        writer.writeString("lastNonDefaultRemoteBranch", lastNonDefaultRemoteBranch);
    }

    public void readFrom(@NotNull PropertyReader reader)
        throws StorageException {
        pushCurrentBranch = reader.readBoolean("pushCurrentBranch", pushCurrentBranch);
        lastNonDefaultRemoteBranch = reader.readString("lastNonDefaultRemoteBranch", lastNonDefaultRemoteBranch);
    }
}
