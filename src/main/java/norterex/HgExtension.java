package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fixed set of instances; equality is identity, so only these constants compare equal in sets.
 */
public final class HgExtension {

    public static final HgExtension MQ = new HgExtension("mq", "MQ");
    public static final HgExtension PURGE = new HgExtension("purge", "purge");
    public static final HgExtension REBASE = new HgExtension("rebase", "rebase");
    /**
     * Lists every known extension in a fixed order; the list cannot be modified.
     */
    public static final List all = Collections.unmodifiableList(Arrays.asList(
            MQ,
            PURGE,
            REBASE));

    private final String name;
    private final String displayName;

    /**
     * The private constructor keeps the instances limited to the constants above.
     */
    private HgExtension(String name, String displayName) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (displayName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.name = name;
            this.displayName = displayName;
        }
    }

    public String getName() {
        if (this.name == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.name;
        }
    }

    public String getDisplayName() {
        if (this.displayName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.displayName;
        }
    }
}
