package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The choices last made for cleaning up a repository: pruning recent unreachable objects and
 * optimizing aggressively.
 */
public final class CleanupSettings implements Persistable {
    private boolean prune;
    private boolean optimize;

    public boolean isPrune() {
        return this.prune;
    }

    public void setPrune(final boolean prune) {
        this.prune = prune;
    }

    public boolean isOptimize() {
        return this.optimize;
    }

    public void setOptimize(final boolean optimize) {
        this.optimize = optimize;
    }

    /**
     * The key names must match those in readFrom, or stored choices are lost on the next load.
     */
    public void writeTo(@NotNull final PropertyWriter propertyWriter) {
        propertyWriter.writeBoolean("prune", this.prune);
        propertyWriter.writeBoolean("optimize", this.optimize);
    }

    public void readFrom(@NotNull final PropertyReader propertyReader) throws StorageException {
        // A missing key keeps the current value, so a new instance reads as false for both
        // choices.
        this.prune = propertyReader.readBoolean("prune", this.prune);
        this.optimize = propertyReader.readBoolean("optimize", this.optimize);
    }
}
