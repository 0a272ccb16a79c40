package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git remote as the repository configuration holds it: a [remote "NAME"] section with its URLs
 * and its fetch and push refspecs.
 */
public final class RemoteConfig implements RefValue {
    private static final String SECTION = "remote";

    private final String name;
    private final List<String> urls;
    private final List<String> pushUrls;
    private final List<String> fetchSpecs;
    private final List<String> pushSpecs;

    public RemoteConfig(@NotNull String name, @NotNull List<String> urls, @NotNull List<String> pushUrls,
                        @NotNull List<String> fetchSpecs, @NotNull List<String> pushSpecs) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.name = name;
        // Each list is copied and wrapped, so later changes to the caller's lists do not reach
        // this object and the getters return read-only lists.
        this.urls = Collections.unmodifiableList(new ArrayList<String>(urls));
        this.pushUrls = Collections.unmodifiableList(new ArrayList<String>(pushUrls));
        this.fetchSpecs = Collections.unmodifiableList(new ArrayList<String>(fetchSpecs));
        this.pushSpecs = Collections.unmodifiableList(new ArrayList<String>(pushSpecs));
    }

    /**
     * Reads the remote of the given name from the configuration.
     */
    @NotNull
    public static RemoteConfig load(@NotNull Config config, @NotNull String name) {
        // JGit's getStringList gives an empty array for an unset key, so every missing key becomes
        // an empty list, never null.
        return new RemoteConfig(name,
                                Arrays.asList(config.getStringList(SECTION, name, "url")),
                                Arrays.asList(config.getStringList(SECTION, name, "pushurl")),
                                Arrays.asList(config.getStringList(SECTION, name, "fetch")),
                                Arrays.asList(config.getStringList(SECTION, name, "push")));
    }

    /**
     * Every remote of the configuration, in the order of their sections.
     */
    @NotNull
    public static List<RemoteConfig> loadAll(@NotNull Config config) {
        List<RemoteConfig> result = new ArrayList<RemoteConfig>();
        // A subsection without a url key still yields a remote, with empty lists.
        for (String name : config.getSubsections(SECTION)) {
            result.add(load(config, name));
        }
        return result;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * The first URL of the remote; null when none is configured.
     */
    @Nullable
    public String getUrl() {
        return urls.isEmpty() ? null : urls.get(0);
    }

    @NotNull
    public List<String> getUrls() {
        return urls;
    }

    /**
     * The URLs pushes go to: the push URLs where there are any, else the URLs.
     */
    @NotNull
    public List<String> getPushUrls() {
        // Once push URLs are set, the plain URLs are not used for pushing; the two lists are never
        // merged.
        return pushUrls.isEmpty() ? urls : pushUrls;
    }

    /**
     * The first fetch refspec of the remote; null when none is configured or it does not parse.
     */
    @Nullable
    public RefSpec getFetchRefSpec() {
        if (fetchSpecs.isEmpty()) {
            return null;
        }
        try {
            // Only the first fetch refspec is parsed; a malformed one yields null rather than an
            // exception.
            return RefSpec.parse(fetchSpecs.get(0));
        } catch (OperationException e) {
            return null;
        }
    }

    @NotNull
    public List<String> getFetchSpecs() {
        return fetchSpecs;
    }

    @NotNull
    public List<String> getPushSpecs() {
        return pushSpecs;
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers the name and the URLs only; refspecs and push URLs are left out.
        return this == o || (o instanceof RemoteConfig && name.equals(((RemoteConfig) o).name)
                             && urls.equals(((RemoteConfig) o).urls));
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, which equal objects always share.
        return name.hashCode();
    }

    @Override
    public String toString() {
        // With no URL configured this reads "NAME (null)".
        return name + " (" + getUrl() + ")";
    }
}
