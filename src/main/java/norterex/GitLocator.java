package norterex;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Background job that searches for Git and Mercurial executables. Any configured path is tried
 * first, then PATH entries with platform defaults put in front, then a directory under the
 * application root.
 */
final class GitLocator implements OperationTask {
    private static final LogSink LOG = LogManager.getLogSink("norterex.setup");
    private final RepositoryLocatorWizard app;
    private final AppDirectories preferences;
    private final ProcessListener verifier;
    final LicenseChoicePage callback;
    private final File configuredGit;
    private final File configuredHg;
    private final Context context;

    public GitLocator(RepositoryLocatorWizard wizard, AppDirectories directories, ProcessListener processListener, LicenseChoicePage page, File gitExecutable, File hgExecutable, Context uiContext) {
        this.app = wizard;
        this.preferences = directories;
        this.verifier = processListener;
        this.callback = page;
        this.configuredGit = gitExecutable;
        this.configuredHg = hgExecutable;
        this.context = uiContext;
    }

    public InitListener execute(ProgressReporter progress, Cancellable cancellable) {
        if(progress == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(cancellable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            try {
                // The progress is split into two equal halves, the first for Git and the second
                // for Mercurial.
                File gitFile = this.findGit(ProgressSlice.forIndex(progress, 0L, 2L));
                File hgFile = this.findHg(ProgressSlice.forIndex(progress, 1L, 2L));

                this.app.executablesFound(gitFile, hgFile);
            } finally {
                // Controls are re-enabled on the UI thread even if detection throws, so the page
                // never stays locked.
                Fonts.runLater(new EnableControlsTask(this));
            }

            return null;
        }
    }

    private File findGit(ProgressReporter progress) {
        if(this.configuredGit != null && testGit(this.configuredGit, this.verifier, progress, this.context)) {
            return this.configuredGit;
        } else {
            // An unset PATH becomes an empty string. The false argument is passed through as is.
            List paths = StringUtil.split(StringUtil.trimToEmpty(System.getenv("PATH")), SystemProperties.getSystemProperty("path.separator"), false);

            if(Platform.isUnixFileSeparator()) {
                // Each add(0, ...) goes in front, so after the three inserts the order is
                // /usr/bin, /usr/local/bin, /usr/local/git/bin, then PATH.
                paths.add(0, "/usr/local/git/bin");
                paths.add(0, "/usr/local/bin");
                paths.add(0, "/usr/bin");
            } else if(Platform.isWindows()) {
                String programFiles = StringUtil.trimToNull(System.getenv("ProgramFiles"));

                if(programFiles != null) {
                    paths.add(0, (new File(programFiles, "Git/bin")).getAbsolutePath());
                }
            }

            // The application's own directory is added last, so it is only tried after every PATH
            // entry.
            addPath(this.preferences, paths, "git/bin");
            Iterator iterator = new ProgressIterator(paths, progress);

            // The first directory whose candidate passes verification wins. If none passes, the
            // result is null.
            while(iterator.hasNext()) {
                String path = (String)iterator.next();
                File directory = new File(path);

                if(isValidDirectory(directory)) {
                    File candidate = gitExecutable("git", directory);

                    LOG.info("Testing for " + candidate);
                    if(testGit(candidate, this.verifier, progress, this.context)) {
                        return candidate;
                    }
                }
            }

            return null;
        }
    }

    private File findHg(ProgressReporter progress) {
        if(this.configuredHg != null && testHg(this.configuredHg, this.verifier, progress, this.context)) {
            return this.configuredHg;
        } else {
            List paths = StringUtil.split(StringUtil.trimToEmpty(System.getenv("PATH")), SystemProperties.getSystemProperty("path.separator"), false);

            if(Platform.isUnixFileSeparator()) {
                paths.add(0, "/usr/local/bin");
                paths.add(0, "/usr/bin");
            } else if(Platform.isWindows()) {
                String programFiles = StringUtil.trimToNull(System.getenv("ProgramFiles"));

                if(programFiles != null) {
                    paths.add(0, (new File(programFiles, "Mercurial")).getAbsolutePath());
                }
            }

            addPath(this.preferences, paths, "Mercurial");
            Iterator iterator = new ProgressIterator(paths, progress);

            while(iterator.hasNext()) {
                String path = (String)iterator.next();
                File directory = new File(path);

                if(isValidDirectory(directory)) {
                    // Shares the name helper with Git, so on Windows a "cmd" directory also maps
                    // to "bin" here.
                    File candidate = gitExecutable("hg", directory);

                    LOG.info("Testing for " + candidate);
                    if(testHg(candidate, this.verifier, progress, this.context)) {
                        return candidate;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Relative entries are skipped, since resolving them would depend on the working directory.
     */
    private boolean isValidDirectory(File file) {
        if(!file.isAbsolute()) {
            LOG.info("Skipping path entry \'" + file + "\' (not absolute)");
            return false;
        } else if(!file.isDirectory()) {
            LOG.info("Skipping path entry \'" + file + "\' (no directory)");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Non-files are rejected before running anything. A failed verification is only logged, and
     * the search goes on.
     */
    private static boolean testGit(File file, ProcessListener processListener, ProgressReporter progress, Context context) {
        if(!file.isFile()) {
            return false;
        } else {
            try {
                progress.report("Testing " + file);
                GitVerifier.verifyGit(file, processListener, context);
                return true;
            } catch (OperationException ex) {
                LOG.info(ex.getMessage());
                return false;
            }
        }
    }

    private static boolean testHg(File file, ProcessListener processListener, ProgressReporter progress, Context context) {
        if(!file.isFile()) {
            return false;
        } else {
            try {
                progress.report("Testing " + file);
                GitVerifier.verifyHg(file, processListener, context);
                return true;
            } catch (OperationException ex) {
                LOG.info(ex.getMessage());
                return false;
            }
        }
    }

    private static void addPath(AppDirectories directories, List paths, String relativePath) {
        paths.add((new File(directories.getAppRoot(), relativePath)).getAbsolutePath());
    }

    // on Windows a "cmd" directory is redirected to the sibling "bin" directory
    private static File gitExecutable(String name, File directory) {
        if(!Platform.isWindows()) {
            return new File(directory, name);
        } else {
            String exeName = name + ".exe";

            // Example: C:\Git\cmd becomes C:\Git\bin\git.exe.
            return directory.getName().equals("cmd")?new File(new File(directory.getParent(), "bin"), exeName):new File(directory, exeName);
        }
    }
}
