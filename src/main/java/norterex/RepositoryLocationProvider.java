package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads and stores range info as custom config properties.
 */
class RepositoryLocationProvider implements MergeInfoLoader {
    private static final String REPOSITORY = "repository";
    private static final String TRANSLATION_ROOT = "translation-root";

    /**
     * Only RepositoryLocation ranges count as loaded.
     */
    public boolean isLoaded(@NotNull RevisionRange range) {
        return range instanceof RepositoryLocation;
    }

    public RevisionRange loadRange(@NotNull GitSvnRepository repository, @NotNull GitStyleConfig configStore, @NotNull String branch, @Nullable String name) {
        String repositoryUrl = configStore.getString(branch, name, REPOSITORY);
        // Without a repository key there is no range, and a translation root alone is ignored.
        if (repositoryUrl == null) return null;
        String translationRoot = configStore.getString(branch, name, TRANSLATION_ROOT);
        return RepositoryLocation.create(repository.getRepositoryLocation().getDirectory(), repositoryUrl, translationRoot);
    }

    public void storeRange(@NotNull GitSvnRepository repository, @NotNull GitStyleConfig configStore, @NotNull String branch, @Nullable String name, @NotNull RevisionRange range) {
        // Any other RevisionRange fails this cast, so isLoaded should hold first.
        RepositoryLocation repositoryLocation = (RepositoryLocation)range;
        configStore.setString(branch, name, REPOSITORY, repositoryLocation.getUrl());
        String translationRoot = repositoryLocation.getTranslationRoot();
        if (translationRoot != null) {
            configStore.setString(branch, name, TRANSLATION_ROOT, translationRoot);
        } else {
            // Unset so that an earlier translation root is not loaded back with the new URL.
            configStore.unset(branch, name, TRANSLATION_ROOT);
        }
    }
}
