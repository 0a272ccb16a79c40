package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide actions that every window offers: About, the preferences, Exit and Register
 * (Help menu). On Mac the first two sit in the application menu instead of a window's menus.
 */
public final class StandardActions {
    @NotNull
    private final UiAction aboutAction;
    @NotNull
    private final UiAction settingsAction;
    @NotNull
    private final UiAction exitAction;
    @NotNull
    private final UiAction registerAction;

    public StandardActions(@NotNull UiAction aboutAction, @NotNull UiAction settingsAction, @NotNull UiAction exitAction,
                           @NotNull UiAction registerAction) {
        // Each checked argument fails at once with an IllegalArgumentException naming its
        // position, so a missing action shows up at construction.
        if (aboutAction == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (settingsAction == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (exitAction == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.aboutAction = aboutAction;
        this.settingsAction = settingsAction;
        this.exitAction = exitAction;
        this.registerAction = registerAction;
    }

    /**
     * Every call returns the same action object, so all callers share one instance.
     */
    @NotNull
    public UiAction getAboutAction() {
        return this.aboutAction;
    }

    @NotNull
    public UiAction getSettingsAction() {
        return this.settingsAction;
    }

    @NotNull
    public UiAction getExitAction() {
        return this.exitAction;
    }

    /**
     * Help > Register...: the license pages.
     */
    @NotNull
    public UiAction getRegisterAction() {
        return this.registerAction;
    }
}
