package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The URL or local path of a repository, as it is cloned or added from.
 */
public final class RepoUrl {
    private final String url;

    private RepoUrl(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public static RepoUrl of(@NotNull String url) {
        if (url == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new RepoUrl(url.trim());
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the exact text, case included.
        return this == o || (o instanceof RepoUrl && url.equals(((RepoUrl) o).url));
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
