package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Named settings scopes of the operations: the application-wide scope that operation checks
 * consult, and the scopes of the stage and unstage file selection.
 */
public final class Settings {
    /**
     * Fixed instances that can be compared by identity; the private constructor means no other
     * scopes exist.
     */
    private static final Settings GLOBAL = new Settings("global");
    private static final Settings STAGE = new Settings("stage");
    private static final Settings UNSTAGE = new Settings("unstage");

    private final String name;

    private Settings(@NotNull String name) {
        this.name = name;
    }

    /**
     * Returns the application-wide scope.
     */
    @NotNull
    public static Settings get() {
        return GLOBAL;
    }

    @NotNull
    public static Settings stageSettings() {
        return STAGE;
    }

    @NotNull
    public static Settings unstageSettings() {
        return UNSTAGE;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Prints as the bare name, for example "stage".
        return name;
    }
}
