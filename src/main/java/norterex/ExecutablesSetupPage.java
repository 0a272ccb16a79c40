package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wizard page that asks for the Git and Mercurial executables and checks them before moving on.
 */
final class ExecutablesSetupPage
    extends WizardPage
{
    private final ExecutablesPanel executableFinder;
    private final ProcessListener settingsTarget;
    private final Context uiContext;
    private final ModalPage progressRunner;
    
    public ExecutablesSetupPage(RepositoryLocatorWizard wizard, ProcessListener settings, ModalPage dlg,
                                Context context)
    {
        super(SetupStrings.getExecutablesTitle(), wizard);
        // The panel is created before the argument checks, so a null argument still fails after
        // this allocation.
        this.executableFinder = new ExecutablesPanel();
        if (wizard == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (dlg == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.settingsTarget = settings;
        this.uiContext = context;
        this.progressRunner = dlg;
    }
    
    @Override
    public String getDescription()
    {
        return SetupStrings.getExecutablesMessage();
    }
    
    @Override
    public Control createControl(Composite parent)
    {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Control control =
            executableFinder.createControl(getTitle(), uiContext, new ProceedSelectionListener(this),
                                           parent);
        if (control == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return control;
    }
    
    @Override
    public void onNextPressed()
    {
        File gitFile;
        File hgFile;
        try {
            gitFile = executableFinder.getGitExecutable();
            hgFile = executableFinder.getHgExecutable();
        } catch (DialogException ex) {
            new ErrorDisplay(uiContext).show(ex);
            return;
        }
        // With neither executable given, the user must confirm a limited mode; declining keeps the
        // page open.
        if (gitFile == null && hgFile == null) {
            if (!(ConflictChecker.confirm(SetupStrings.getExecutablesTitle(),
                                          "A Git or Mercurial installation is required to run NorteRex/Hg.",
                                          "You may proceed without specifying the command line Git or Hg executable now, however only a very limited set of functions work in this case. You can configure these executables in the preferences at a later time.",
                                          "Proceed", true, uiContext))) {
                return;
            }
            ((RepositoryLocatorWizard)getOwner()).applyExecutables(null, null);
        } else {
            // At least one path was given; the check runs in a modal progress dialog, and the
            // verifier receives the wizard and the settings target.
            progressRunner.open("Please wait", "Verifying executables...",
                                new GitVerifier(gitFile, hgFile, (RepositoryLocatorWizard)getOwner(),
                                                settingsTarget, new ContextProgress(uiContext)));
        }
    }
    
    @Override
    public Control getFinderControl()
    {
        return executableFinder.getGitChooserControl();
    }
    
    /**
     * Null arguments leave the matching field unchanged.
     */
    public void setExecutables(File gitFile, File hgFile)
    {
        if (gitFile != null) {
            executableFinder.setGitExecutable(gitFile, false);
        }
        if (hgFile != null) {
            executableFinder.setHgExecutable(hgFile, false);
        }
    }
}
