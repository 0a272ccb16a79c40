package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The format of a remote whose repository root is known: the rootUrl value holds the encoded root
 * of the repository and the path value the decoded path of the remote below it. It is read when
 * the remote has no plain url value, and written for providers that know their root but are not
 * plain locations.
 */
final class ExtendedUrlProviderFormat implements UrlProviderFormat {

    private static final String ROOT_URL = "rootUrl";
    private static final String PATH = "path";

    @Nullable
    public SvnUrlProvider load(@NotNull GitSvnRepository repository, @NotNull UrlProviderContext context, @NotNull String key, @Nullable String value)
            throws VcsException {
        // Without a root the remote is not in this format, so null is returned and the path is not
        // read.
        String root = context.getValue(key, ROOT_URL);
        if (root == null || root.length() == 0) {
            return null;
        }
        SvnUrl rootUrl = SvnUrl.parseEncoded(root);
        String path = context.getValue(key, PATH);
        // An empty or missing path means the remote is the root itself.
        SvnUrl url = (path == null || path.length() == 0) ? rootUrl : rootUrl.appendPath(path, true);
        return new SvnRemoteUrl(url, rootUrl);
    }

    public boolean supports(@NotNull SvnUrlProvider provider) {
        // Only ranges with an end revision are accepted, because save reads the end as the root
        // and the start as the URL.
        return provider instanceof RevisionRange && ((RevisionRange) provider).getEndRevision() != null;
    }

    /**
     * Writes the root and the path of the URL below it; a URL outside the root is written as the
     * root with its full path.
     */
    public void save(@NotNull GitSvnRepository repository, @NotNull UrlProviderContext context, @NotNull String key, @Nullable String value,
                     @NotNull SvnUrlProvider provider) throws VcsException {
        RevisionRange range = (RevisionRange) provider;
        SvnUrl url = range.getStartRevision();
        SvnUrl root = range.getEndRevision();
        String rootPath = root.getPath();
        String path = url.getPath();
        // Example: root path /repo and URL path /repo/trunk give "trunk". A path outside the root
        // keeps its full path, without the leading slash.
        if (path.startsWith(rootPath)) {
            path = path.substring(rootPath.length());
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        context.setValue(key, ROOT_URL, root.toString());
        // An empty path is stored as null, which load reads back as the root itself.
        context.setValue(key, PATH, path.length() == 0 ? null : path);
    }
}
