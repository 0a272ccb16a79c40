package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide actions that every window offers: About, the preferences, Exit and Register
 * (Help menu). On Mac the first two sit in the application menu instead of a window's menus.
 */
public final class StandardActions {
    @NotNull
    private final Action3 aboutAction;
    @NotNull
    private final Action3 settingsAction;
    @NotNull
    private final Action3 exitAction;
    @NotNull
    private final Action3 registerAction;

    public StandardActions(@NotNull Action3 aboutAction, @NotNull Action3 settingsAction, @NotNull Action3 exitAction,
                           @NotNull Action3 registerAction) {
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

    @NotNull
    public Action3 getAboutAction() {
        return this.aboutAction;
    }

    @NotNull
    public Action3 getSettingsAction() {
        return this.settingsAction;
    }

    @NotNull
    public Action3 getExitAction() {
        return this.exitAction;
    }

    /**
     * Help > Register...: the license pages.
     */
    @NotNull
    public Action3 getRegisterAction() {
        return this.registerAction;
    }
}
