package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Page for the default commit user name and e-mail. The two fields must be both filled or both
 * empty.
 */
final class UserInformationPage extends AbstractWizardPage implements PageContent {
    private final UserIdentityConfig userSettings = new UserIdentityConfig();
    private final GitSettings repository;
    private TextEntryField nameField;
    private TextEntryField emailField;

    public UserInformationPage(RepositoryLocatorWizard wizard, GitSettings gitSettings) {
        super("User Information", wizard);
        if(wizard == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.repository = gitSettings;
        }
    }

    public String getDescription() {
        String homePrefix;
        if(Platform.isWindows()) {
            homePrefix = "";
        } else {
            homePrefix = "~/";
        }

        return "User name and e-mail will be stored as part of your commits. Here you can configure the default values which are stored in " + homePrefix + ".gitconfig and " + homePrefix + UserIdentityConfig.getUserConfigFileToWrite().getName() + ".";
    }

    public Control createControl(Composite parent) {
        if(parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Composite content = WidgetFactory.createComposite(parent);

            this.nameField = TextEntryField.createReadOnly("User Name", content);
            this.emailField = TextEntryField.createReadOnly("E-Mail", content);
            MnemonicAssigner mnemonics = MnemonicAssigner.create();

            this.nameField.applyTo(mnemonics);
            this.emailField.applyTo(mnemonics);
            mnemonics.apply();
            GridHelper grid = new GridHelper(content);

            grid.leftColumnAlt();
            grid.leftSpacingWide();
            grid.stretchColumnAlt();
            grid.leftColumn();
            grid.leftSpacingColumn();
            grid.leftColumn();
            grid.placeWrapper(this.nameField, 0, 0);
            grid.placeWrapper(this.emailField, 2, 0);
            ButtonRegistry buttonRegistry = this.getDialogContents();

            buttonRegistry.register(this.nameField, this);
            buttonRegistry.register(this.emailField, this);
            if(content == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return content;
            }
        }
    }

    /**
     * Both directions copy the field values into the config, so edits survive navigating back.
     */
    public void onNext() {
        this.updateSettings();
        super.onNext();
    }

    public void onPrevious() {
        this.updateSettings();
        super.onPrevious();
    }

    /**
     * The value getters are treated as null for empty input. Only a name present without an
     * e-mail, or the reverse, is rejected.
     */
    public void validate(BaseControl control) throws ActionAbortException {
        if(control == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            String string;

            if(control == this.nameField) {
                string = this.nameField.getValue();
                if(string != null) {
                    if(StringUtil.contains(string, '<') || StringUtil.contains(string, '>')) {
                        throw new ActionAbortException("User name must not contain < or >.");
                    }
                } else if(this.emailField.getValue() != null) {
                    throw new ActionAbortException("Either provide your user name and e-mail address or leave both input fields empty.");
                }
            } else if(control == this.emailField) {
                string = this.emailField.getValue();
                if(string == null && this.nameField.getValue() != null) {
                    throw new ActionAbortException("Either provide your e-mail address or leave both input fields empty.");
                }

                if(string != null && this.isInvalidEmail(string)) {
                    // This throws without a message, unlike the other checks.
                    throw new ActionAbortException();
                }
            }

        }
    }

    /**
     * Fields are refreshed from the config on every load, whatever the load result.
     */
    public boolean loadSettings(boolean firstOption, boolean secondOption) {
        boolean loaded = this.userSettings.load(this.repository, firstOption, secondOption);

        this.nameField.setText(this.userSettings.getUserName());
        this.emailField.setText(this.userSettings.getUserEmail());
        return loaded;
    }

    public void saveSettings(boolean firstOption, boolean secondOption) {
        this.userSettings.save(this.repository, firstOption, secondOption);
    }

    private void updateSettings() {
        this.userSettings.setUserName(this.nameField.getValue());
        this.userSettings.setUserEmail(this.emailField.getValue());
    }

    // requires exactly one '@' with text on both sides and none of the forbidden characters
    private boolean isInvalidEmail(String string) {
        int firstAt = string.indexOf(64);
        int lastAt = string.lastIndexOf(64);
        return firstAt != lastAt || firstAt < 1 || lastAt >= string.length() - 1 || StringUtil.contains(string, '<') || StringUtil.contains(string, '>') || StringUtil.contains(string, '/') || StringUtil.contains(string, '\\') || StringUtil.contains(string, '"') || StringUtil.contains(string, '\'');
    }
}
