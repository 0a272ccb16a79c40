package norterex;

import java.io.File;

import com.miratra.dvcs.transport.ssh.SshSettings;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * First-start wizard for license, usage type, Git and Hg executables, user info and hosting
 * providers.
 */
public final class RepositoryLocatorWizard
    extends SetupPage
{
    public RepositoryLocatorWizard(LicenseStore owner, @NotNull AppDirectories appDirs, @NotNull Preferences global,
                                   @NotNull ProviderSettingsStore repositoryStore, PropertyStore statistics,
                                   @NotNull ProcessListener openListener, @NotNull Product product, @NotNull Context context)
    {
        super(LicenseState.INITIAL, owner, global.getListSettings(), product, context);

        if (appDirs == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (repositoryStore == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (openListener == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        this.repositoryFactory = repositoryStore;
        this.progressSink = statistics;
        this.parentShell = appDirs;
        this.settingsStore = openListener;

        locationModel = global.getViewState();
        executableModel = global.getHgSettings();
        sshSettings = global.getTransport();

        dialog = new ModalPage(this, false, openListener);
        setTitle(SetupTexts.getTitle());

        // The finish button is relabeled with the exit text.
        getNavigation().getFinishButton().setText(WizardTexts.getExitButtonText());
    }

    @Override
    protected void buildPages()
    {
        final int panelWidth = 500;

        new LicenseAgreementPage(this, "/norterex/license.html", WizardTexts.getWelcomeText("NorteRex/Hg"));

        // Pages appear in the order they are constructed here.
        typePage = new SetupFinishAction("Type of Usage", this, getContext(), panelWidth, LicenseTypes.INSTANCE, progressSink);

        searchPage = new ExecutablesSetupPage(this, settingsStore, dialog, getContext());

        new SshClientPage(this);

        usagePage = new UserInformationPage(this, locationModel);

        new HostingProvidersPage(repositoryFactory, this, dialog, getContext());

        new SetupDonePage(panelWidth, this);
    }

    @Override
    public void notifyEnter()
    {
        // Once the type of usage is accepted, a modal search for Git and Hg starts, seeded with
        // the configured executables; its result fills the executables page, which it then shows.
        dialog.open("Looking for a Git installation", "Please wait a few moments while searching for a Git installation.", new GitLocator(this, parentShell, settingsStore, typePage, locationModel.getGitExe(), executableModel.getHgExecutable(), getContext()));
    }

    @Override
    protected void build(@NotNull Shell shell)
    {
        if (shell == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        super.build(shell);

        dialog.createContent();
    }

    @Override
    protected void beforeFinish()
    {
        usagePage.saveSettings(locationModel.getGitExe() != null, executableModel.getHgExecutable() != null);
    }

    public void executablesFound(File gitExe, final File hgExe)
    {
        // The search may report from another thread, so applying the results is queued for the
        // display thread.
        Fonts.asyncExec(new FileMoveTask(this, gitExe, hgExe));
    }

    public void applyExecutables(File gitExe, File hgExe)
    {
        locationModel.setGitExe(gitExe);
        executableModel.setHgExecutable(hgExe);

        // Settings load only when at least one executable was found; the user page is complete
        // only if loading succeeds.
        boolean canLoadSettings = (gitExe != null || hgExe != null);
        if (canLoadSettings)
        {
            canLoadSettings = usagePage.loadSettings(gitExe != null, hgExe != null);
        }

        showPage(usagePage, canLoadSettings);
        // The executables are applied when Next is pressed on their page, which goes on from here.
        next();
    }

    public void setUseOwnSshClient(boolean ownClient)
    {
        sshSettings.setUseOwnSshClient(ownClient);
    }

    private final AppDirectories parentShell;
    ExecutablesSetupPage searchPage;
    private UserInformationPage usagePage;
    private LicenseChoicePage typePage;
    private final ModalPage dialog;
    private final GitSettings locationModel;
    private final HgSettings executableModel;
    private final SshSettings sshSettings;
    private final ProcessListener settingsStore;
    private final ProviderSettingsStore repositoryFactory;
    private final PropertyStore progressSink;
}
