package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * First wizard page: picks a directory, detects whether it is a Git repository and, if not, asks
 * whether and how to initialize it.
 */
final class RepositoryPage extends AbstractWizardPage implements PageContent {

    /**
     * Receives the wizard's withProject flag, i.e. whether the caller's parent node is a Mercurial
     * node.
     */
    private final boolean mustInit;
    private final RecentFiles recentFiles;
    private final Context context;
    private final RepositorySettings repoSettings;
    private final HgExecutable projectSettings;
    private final Messages messages;
    private FileChooserField chooser;

    public RepositoryPage (boolean mustInit, RecentFiles recentFiles, OpenRepositoryWizard wizard,
                           RepositorySettings repoSettings, HgExecutable projectSettings,
                           Messages messages, Context context) {
        super("Repository", wizard);

        if (recentFiles == null) throw new IllegalArgumentException();
        if (wizard == null) throw new IllegalArgumentException();
        if (repoSettings == null) throw new IllegalArgumentException();
        if (projectSettings == null) throw new IllegalArgumentException();
        if (messages == null) throw new IllegalArgumentException();
        if (context == null) throw new IllegalArgumentException();

        this.mustInit = mustInit;
        this.recentFiles = recentFiles;
        this.context = context;

        this.repoSettings = repoSettings;
        this.projectSettings = projectSettings;
        this.messages = messages;
    }

    public void validate (BaseControl control) throws ActionAbortException {
        if (control == null) throw new IllegalArgumentException();

        if (control == chooser.getPathField()) {
            File file = chooser.getFile();
            // Rejects relative paths and plain files; a missing directory passes, so it can be
            // offered for initialization.
            if (file == null || !file.isAbsolute() || file.isFile()) {
                throw new ActionAbortException("Please specify the root directory of a Git or Mercurial repository.");
            }
        }
    }

    @Override
    public String getDescription () {
        return "Specify the Git or Mercurial repository to open.";
    }

    @Override
    public Control createControl (Composite parent) {
        if (parent == null) throw new IllegalArgumentException();

        Composite composite = WidgetFactory.createComposite(parent);
        chooser = FolderChooserFactory.createFolderChooser(
            OpenRepositoryStrings.getRepositoryLabel(), OpenRepositoryStrings.getSelectionHint(),
            context, composite);
        // Prefills the chooser with the last path opened.
        chooser.setText(recentFiles.getLastPath());

        GridHelper.layoutWrapper(chooser);

        getDialogContents().register(chooser.getPathField(), this);

        MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        chooser.applyTo(mnemonicAssigner);
        mnemonicAssigner.apply();

        return composite;
    }

    @Override
    public void onNextPressed () {
        File file = Guard.requireNonNull(chooser.getFile());

        boolean init = false;
        boolean hg = false;

        // The two checks differ: the first asks whether this is a work-tree root using the
        // configured file system, the second looks for a Git repository without the extra option
        // passed as false.
        boolean gitRepo = LocalGitRepository.isWorkTreeRoot(file, repoSettings.getFS());
        boolean dotGit = GitDetector.isMercurial(file, false);

        // Only when neither check finds Git does the page offer SVN handling or initialization.
        if (!gitRepo && !dotGit) {
            if (SvnOperations.isSvnWorkingCopy(file)) {
                ConflictChecker.showErrorDefault(
                    ((OpenRepositoryWizard)getOwner()).getShell().getText(),
                    "Can't open SVN working copy, please re-clone with NorteRex/Hg.",
                    "You are trying to open an existing SVN working copy which is not possible with NorteRex/Hg. Instead, please use " +
                    messages.getLabel(Strings.CLONE_TITLE) + " to create a Git clone of your SVN repository (i.e. a working copy based on Git instead of SVN).",
                    false, context);
                // Staying on the page without calling super.onNextPressed keeps the wizard from
                // advancing.
                return;
            }

            String message = "The specified directory does not appear to be a valid Git or Mercurial repository.";

            // With Git disabled, Mercurial is the only type that can be initialized, so only a
            // yes/no question is needed.
            if (!repoSettings.isGitEnabled()) {
                // can only init the repository as Mercurial
                if (!ConflictChecker.confirm(((OpenRepositoryWizard)getOwner()).getShell(),
                                             "Should '" + file.getName() + "' be initialized as a new Mercurial repository?",
                                             message, "Initialize", false, context)) {
                    return;
                }
                init = true;
                hg = true;
            }
            else if (!projectSettings.isHgEnabled()) {
                // can only init the repository as Git
                if (!ConflictChecker.confirm(((OpenRepositoryWizard)getOwner()).getShell(),
                                             "Should '" + file.getName() + "' be initialized as a new Git repository?",
                                             message, "Initialize", false, context)) {
                    return;
                }
                init = true;
                hg = false;
            }
            else {
                int result = ConflictChecker.choose(((OpenRepositoryWizard)getOwner()).getShell(),
                                                    "What type of repository '" + file.getName() + "' should be initialized to?",
                                                    message, "Git", "Mercurial", false, context);
                // -1 means the dialog was cancelled; the page then stays open unchanged.
                if (result == -1) {
                    return;
                }
                init = true;
                // Only a result of 4 selects Mercurial; any other non-cancel value means Git.
                hg = (result == 4);
            }
        }
        ((OpenRepositoryWizard)getOwner()).select(file, init,
                                                   init
                                                   ? hg
                                                   : dotGit && (mustInit || !gitRepo));

        // Remembered only after a successful selection, so cancelled dialogs do not change the
        // recent list.
        recentFiles.add(file);

        super.onNextPressed();
    }

}
