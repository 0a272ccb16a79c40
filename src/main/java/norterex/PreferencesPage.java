package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences dialog that builds a category tree of settings pages and copies values between those
 * pages and two settings copies. The copies must be set through setPendingSettings before the
 * shell is configured or OK is pressed, or both will hit a null field.
 */
final class PreferencesPage extends CategoryWizardPage {
    private final List providers;
    private final PasswordStore context;
    private final ProviderSettingsStore providerRegistry;

    private final ExecutablesSettingsPage tableSettingsPanel;
    private final AuthenticationPage externalToolsPanel;
    private final UserInterfacePage uiPage;
    private final TextEditorsPage textEditorsPanel;
    private final AppearancePage appearancePanel;
    private final WorkingTreeComparePage toolsPanel;
    private final ExternalToolsPage fileToolsPanel;
    private final DirectoryCommandPanel directoryToolPanel;
    private final ConflictSolverPage tableOptionsPanel;
    private final UpdateSettingsPanel identityPanel;
    private final ProjectPreferencePage logPanel;
    private final GravatarPanel gravatarPanel;

    private CategoryNode tablePage;
    private boolean restartPending;

    /**
     * Copies of the live preferences and provider settings. Pages edit these, and they are written
     * back only when OK succeeds.
     */
    private DeepCopier pendingSettings;
    private DeepCopier pendingBaseSettings;
    
    public PreferencesPage(final CredentialStore idSource, final PasswordStore context,
                           final ProviderSettingsStore providerRegistry,
                           final ProcessListener processListener,
                           @NotNull final String[] sectionNames,
                           @NotNull final Context parentContext) {
        // shell style bits
        super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, sectionNames, parentContext);
        
        this.providers = new ArrayList();
        this.context = context;
        this.providerRegistry = providerRegistry;
        setTitle("Preferences");
        
        final ProductInfo product;
        final int minWidth;
        
        product = ProductInfo.getInstance();
        minWidth = 500;
        
        appearancePanel = new AppearancePage();
        tableSettingsPanel = new ExecutablesSettingsPage(processListener, minWidth, parentContext);
        externalToolsPanel = new AuthenticationPage(idSource, context, parentContext);
        uiPage = new UserInterfacePage();
        logPanel = new ProjectPreferencePage();
        gravatarPanel = new GravatarPanel();
        textEditorsPanel = new TextEditorsPage("Built-in Text Editors");
        toolsPanel = new WorkingTreeComparePage(parentContext);
        fileToolsPanel = new ExternalToolsPage(product.getName() + "'s", parentContext, minWidth);
        directoryToolPanel = new DirectoryCommandPanel(parentContext);
        tableOptionsPanel = new ConflictSolverPage(minWidth, true, parentContext);
        identityPanel = new UpdateSettingsPanel(product.getName(), product.getId());
    }
    
    @Override
    protected void createCategories(@NotNull final Composite parent) {
        final CategoryNode appearance;
        final CategoryNode userInterface;
        final CategoryNode tools;

        // The order of addSource calls fixes the tree order, and a null parent makes a top-level
        // node. tablePage is kept so that configureShell can jump to it.
        appearance = addSource(appearancePanel, null, parent);
        tablePage = addSource(tableSettingsPanel, appearance, parent);
        addSource(externalToolsPanel, appearance, parent);
        userInterface = addSource(uiPage, null, parent);
        addSource(logPanel, userInterface, parent);
        addSource(gravatarPanel, userInterface, parent);
        addSource(textEditorsPanel, userInterface, parent);
        
        final List hostingProviders;
        
        hostingProviders = providerRegistry.getProviders();
        // The "Hosting Providers" node is created only when at least one provider is registered,
        // so an empty registry leaves no empty category.
        if (hostingProviders.size() > 0) {
            final CategoryNode provider;
            
            provider = addPage("Hosting Providers", null);
            
            final List hostingProviders2;
            
            hostingProviders2 = hostingProviders;
            
            for (final HostingProvider hostingProvider : (List<HostingProvider>) hostingProviders2) {
                final CredentialsPanel settingsPanel;
                final HostingAccount panel;
                
                settingsPanel = hostingProvider.createSettingsPanel();
                panel = new HostingAccount(hostingProvider.getDisplayName(), hostingProvider.getHost(), settingsPanel, getContext());
                
                // Each account panel is remembered so that applySettings and saveSettings can
                // match it back to its provider by display name.
                this.providers.add(panel);
                
                addSource(panel, provider, parent);
            }
        }
        
        tools = addPage("Tools", null);
        addSource(toolsPanel, tools, parent);
        addSource(tableOptionsPanel, tools, parent);
        // These two pages build their own controls and are attached by label instead of through
        // addSource.
        addNode(fileToolsPanel.createControl(parent), "File Tools", tools);
        addNode(directoryToolPanel.createControl(parent), "Directory Tool", tools);
        addSource(identityPanel, null, parent);
    }

    @Override
    protected boolean canProceed() {
        // Every page saves into the copies first. If any page throws, the error is shown, false
        // keeps the dialog open, and nothing is written to the live settings.
        try {
            saveSettings((Preferences)this.pendingSettings.getResult(), (ProviderSettingsStore)this.pendingBaseSettings.getResult());
        }
        catch (DialogException x) {
            new ErrorDisplay(getShell()).show(x);
            return false;
        }
        // The copies are written back only after every page has saved, then cleared. Pressing OK a
        // second time without a new setPendingSettings call would fail on null.
        this.pendingSettings.write();
        this.pendingBaseSettings.write();
        this.pendingSettings = null;
        this.pendingBaseSettings = null;
        return true;
    }
    
    @Override
    protected void build(@NotNull final Shell parent) {
        super.build(parent);
        // Pages are filled from the copies once the shell exists. setPendingSettings must have
        // been called before this point.
        applySettings((Preferences)this.pendingSettings.getResult(), (ProviderSettingsStore)this.pendingBaseSettings.getResult());       
        if (this.restartPending) {
            showNode(this.tablePage);
            this.restartPending = false;
        }
    }
    
    /**
     * The preferences are copied with the caller's descriptor, and the provider settings with a
     * bundle built from this page's password store.
     */
    public void setPendingSettings(@NotNull final Preferences pendingSettings, @NotNull final ProviderSettingsStore pendingBaseSettings,
                                   @NotNull final SettingsDescriptor settingsBinding) {
        SettingsDescriptor settingsBinding2;
        
        this.pendingSettings = new DeepCopier(pendingSettings, settingsBinding);
        settingsBinding2 = ProviderSettingsStore.createSettingsBundle(this.context);
        this.pendingBaseSettings = new DeepCopier(pendingBaseSettings, settingsBinding2);
    }
    
    private void applySettings(final Preferences settings, 
                               final ProviderSettingsStore providerSettings) {
        final ActionSettings actions;
        
        actions = settings.getActionRegistry();
        this.tableSettingsPanel.loadSettings(settings.getViewState(), settings.getHgSettings());
        this.externalToolsPanel.loadSettings(settings.getTransport());
        this.uiPage.loadSettings(settings.getHistory(), actions.getOpenSettings(), settings.getPanels());
        this.textEditorsPanel.loadSettings(settings.getNotifications());
        this.appearancePanel.loadSettings(actions);
        this.logPanel.loadSettings(settings.getProjectSettings());
        this.gravatarPanel.loadSettings(actions);
        this.toolsPanel.loadSettings(actions.getCompareSettings());
        this.tableOptionsPanel.loadFromSettings(actions.getConflictSolverSettings());
        this.fileToolsPanel.refresh(actions.getOpenSettings().getFileTools());
        this.directoryToolPanel.onUpdate(actions.getOpenSettings().getDirectoryTool());
        this.identityPanel.loadSettings(settings.getUpdateCheck(), settings.getProxySettings(), 
                                        new PasswordHolder(settings.getProxyPassword(), getContext()));
        
        final List accounts;
        
        accounts = this.providers;
        
        // An account whose display name matches no provider is left unloaded. Only the first
        // matching provider is used.
        for (final HostingAccount hostingAccount : (List<HostingAccount>)accounts) {
            final List providers;
            
            providers = providerSettings.getProviders();
            
            for (final HostingProvider hostingProvider : (List<HostingProvider>) providers) {
                if (hostingProvider.getDisplayName().equals(hostingAccount.getProviderId())) {
                    hostingAccount.loadSettings(hostingProvider.findAccount(providerSettings));
                    break;
                }
            }
        }
    }
    
    /**
     * Saves the Built-in Text Editors page. What it changes of General reaches the settings that
     * the compares start with, which the compare's own View Settings change after.
     */
    static void saveTextEditors(final TextEditorsPage page, final Preferences settings) throws DialogException {
        final TextComponentViewSettings general = settings.getNotifications().getViewSettings();
        final TextComponentViewSettings before = TextComponentViewSettings.copy(general);
        page.saveSettings(settings.getNotifications());
        final TextComponentViewSettings compare = settings.getToolBars().getSettings().getTextSettings();
        if (before.getTabSize() != general.getTabSize()) {
            compare.setTabSize(general.getTabSize());
        }
        if (before.isShowWhitespaces() != general.isShowWhitespaces()) {
            compare.setShowWhitespaces(general.isShowWhitespaces());
        }
        if (before.isShowLineNumbers() != general.isShowLineNumbers()) {
            compare.setShowLineNumbers(general.isShowLineNumbers());
        }
    }

    private void saveSettings(final Preferences settings, final ProviderSettingsStore providerSettings) throws DialogException {
        final ActionSettings actions;
        
        actions = settings.getActionRegistry();
        this.tableSettingsPanel.saveSettings(settings.getViewState(), settings.getHgSettings());
        this.externalToolsPanel.saveSettings(settings.getTransport());
        this.uiPage.saveSettings(settings.getHistory(), actions.getOpenSettings(), settings.getPanels());
        saveTextEditors(this.textEditorsPanel, settings);
        this.appearancePanel.saveSettings(actions);
        this.logPanel.saveSettings(settings.getProjectSettings());
        this.gravatarPanel.saveSettings(actions);
        this.toolsPanel.saveSettings(actions.getCompareSettings());
        this.tableOptionsPanel.saveToSettings(actions.getConflictSolverSettings());
        // File tools are refreshed in applySettings but have no save counterpart here.
        this.directoryToolPanel.apply(actions.getOpenSettings().getDirectoryTool());
        this.identityPanel.saveSettings(settings.getUpdateCheck(), settings.getProxySettings(),
                                        new PasswordHolder(settings.getProxyPassword(), this.getContext()));
        
        final List accounts;
        
        accounts = this.providers;
        
        // This uses the same display-name match as applySettings, so accounts save to the provider
        // they were loaded from.
        for (final HostingAccount hostingAccount : (List<HostingAccount>)accounts) {
            final List providers;
            
            providers = providerSettings.getProviders();
            
            for (final HostingProvider hostingProvider : (List<HostingProvider>) providers) {
                if (hostingProvider.getDisplayName().equals(hostingAccount.getProviderId())) {
                    hostingAccount.saveSettings(hostingProvider.findAccount(providerSettings));
                    break;
                }
            }
        }
    }
}
