package norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Settings page for the SSH client choice and the list of stored credentials.
 */
public final class AuthenticationPage implements PageSource {
    private final PathAliasMap preferences = PathAliasMap.createWithHomeAlias();
    private final SshClientPanel credentialsModel = new SshClientPanel();
    final CredentialStore credentialsStore;
    private final PasswordStore authenticationProvider;
    final Context parent;
    private Button removeButton;
    private Button removeAllButton;
    private Button addButton;
    private ColumnTable credentialsTable;

    public AuthenticationPage(CredentialStore store,  PasswordStore provider,  Context context) {
        this.credentialsStore = store;
        this.authenticationProvider = provider;
        this.parent = context;
    }

    @Override
    public String getTitle() {
        return "Authentication";
    }

    @Override
    public Control createControl(Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite container = WidgetFactory.createComposite(composite);
        // The credentials table creation also creates the buttons, so it must run before their
        // mnemonics are assigned below.
        Control builtinControl = this.credentialsModel.createControl(container);
        Control tableControl = createCredentialsTable(container);
        MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
        // Mnemonics are assigned over all buttons together so the page uses no letter twice.
        this.credentialsModel.attachListener(mnemonicAssigner);
        mnemonicAssigner.addButton(this.removeButton);
        mnemonicAssigner.addButton(this.removeAllButton);
        mnemonicAssigner.addButton(this.addButton);
        mnemonicAssigner.apply();
        GridHelper helper = new GridHelper(container);
        helper.leftColumnAlt();
        helper.stretchColumnAlt();
        helper.leftColumn();
        helper.leftSpacingColumn();
        helper.leftColumn();
        helper.leftSpacingColumn();
        helper.stretchColumn();
        // The description label wraps at a width of 500.
        helper.placeControl(Labels.createWrappedLabel(SshClientText.getDescription(), Fonts.getDefault().getNormalFont(), 500, container), 0, 0, 1, 2);
        helper.placeControl(builtinControl, 2, 0, 1, 2);
        helper.placeControl(tableControl, 4, 1);
        if (container == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return container;
    }

    public void loadSettings(SshSettings settings) {
        this.credentialsModel.setBuiltinSelected(settings.isUseOwnSshClient());
    }

    public void saveSettings(SshSettings settings) {
        settings.setUseOwnSshClient(this.credentialsModel.isBuiltinSelected());
    }

    private Control createCredentialsTable(Composite composite) {
        Composite container = WidgetFactory.createComposite(composite);
        this.credentialsTable = new ColumnTable(true, container);
        String repositoryTitle = "Repository";
        String detailsTitle = "Details";
        this.credentialsTable.addColumn(new RepositoryNameColumn(this, "Repository"));
        this.credentialsTable.addColumn(new DetailsColumn(this, "Details"));
        this.credentialsTable.setPreferredSize(new Point(200, 100));
        this.credentialsTable.setDefaultSort(new TableSortState("Repository", false), new TableSortState("Details", false));
        refreshTable();
        // The Remove action listens to the table selection and is enabled only for a single
        // selected entry.
        this.removeButton = ButtonFactory.createButton(createRemoveButton(TableSelectionModel.create(this.credentialsTable)), container);
        this.removeAllButton = ButtonFactory.createButton(createRemoveAllButton(), container);
        // The add action comes from the password store provider and uses the parent context.
        this.addButton = ButtonFactory.createButton(this.authenticationProvider.createProvider(this.parent), container);
        GridHelper helper = new GridHelper(container);
        helper.leftColumnAlt();
        helper.leftSpacingWide();
        helper.leftColumnAlt();
        helper.leftSpacingWide();
        helper.stretchColumnAlt();
        helper.leftColumnAlt();
        helper.leftColumn();
        helper.leftSpacingColumn();
        helper.stretchColumn();
        helper.leftSpacingColumn();
        helper.leftColumn();
        helper.placeControl(LabelFactory.createLabel("Known credentials", container), 0, 0, 1, 6, false, true, false, false);
        helper.placeControl(this.credentialsTable.getControl(), 2, 0, 1, 6);
        helper.placeControl(this.removeButton, 4, 0);
        helper.placeControl(this.removeAllButton, 4, 2);
        helper.placeControl(this.addButton, 4, 5);
        return container;
    }

    private UiAction createRemoveButton(TableSelectionModel model) {
        SelectionFilter action = new RemoveCredentialsAction(this, model);
        action.setText("Remove");
        model.addFilter(action);
        return action;
    }

    private UiAction createRemoveAllButton() {
        String removeAll = "Remove All";
        UiAction action = new RemoveAllCredentialsAction(this);
        action.setText(DialogStrings.appendEllipsis("Remove All"));
        return action;
    }

    /**
     * Reloads every entry from the store; it is called after each removal so the table matches the
     * store.
     */
    final void refreshTable() {
        this.credentialsTable.setItems(this.credentialsStore.getCredentials(this.preferences));
    }
}
