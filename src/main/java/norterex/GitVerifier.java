package norterex;

import java.io.File;
import java.security.AccessController;

/**
 * Checks Git and Mercurial executables against minimum versions. As a task, it reports the first
 * failure and applies both paths only if all checks pass.
 */
public final class GitVerifier extends BackgroundTask {
    final File gitFile;
    final File hgFile;
    final RepositoryLocatorWizard app;
    private final ProcessListener settings;

    public static void verifyGit(File executable, ProcessListener processListener, Context context) throws OperationException {
        verifyGitExecutable(new GitExecutable(executable, processListener, ProcessDefaults.DEFAULTS, GitOptions.OPTIONS), context);
    }

    /**
     * Verifies the configured Git executable of the settings, run by their executor.
     */
    public static void verifyGitExecutable(RepositorySettings settings, Context context) throws OperationException {
        verifyGit(settings.getGitExecutable(), settings.getExecutor(), context);
    }

    public static void verifyGitExecutable(GitExecutable git, Context context) throws OperationException {
        String string = git.getVersion();
        // A null version means the executable didn't answer as Git. It is released before
        // throwing.
        if(string == null) {
            git.release();
            throw new OperationException("Git executable is not valid.", new StringBuilder().append("\'").append(git.getExecutable()).append("\' seems to be no valid Git executable. Git version ").append("1.7.1").append(" or newer is required.\n\n").append("Even if the Git executable is valid, there are a couple of possible mis-configurations which result in improper behavior of \'git --version\'; " + "for details refer e.g. to:\n" + "\n" + "http://stackoverflow.com/questions/3431361").toString());
        } else {
            // Versions older than 1.7.1 are rejected.
            if(Boolean.valueOf(CachedFile.isBefore(string, "1.7.1")).booleanValue()) {
                git.release();
                throw new OperationException("Git executable is too old.", new StringBuilder().append("\'").append(git.getExecutable()).append("\' is of version ").append(string).append(", but at least version ").append("1.7.1").append(" or newer is required.").toString());
            } else {
                if(Platform.isWindows() && git.isCygwin()) {
                    // This throw skips git.release(), unlike the other failure paths.
                    if(!hasCygwinOnPath()) {
                        throw new OperationException("Cygwin must be on the PATH.", "Your are about to use Cygwin Git. To have this working, the Cygwin Git installation must be on the PATH.");
                    }

                    // A null context suppresses the warning dialog, which happens during the
                    // silent search.
                    if(context != null) {
                        ConflictChecker.showWarning("Git Version Verification", "The specified Git executable seems to be Cygwin Git.", "It is not recommended to use Cygwin Git in combination with NorteRex/Hg because of significant refresh performance problems. Please use msysgit instead.", true, context);
                    }
                }

                git.release();
            }
        }
    }

    public static void verifyHg(File executable, ProcessListener processListener, Context context) throws OperationException {
        verifyHgExecutable(new HgExecutable(executable, processListener, ProcessDefaults.DEFAULTS, HgOptions.DEFAULTS));
    }

    public static void verifyHgExecutable(HgExecutable hg) throws OperationException {
        String string = hg.getVersion();
        if(string == null) {
            hg.release();
            throw new OperationException("Mercurial executable is not valid.", new StringBuilder().append("\'").append(hg.getExecutable()).append("\' seems to be no valid Mercurial executable. Mercurial version ").append("1.8.1").append(" or newer is required.").toString());
        } else {
            // Versions older than 1.8.1 are rejected.
            if(Boolean.valueOf(CachedFile.isBefore(string, "1.8.1")).booleanValue()) {
                hg.release();
                throw new OperationException("Mercurial executable is too old.", new StringBuilder().append("\'").append(hg.getExecutable()).append("\' is of version ").append(string).append(", but at least version ").append("1.8.1").append(" or newer is required.").toString());
            } else {
                hg.release();
            }
        }
    }

    public GitVerifier(File gitExecutable, File hgExecutable, RepositoryLocatorWizard wizard, ProcessListener processListener, TaskOptions options) {
        super(options);
        if(wizard == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(processListener == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if(options == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            // At least one of the two executables must be given.
            Guard.require(gitExecutable != null || hgExecutable != null);
            this.gitFile = gitExecutable;
            this.hgFile = hgExecutable;
            this.app = wizard;
            this.settings = processListener;
        }
    }

    protected InitListener execute(ProgressReporter progress, Cancellable cancellable, Context context) {
        if(progress == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(cancellable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            if(this.gitFile != null) {
                try {
                    verifyGit(this.gitFile, this.settings, context);
                } catch (OperationException ex) {
                    String message = ex.getMessage();

                    ConflictChecker.showWarning(SetupStrings.getExecutablesTitle(), message != null?message:"Error verifying the Git executable.", ex.getDetails(), false, context);
                    // A null result means nothing is applied, so the wizard keeps its previous
                    // paths.
                    return null;
                }
            }

            if(this.hgFile != null) {
                try {
                    verifyHg(this.hgFile, this.settings, context);
                } catch (OperationException ex) {
                    String message = ex.getMessage();

                    ConflictChecker.showWarning(SetupStrings.getExecutablesTitle(), message != null?message:"Error verifying the Hg executable.", ex.getDetails(), false, context);
                    return null;
                }
            }

            return new GitVerificationResult(this);
        }
    }

    /**
     * Looks for cygpath.exe in any entry of java.library.path, split on ';' (Windows only).
     */
    private static boolean hasCygwinOnPath() {
        String libraryPath = (String)AccessController.doPrivileged(new LibraryPathAction());

        if(libraryPath == null) {
            return false;
        } else {
            String[] entries = libraryPath.split(";");
            String[] candidates = entries;
            int count = entries.length;

            for(int index = 0; index < count; ++index) {
                String entry = candidates[index];

                if((new File(entry, "cygpath.exe")).isFile()) {
                    return true;
                }
            }

            return false;
        }
    }
}
