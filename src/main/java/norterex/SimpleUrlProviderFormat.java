package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The plain format of a remote's URL, as git-svn writes it: the url value holds the encoded URL of
 * the repository, and the repository root is not stored, so it is determined when needed.
 */
final class SimpleUrlProviderFormat implements UrlProviderFormat {

    private static final String URL = "url";

    @Nullable
    public SvnUrlProvider load(@NotNull GitSvnRepository repository, @NotNull UrlProviderContext context, @NotNull String key, @Nullable String value)
            throws VcsException {
        // A missing or empty value means no URL is stored, so no provider is loaded.
        if (value == null || value.length() == 0) {
            return null;
        }
        // The repository root is left null here and determined later when needed.
        return new SvnRemoteUrl(SvnUrl.parseEncoded(value), null);
    }

    public boolean supports(@NotNull SvnUrlProvider provider) {
        return provider instanceof SvnRemoteUrl;
    }

    public void save(@NotNull GitSvnRepository repository, @NotNull UrlProviderContext context, @NotNull String key, @Nullable String value,
                     @NotNull SvnUrlProvider provider) throws VcsException {
        // save expects a RevisionRange provider; any other type throws ClassCastException.
        SvnUrl url = ((RevisionRange) provider).getStartRevision();
        // Writes the start revision's URL text under the url entry of the key.
        context.setValue(key, URL, url.toString());
    }
}
