package norterex;

import org.jetbrains.annotations.NotNull;

final class ProjectFactory implements ObjectFactory {

    @NotNull final RootSettingsSetProvider provider;

    ProjectFactory(@NotNull RootSettingsSetProvider provider) {
        this.provider = provider;
    }

    /**
     * Registered under "Project" and always passes the non-null provider.
     */
    public Persistable create() {
        return new GitProject(provider);
    }
}
