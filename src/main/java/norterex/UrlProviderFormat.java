package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One way in which the URL provider of a Subversion remote is stored in the configuration. The
 * repository tries its formats in turn when it reads a remote, and saves with the first format
 * that supports the provider.
 */
interface UrlProviderFormat {

    /**
     * The provider of the remote, or null when its configuration is not in this format.
     *
     * @param key   the name of the remote
     * @param value the remote's url value, or null when it has none
     */
    @Nullable
    SvnUrlProvider load(@NotNull GitSvnRepository repository, @NotNull UrlProviderContext context, @NotNull String key, @Nullable String value)
            throws VcsException;

    /**
     * Checked when saving: the first format for which this is true saves the provider.
     */
    boolean supports(@NotNull SvnUrlProvider provider);

    /**
     * Writes the provider in this format, under the remote named by key.
     */
    void save(@NotNull GitSvnRepository repository, @NotNull UrlProviderContext context, @NotNull String key, @Nullable String value,
              @NotNull SvnUrlProvider provider) throws VcsException;
}
