package norterex;

import java.util.Set;

/**
 * Reacts to accelerator and toolbar settings changes for the view.
 */
class ToolBarSettingsListener implements SettingsListener {
    final RepositoryWindow view;

    ToolBarSettingsListener(RepositoryWindow view) {
        this.view = view;
    }

    //~--- methods ------------------------------------------------------------

    public void onSettingsChanged(Set set) {
        if (set == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        if (set.contains("settings.accelerators")) {
            // Accelerator changes reach only the active delegate's actions.
            view.refreshActions();
        }

        // Only the active VCS's toolbar key triggers a rebuild. The other toolbar is rebuilt when
        // setInput switches to it.
        if (view.isGitActive()) {
            if (set.contains("settings.toolbar.git")) {
                view.updateToolBar();
            }
        } else if (set.contains("settings.toolbar.hg")) {
            view.updateToolBar();
        }
    }
}
