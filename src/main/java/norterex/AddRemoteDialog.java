package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog that asks for a URL and a short name for a new remote. The name is guessed from the URL
 * and checked against existing remotes.
 */
public final class AddRemoteDialog extends ManagedAction implements PageContent {

    private final String initialName;
    private final String initialUrl;
    private final File repositoryDir;
    private final Context parentShell;
    private final ProviderSettingsStore providerOptions;
    private final ProcessListener providerContext;
    private final Set existingNames;
    private String resultName;
    private String resultUrl;
    private TextEntryField nameField;
    private MenuSelector urlProvider;

    /**
     * Returns null on cancel, otherwise the name and URL read when the dialog confirmed.
     */
    public static NameAndUrl showAddRemoteDialog(
            String name, String url, Set existingNames,
            GitRepositorySnapshot repository,
            Context parentShell,
            ProviderSettingsStore providerOptions,
            ProcessListener providerContext) {
        if (existingNames == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (repository == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        if (parentShell == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        if (providerOptions == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        if (providerContext == null) throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        AddRemoteDialog dialog = new AddRemoteDialog(name, url, existingNames, repository.getDirectory(), parentShell, providerOptions, providerContext);

        if (!dialog.openConfirm()) {
            return null;
        }

        // The fields were filled by canProceed during confirmation.
        final String remoteName = dialog.resultName;
        final String remoteUrl = dialog.resultUrl;
        return new NameAndUrl(remoteName, remoteUrl);
    }

    /**
     * URL field with path completion over local folders that contain a repository, rooted at the
     * repository directory.
     */
    public static TextEntryField createUrlField(String initialUrl, File repositoryDir, Composite parent) {
        if (repositoryDir == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (parent == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        TextEntryField field = TextEntryField.createReadOnly("URL or Path", parent);
        field.setText(initialUrl);
        // Width 30 is passed to setWidth as is.
        field.setWidth(30);
        TextDecorator decorator = new LocalRepositoryChooser(new FileMapper(), true);
        decorator.setBaseDirectory(repositoryDir);
        decorator.attachTo(field.getText4());
        return field;
    }

    /**
     * Rejects '/' and ' ' only; other rules for remote names are not checked here.
     */
    public static void validateRemoteName(String name) throws ActionAbortException {
        if (name == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (StringUtil.contains(name, '/') || StringUtil.contains(name, ' ')) {
            throw new ActionAbortException("The name contains illegal characters.");
        }
    }

    private AddRemoteDialog(String initialName, String initialUrl, Set existing,
            File repositoryDir, Context parentShell,
            ProviderSettingsStore providerOptions,
            ProcessListener providerContext) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Add a remote repository", "Enter the URL and a short name for the remote repository.", parentShell);
        if (existing == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (repositoryDir == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        if (parentShell == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        if (providerOptions == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        if (providerContext == null) throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        this.initialName = initialName;
        this.initialUrl = initialUrl;
        this.repositoryDir = repositoryDir;
        this.parentShell = parentShell;
        this.providerOptions = providerOptions;
        this.providerContext = providerContext;
        // An unmodifiable view; the guesser shares it and cannot add to it.
        this.existingNames = Collections.unmodifiableSet(existing);
        this.setTitle(Titles.addTitle());
        this.getPrimaryAction().setText("Add");
    }

    @Override
    public void validate(BaseControl widget) throws ActionAbortException {
        if (widget == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (widget == nameField) {
            String name = nameField.getValue();
            // An empty name aborts with no message, so the dialog shows no error before anything
            // is typed.
            if (name == null) {
                throw new ActionAbortException();
            }
            validateRemoteName(name);
            // Names are compared exactly as typed.
            if (this.existingNames.contains(name)) {
                throw new ActionAbortException("This name is already in use.");
            }
        } else if (widget == this.urlProvider.getTextControl()) {
            String url = this.urlProvider.getTextControl().getValue();
            if (url == null) {
                throw new ActionAbortException();
            }
        }
    }

    @Override
    protected Control createContents(Composite parent) {
        if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        Composite composite = WidgetFactory.createComposite(parent);
        // The URL field must exist before the guesser is attached, and the guesser must come
        // before the listeners, so validation sees the value it fills in.
        TextEntryField urlField = createUrlField(initialUrl, this.repositoryDir, composite);
        this.urlProvider = new MenuSelector(urlField, "Provider", composite);
        this.urlProvider.setMenu(
                HostingProviderMenus.createMenu(
                        this.providerOptions,
                        this.providerContext,
                        this.urlProvider,
                        this.parentShell,
                        composite.getShell()
                )
        );
        this.nameField = TextEntryField.createReadOnly("Name", composite);
        this.nameField.setText(this.initialName);
        // This may write "origin" into the name field right away, replacing the initial name.
        RemoteNameGuesser.attach(urlField, this.nameField, this.existingNames);
        this.registerListeners(this.getRegistrar());
        // Both fields share one mnemonic group, so their accelerator keys do not clash.
        MnemonicAssigner mnemonics = MnemonicAssigner.createGroup();
        urlField.assignMnemonics(mnemonics);
        this.nameField.assignMnemonics(mnemonics);
        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.stretchColumnAlt();
        grid.leftSpacingWide();
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        // The name field spans three columns in row 2, and the provider button sits at column 4 of
        // row 0.
        grid.placeControl(this.urlProvider.getTextControl(), 0, 0);
        grid.placeControl(this.urlProvider.getActionButton(), 0, 4);
        grid.placeWrapper(this.nameField, 2, 0, 1, 3);
        if (composite == null) throw new IllegalStateException("@NotNull method must not return null");
        return composite;
    }

    @Override
    protected boolean canProceed() {
        // Always true; validateInput has already checked both values.
        this.resultName = this.nameField.getValue();
        this.resultUrl = this.urlProvider.getTextControl().getValue();
        return true;
    }

    @Override
    protected void okPressed() {
        // Moves focus to the URL field while the URL is empty; otherwise the dialog closes.
        if (this.urlProvider.getTextControl().getValue() == null) {
            this.urlProvider.getTextControl().focus();
        } else {
            super.okPressed();
        }
    }

    private void registerListeners(ButtonRegistry registry) {
        registry.register(this.nameField, this);
        registry.register(this.urlProvider.getTextControl(), this);
    }

}
