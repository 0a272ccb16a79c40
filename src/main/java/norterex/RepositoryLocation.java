package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * A single location: start and end revision are the same root URL, and it is never empty.
 */
public class RepositoryLocation implements RevisionRange {
    @NotNull
    private final SvnUrl root;
    @NotNull
    private final String url;
    @Nullable
    private final String translationRoot;

    @NotNull
    public static RepositoryLocation create(@NotNull File workingCopy, @NotNull String url, @Nullable String translationRoot) {

        // The root is the url resolved to a file, turned into an SvnUrl, with the translation root
        // appended as a subdirectory.
        return new RepositoryLocation(resolveSubdirectory(SvnUrl.fromFile(resolveFile(workingCopy, url)), translationRoot), url, translationRoot);
    }

    @NotNull
    private static SvnUrl resolveSubdirectory(@NotNull SvnUrl url, @Nullable String translationRoot) {
        SvnUrl result = translationRoot == null ? url : url.appendPathChecked(translationRoot);
        if (result == null) throw new IllegalStateException(); //should never happen
        return result;
    }
    /**
     * startRevision here is the resolved root URL.
     */
    private RepositoryLocation(@NotNull SvnUrl startRevision, @NotNull String url, @Nullable String translationRoot) {

        root = startRevision;
        // The unresolved url is kept so it can be stored back exactly as it was loaded.
        this.url = url;
        this.translationRoot = translationRoot;
    }

    @NotNull
    @Override
    public SvnUrl getStartRevision() {
        SvnUrl res = root;
        if (res == null) throw new IllegalStateException(); //should never happen
        return res;
    }

    @NotNull
    @Override
    public SvnUrl getEndRevision() {
        SvnUrl res = getStartRevision();
        if (res == null) throw new IllegalStateException(); //should never happen
        return res;
    }

    public boolean isEmpty() {
        return false;
    }

    @NotNull
    public String getUrl() {
        String res = url;
        if (res == null) throw new IllegalStateException(); //should never happen
        return res;
    }

    @Nullable
    public String getTranslationRoot() {
        return translationRoot;
    }

    @NotNull
    @SneakyThrows
    private static File resolveFile(@NotNull File workingCopy, @NotNull String url) {
        File file;
        // Absolute paths are used as given; only relative ones are resolved against the working
        // copy and canonicalized.
        if (SVNPathUtil.isAbsolute(url)) {
            file = new File(url);
        } else {
            try {
                file = new File(workingCopy, url).getCanonicalFile();
            } catch (IOException e) {
                throw VcsException.wrap(e);
            }
        }
        if (file == null) throw new IllegalStateException(); //should never happen
        return file;
    }
}
