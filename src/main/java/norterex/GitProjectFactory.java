package norterex;

import org.jetbrains.annotations.Nullable;

final class GitProjectFactory implements ObjectFactory {

    @Nullable final RootSettingsSetProvider provider;

    GitProjectFactory(@Nullable RootSettingsSetProvider provider) {
        this.provider = provider;
    }

    /**
     * Registered under "GitProject"; the provider may be null, in which case per-root settings are
     * not read.
     */
    public Persistable create() {
        return new GitProject(provider);
    }
}
