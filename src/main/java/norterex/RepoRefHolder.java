package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide settings and the menu workspace, created once at start.
 */
public interface RepoRefHolder {

    /**
     * The commit settings.
     */
    @NotNull
    RepoRef getRepoRef();

    /**
     * The menu workspace: the menu bar and the actions it holds.
     */
    @NotNull
    MenuStructureBuilder getWorkspace();

    /**
     * The menu workspace that action menus are built from.
     */
    @NotNull
    default MenuStructureBuilder build() {
        // Gives the same workspace as getWorkspace unless an implementation overrides it.
        return getWorkspace();
    }

    /**
     * The id that the application's settings are stored under: that of the user's home
     * directory, which holds them.
     */
    @NotNull
    default RepositoryId getRepositoryId() {
        // Read on every call from the user.home system property, which the JVM sets.
        return RepositoryId.of(new File(System.getProperty("user.home")));
    }
}
