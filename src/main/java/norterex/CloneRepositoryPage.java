package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.storage.dfs.DfsRepositoryDescription;
import org.eclipse.jgit.storage.dfs.InMemoryRepository;
import org.eclipse.jgit.transport.FetchConnection;
import org.eclipse.jgit.transport.Transport;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * First page of the clone wizards: the repository to clone from, a local directory or a URL, and
 * its type where more than one is offered. Checking the source lists its branches and hands it
 * to the wizard: a Git source through the clone callback, a Mercurial one through the defaults.
 */
final class CloneRepositoryPage extends AbstractWizardPage {

    private final File initialSource;
    private final List<VcsType> types;
    private final RecentProjectsSettings preferences;
    private final CloneDefaults defaults;
    private final SvnCloneCallback callback;
    private final ProviderSettingsStore providerSettings;
    private final ProcessListener processes;
    private final Context context;
    private final ConfigScope credentials;
    private final GitRepoSettings state;
    private Text sourceField;
    private Combo typeCombo;

    public CloneRepositoryPage(@Nullable File initialSource, @NotNull List<VcsType> types, @NotNull Wizard wizard,
                               @NotNull RecentProjectsSettings preferences, @NotNull ProviderSettingsStore environment,
                               @NotNull GitRepoSettings state, @NotNull HgRepoSettings vcsSettings,
                               @NotNull CloneDefaults defaults, @NotNull SvnCloneCallback callback,
                               @NotNull ProcessListener fileSystem, @NotNull Context context) {
        super("Source", wizard);
        // At least one type is needed: the combo selects index 0, and checkSource reads types by
        // index.
        if (types.isEmpty()) throw new IllegalArgumentException("No repository type to clone");
        this.initialSource = initialSource;
        this.types = types;
        this.preferences = preferences;
        this.defaults = defaults;
        this.callback = callback;
        this.providerSettings = environment;
        this.processes = fileSystem;
        this.context = context;
        this.credentials = AppSvnCredentials.forContext(context);
        this.state = state;
    }

    @Override
    public String getDescription() {
        return "Specify the repository to clone from.";
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException();

        Composite composite = WidgetFactory.createComposite(parent);
        GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        composite.setLayout(layout);

        new Label(composite, SWT.NONE).setText("Repository:");
        sourceField = new Text(composite, SWT.SINGLE | SWT.BORDER);
        sourceField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // An explicit source wins; otherwise the most recent entry is proposed, and with neither,
        // the field stays empty.
        if (initialSource != null) {
            sourceField.setText(initialSource.getAbsolutePath());
        } else if (!preferences.getItems().isEmpty()) {
            sourceField.setText(String.valueOf(preferences.getItems().get(0)));
        }
        Button check = new Button(composite, SWT.PUSH);
        check.setText("Check");
        check.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                checkSource();
            }
        });
        // The hosting providers' projects: the chosen one's URL becomes the source.
        final Button provider = new Button(composite, SWT.PUSH);
        provider.setText("Provider");
        provider.setMenu(HostingProviderMenus.createMenu(providerSettings, processes, new UrlCallback() {
            public void onUrlChosen(@NotNull String url) {
                sourceField.setText(url);
            }
        }, context, composite.getShell()));
        provider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The menu opens right below the button.
                provider.getMenu().setLocation(provider.getParent().toDisplay(provider.getBounds().x, provider.getBounds().y + provider.getBounds().height));
                provider.getMenu().setVisible(true);
            }
        });

        new Label(composite, SWT.NONE).setText("Type:");
        typeCombo = new Combo(composite, SWT.READ_ONLY);
        for (VcsType type : types) {
            typeCombo.add(type.toString());
        }
        typeCombo.select(0);
        // With a single type there is nothing to choose, so the combo only shows it.
        typeCombo.setEnabled(types.size() > 1);
        typeCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
        Label remoteTypes = new Label(composite, SWT.WRAP);
        remoteTypes.setText(CloneStrings.getRemoteRepositoryType(
                types.contains(VcsType.GIT), types.contains(VcsType.SVN), types.contains(VcsType.HG)));
        // The note spans the grid, so the first column stays as wide as its label.
        remoteTypes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, layout.numColumns, 1));
        return composite;
    }

    /**
     * Enter on the page checks the source.
     */
    @Override
    public void onEnter() {
        checkSource();
    }

    @Override
    public void onLeave() {
        checkSource();
    }

    /**
     * Next checks the source too; the wizard goes on to the page that the source leads to.
     */
    @Override
    public void onNextPressed() {
        checkSource();
    }

    /**
     * Hands the source to the wizard, which then goes on to its next page.
     */
    private void checkSource() {
        final String location = sourceField.getText().trim();
        if (location.length() == 0) {
            getOwner().setInfo("Please specify the repository to clone.");
            return;
        }
        // A selection index of -1 falls back to the first type.
        VcsType type = types.get(Math.max(0, typeCombo.getSelectionIndex()));
        File directory = new File(location);
        // An existing directory is taken as a local source, and anything else as a URL.
        if (directory.isDirectory()) {
            // A .hg directory makes the source Mercurial whatever type is chosen.
            if (type == VcsType.HG || new File(directory, ".hg").isDirectory()) {
                defaults.openLocalDirectory(directory);
                return;
            }
            // As a file: URI, a local source always goes through JGit in listBranches, never
            // through the git command.
            List branches = listBranches(directory.toURI().toString());
            // A null result means the error is already shown on the page, and the wizard is not
            // told.
            if (branches != null) {
                callback.onRepositoryList(directory, branches);
            }
            return;
        }
        RepoPath path = new RepoPath(location, false);
        if (type == VcsType.HG) {
            defaults.onRemotePath(path);
        } else if (type == VcsType.SVN) {
            RefTypes layout = discoverLayout(location);
            if (layout != null) {
                callback.onCloneResult(layout);
            }
        } else {
            List branches = listBranches(location);
            if (branches != null) {
                callback.onRevisionList(path, branches);
            }
        }
    }

    /**
     * The branch layout of the Subversion repository at the URL; null, with the reason shown, when
     * it cannot be read. The server is asked for credentials through the application's prompt.
     */
    @Nullable
    private RefTypes discoverLayout(final String url) {
        // Single-element arrays carry the result and the error out of the Runnable, which cannot
        // assign to local variables.
        final RefTypes[] layout = new RefTypes[1];
        final String[] error = new String[1];
        // showWhile runs the Runnable on the UI thread under a busy cursor, so the window does not
        // respond until the server answers.
        BusyIndicator.showWhile(sourceField.getDisplay(), new Runnable() {
            public void run() {
                try {
                    layout[0] = RefTypes.forLocation(SvnLocation.ofHead(SvnUrl.parseDecoded(url)), credentials);
                } catch (Exception e) {
                    // Some exceptions have no message, so toString then gives at least the class
                    // name.
                    error[0] = e.getMessage() != null ? e.getMessage() : e.toString();
                }
            }
        });
        if (error[0] != null) {
            getOwner().setInfo("The repository cannot be read: " + error[0]);
            return null;
        }
        // A successful read clears any earlier error shown on the page.
        getOwner().setInfo(null);
        return layout[0];
    }

    /**
     * The branches of the repository at the URI, as the remote advertises them; null, with the
     * reason shown, when it cannot be read.
     */
    @Nullable
    private List listBranches(final String uri) {
        final List<NodeCacheView> branches = new ArrayList<NodeCacheView>();
        final String[] error = new String[1];
        final RepositorySettings settings = state.getRepositorySettings();
        // The git command is used only for a path that does not exist, is not a file: URI, and has
        // both an executable and a transport configured. Everything else goes through JGit.
        if (settings != null && settings.getGitExecutable() != null && settings.getTransport() != null && !new File(uri).exists() && !uri.startsWith("file:")) {
            // git asks through this program's dialogs, so the window goes on handling events
            Thread lister = new Thread(() -> error[0] = listRemoteBranches(settings, uri, branches), "ls-remote " + uri);
            // The lister writes only error and branches. Once isAlive returns false, its writes
            // are visible to this thread, so both are safe to read after the loop.
            lister.start();
            // Events are dispatched while git runs so its prompts can show. sleep waits for the
            // next event, and the wake in listRemoteBranches ends the last wait.
            while (lister.isAlive()) {
                if (!sourceField.getDisplay().readAndDispatch()) {
                    sourceField.getDisplay().sleep();
                }
            }
        } else {
        // Here listing runs on the UI thread itself, which is blocked under a busy cursor until it
        // ends.
        BusyIndicator.showWhile(sourceField.getDisplay(), new Runnable() {
            public void run() {
                // JGit opens a transport only for a local repository; an empty one in memory serves,
                // with the file system that a local source's path is resolved in.
                InMemoryRepository local = new InMemoryRepository(new DfsRepositoryDescription("ls-remote")) {
                    @Override
                    public FS getFS() {
                        // Paths are resolved as the running platform resolves them.
                        return FS.DETECTED;
                    }
                };
                try {
                    Transport transport = Transport.open(local, new URIish(uri));
                    try {
                        FetchConnection connection = transport.openFetch();
                        try {
                            for (Ref ref : connection.getRefs()) {
                                // Only names that start with HEADS count as branches; tags and
                                // other refs are skipped.
                                if (ref.getName().startsWith(NodeCacheView.HEADS)) {
                                    branches.add(NodeCacheView.of(ref.getName()));
                                }
                            }
                        } finally {
                            // Connection, transport and repository are each closed in their own
                            // finally, innermost first, even when listing fails.
                            connection.close();
                        }
                    } finally {
                        transport.close();
                    }
                } catch (Exception e) {
                    error[0] = e.getMessage() != null ? e.getMessage() : e.toString();
                } finally {
                    local.close();
                }
            }
        });
        }
        if (error[0] != null) {
            getOwner().setInfo("The repository cannot be read: " + error[0]);
            return null;
        }
        getOwner().setInfo(null);
        return branches;
    }

    /**
     * Lists the branches with "git ls-remote" and the transport of the settings; the error git
     * reported, or null.
     */
    @Nullable
    private static String listRemoteBranches(RepositorySettings settings, String uri, List<NodeCacheView> branches) {
        try {
            GitCommandRunner runner = new GitCommandFactory(settings.getGitExecutable(), settings.getTransport())
                    .newRunner(new File(System.getProperty("java.io.tmpdir")), Arrays.asList("ls-remote", "--heads", uri));
            // A non-zero exit returns git's error text, and no branches are added.
            if (runner.getExitCode() != 0) {
                return runner.getError().trim();
            }
            // Each line is an object id, a tab and a ref name. Only the name after the tab is
            // kept, and only when it starts with HEADS; a line without a tab is skipped.
            for (String line : runner.getOutput().split("\n")) {
                int tab = line.indexOf('\t');
                if (tab >= 0 && line.startsWith(NodeCacheView.HEADS, tab + 1)) {
                    branches.add(NodeCacheView.of(line.substring(tab + 1).trim()));
                }
            }
            return null;
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            // This runs on every exit path, waking the UI thread from sleep so its loop sees that
            // the lister has ended.
            Display.getDefault().wake();
        }
    }
}
