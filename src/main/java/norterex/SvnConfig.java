package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Subversion configuration of a repository: its svn-remote sections, each with the URL of the
 * remote and the fetch, branches and tags specs of its layout.
 */
public class SvnConfig {
    static final String SVN_REMOTE_SECTION = "svn-remote";

    @NotNull
    private final GitStyleConfig store;

    public SvnConfig(@NotNull GitStyleConfig store) {
        if (store == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.store = store;
    }

    /**
     * The names of the svn-remote sections that have a URL.
     */
    @NotNull
    public List getRemoteNames() {
        List names = new ArrayList();
        // The store returns a raw list, so each name is cast to String.
        for (Object name : store.getSubsections(SVN_REMOTE_SECTION)) {
            // Sections without a url are left out, for example an svn-remote section that has only
            // a fetch spec.
            if (getUrl((String) name) != null) {
                names.add(name);
            }
        }
        return names;
    }

    @Nullable
    public String getUrl(@NotNull String remote) {
        return store.getString(SVN_REMOTE_SECTION, remote, "url");
    }

    /**
     * Whether the remote maps more than one branch: it has a branches or a tags spec.
     */
    public boolean hasBranches(@NotNull String remote) {
        // A fetch spec alone does not count; either a branches or a tags spec is enough.
        return store.getString(SVN_REMOTE_SECTION, remote, "branches") != null
               || store.getString(SVN_REMOTE_SECTION, remote, "tags") != null;
    }
}
