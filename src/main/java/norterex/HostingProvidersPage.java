package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wizard page for picking one hosting provider and entering its account details. Each provider has
 * its own settings panel, and only the selected one is shown.
 */
final class HostingProvidersPage extends AbstractWizardPage implements ControlChangeListener {
    /**
     * Maps a provider to the root control of its settings panel. updateControls looks up the
     * control for the current selection here.
     */
    private final Map controls = new HashMap();
    /**
     * Maps a provider to its credentials panel. onNext uses it to validate the selected provider's
     * input.
     */
    private final Map panels = new HashMap();
    private final ProviderSettingsStore settings;
    private final Context context;
    private final ModalPage progressRunner;
    private RadioButtonField hostingRadio;
    private TreeModel hostingList;
    private LayoutComposite controlsHost;

    public HostingProvidersPage(ProviderSettingsStore providerSettings, RepositoryLocatorWizard wizard, ModalPage modalPage, Context uiContext) {
        super("Hosting Providers", wizard);
        if (providerSettings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (wizard == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (modalPage == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (uiContext == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.settings = providerSettings;
            this.context = uiContext;
            this.progressRunner = modalPage;
        }
    }

    public String getDescription() {
        return "If you are using a hosting provider, you can provide account details here to simplify working with your hosted projects.";
    }

    public void onChanged(BaseControl control) {
        if (control == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.updateSelection();
        }
    }

    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Composite content = WidgetFactory.createComposite(parent);
            RadioGroup radioGroup = new RadioGroup();
            RadioButtonField noProviderRadio = new RadioButtonField("I don't use a hosting provider", radioGroup, content);
            this.hostingRadio = new RadioButtonField("My main hosting provider is", radioGroup, content);
            // The list starts disabled unless the second radio is selected (see updateSelection).
            this.hostingList = new HostingProviderList(this, null, content);
            MnemonicAssigner mnemonics = MnemonicAssigner.create();
            noProviderRadio.applyTo(mnemonics);
            this.hostingRadio.applyTo(mnemonics);
            Composite controlsParent = WidgetFactory.createComposite(content);
            this.controlsHost = new LayoutComposite(controlsParent);
            GridHelper.layoutControlRight(this.controlsHost);
            List providers = this.settings.getProviders();
            this.hostingList.setItems(providers);
            Iterator iterator = providers.iterator();

            // one settings panel per provider; only the selected one is shown
            while(iterator.hasNext()) {
                HostingProvider provider = (HostingProvider)iterator.next();
                CredentialsPanel panel = provider.createSettingsPanel();
                this.panels.put(provider, panel);
                Control control = panel.createControl(this.controlsHost);
                this.controls.put(provider, control);
                // Each panel gets a child mnemonic scope, so its shortcuts don't clash with the
                // radios. The single apply() runs after the loop, once every panel is registered.
                panel.bindTo(mnemonics.createChild());
                // Fills the panel from the provider's stored account before the page is shown.
                panel.loadSettings(provider.findAccount(this.settings));
            }

            mnemonics.apply();
            noProviderRadio.addListener(this);
            this.hostingRadio.addListener(this);
            this.hostingList.addListener(this);
            // Runs once before layout so the list's enabled state and the visible panel match the
            // initial radio selection.
            this.updateSelection();
            GridHelper grid = new GridHelper(content);
            grid.leftColumnAlt();
            grid.leftSpacingWide();
            grid.leftColumnAlt();
            grid.leftColumn();
            grid.leftSpacingColumn();
            grid.leftColumn();
            grid.leftSpacingColumn();
            grid.leftColumn();
            grid.placeControl(noProviderRadio.getControl(), 0, 0, 1, 3, true, true, true, false);
            grid.placeControl(this.hostingRadio.getControl(), 2, 0);
            grid.placeControl(this.hostingList.getControl(), 2, 2);
            grid.placeControl(controlsParent, 4, 0, 1, 3);
            if(content == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return content;
            }
        }
    }

    /**
     * With a provider selected, its input is validated first. Connectivity is then checked in a
     * modal progress run, which only advances the page on success (see SuccessResult). Without a
     * selection the page advances directly.
     */
    public void onNext() {
        if(this.hostingList.hasSelection()) {
            HostingProvider provider = (HostingProvider)this.hostingList.getSelectedItem();
            CredentialsPanel panel = (CredentialsPanel)this.panels.get(provider);
            DefaultProviderSettings account = provider.findAccount(this.settings);

            try {
                panel.validate(account, new CredentialedTextSource(null, this.context));
            } catch (AccessCancelledException cancelled) {
                return;
            } catch (DialogException ex) {
                (new ErrorDisplay(this.context)).show(ex);
                return;
            }

            ConnectivityCheckTask checkTask = new ConnectivityCheckTask(provider, this.settings, (SetupPage)this.getOwner(), new ContextProgress(this.context));
            this.progressRunner.open("Checking connectivity", "Please wait a few moments while connectivity to the hosting provider is checked.", checkTask);
        } else {
            super.onNext();
        }
    }

    private void updateSelection() {
        this.hostingList.setEnabled(this.hostingRadio.isSelected());
        this.updateControls();
    }

    private void updateControls() {
        // With no selection the lookup key is null. The map has no null entry, so the host is
        // given null content.
        HostingProvider provider = this.hostingList.hasSelection()?(HostingProvider)this.hostingList.getSelectedItem():null;

        this.controlsHost.setContent((Control)this.controls.get(provider));
    }
}
