package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Mercurial side of a workspace as seen from one window: the settings hg commands run with.
 */
public interface HgSupport {
    /**
     * The hg executable settings that this window's commands run with.
     */
    @NotNull
    HgExecutable getProjectSettings();
}
