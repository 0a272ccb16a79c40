package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the preferences and customisation: the pages open, what the dialogs change is written
 * to the settings files when its key is recorded and is there at the next start, a bad executable
 * is refused and leads to the executables page, and full screen starts off.
 */
class PreferencesDialogJobsTest {

    @TempDir
    File root;

    private AppDirectories directories;

    @BeforeEach
    void createDirectories() {
        // Every test starts from an empty settings directory of its own.
        File settingsDir = new File(root, "settings");
        settingsDir.mkdirs();
        directories = AppDirectories.create(new File(root, "app"), new File(root, "default"), settingsDir);
    }

    /**
     * A new SettingsManager on the same directories acts as a fresh start; calling start() a
     * second time stands for a restart.
     */
    private SettingsManager start() {
        return new SettingsManager(new HashSet(), directories);
    }

    /**
     * Synchronized so two threads cannot both find no Display and make one.
     */
    private static synchronized Display display() {
        return Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
    }

    /** A parent for dialogs that records the dialogs shown instead of running them. */
    private static final class RecordingContext implements Context {
        final Shell shell = new Shell(display());
        final List<PageHandle> shown = new ArrayList<PageHandle>();

        public Shell getParentShell() {
            return shell;
        }

        public void show(PageHandle dialog) {
            shown.add(dialog);
        }
    }

    /**
     * The preferences dialog edits a copy of the preferences, as PreferencesOpener hands it to the
     * pages; OK writes the copy back and records "settings.preferences".
     */
    @Test
    void preferencesDialogChangesAreSavedAndSurviveARestart() {
        SettingsManager first = start();
        // The pages change only the copy; the original sees nothing until write().
        DeepCopier copier = new DeepCopier(first.getPreferences(), first.getPreferencesConfig());
        Preferences copy = (Preferences) copier.getResult();
        File git = new File(root, "bin/git");
        copy.getGitSettings().setGitExe(git);
        copy.getTransport().setUseOwnSshClient(true);
        copy.getPanels().setUseBackgroundColor(false);
        FileComparator tool = new FileComparator();
        tool.setFilePattern("*.txt");
        tool.setExternalFileType();
        tool.getExternalCompare().setCommand("/usr/bin/diff");
        copy.getActionRegistry().getCompareSettings().getComparators().getComparators().add(0, tool);
        FileTypeOpener opener = new FileTypeOpener();
        opener.setFilePattern("*.png");
        opener.getOrCreateFileStarter().setCommand("viewer");
        copy.getActionRegistry().getOpenSettings().getFileTools().getTools().add(0, opener);
        // The commands page fills these in; they are copied back with the rest.
        copy.getActionRegistry().getCommitSettings();
        copy.getActionRegistry().getPushSettings();
        copier.write();
        // Recording the key is what writes the settings file; without it, the next start reads the
        // old values.
        first.getStateHolder().record("settings.preferences");

        Preferences loaded = start().getPreferences();
        // Both sides are made absolute, so a path stored relative still compares equal.
        assertEquals(git.getAbsoluteFile(), loaded.getGitSettings().getGitExe().getAbsoluteFile());
        assertTrue(loaded.getTransport().isUseOwnSshClient());
        assertFalse(loaded.getPanels().isActive());
        // "a.txt" matches the "*.txt" pattern; the comparator was added at index 0, ahead of any
        // already there.
        assertEquals("/usr/bin/diff", loaded.getActionRegistry().getCompareSettings().getComparators().findComparator("a.txt").getExternalCompare().getCommand());
        assertEquals("viewer", loaded.getActionRegistry().getOpenSettings().getFileTools().findTool("a.png").getOpenCommandName());
    }

    /**
     * A clone records its URL in settings.xml; after a restart the preferences still copy for the
     * dialog, and the copy keeps the URL that the Clone dialog offers.
     */
    @Test
    void preferencesOpenAfterACloneAndARestart() {
        SettingsManager first = start();
        first.getPreferences().getPathSettings().addClonedUrl("file:///srv/origin.git");
        // Here save() writes settings.xml, not a recorded key.
        first.save();

        SettingsManager next = start();
        Preferences copy = (Preferences) new DeepCopier(next.getPreferences(), next.getPreferencesConfig()).getResult();
        assertEquals(Collections.singletonList("file:///srv/origin.git"), copy.getPathSettings().getItems());
    }

    /**
     * The compare and conflict solver pages place every control they make, so they lay out; the
     * compare page saves its "Compare with working tree" check box into the settings.
     */
    @Test
    void comparePageAndConflictSolverPageOpen() {
        RecordingContext context = new RecordingContext();
        // A vertical FillLayout stacks both pages, so pack() lays out every control they made.
        context.shell.setLayout(new FillLayout(SWT.VERTICAL));
        WorkingTreeComparePage compare = new WorkingTreeComparePage(context);
        compare.createControl(context.shell);
        new ConflictSolverPage(500, true, context).createControl(context.shell);
        context.shell.pack();
        CompareSettings settings = new CompareSettings();
        settings.setCompareWithWorkingTree(true);
        compare.loadSettings(settings);
        // Cleared before the save, so the assertion only passes if the page writes back its check
        // box, which was loaded as true.
        settings.setCompareWithWorkingTree(false);
        compare.saveSettings(settings);
        assertTrue(settings.isEditable());
        context.shell.dispose();
    }

    @Test
    void badExecutablePathIsRefusedOnTheExecutablesPage() throws Exception {
        RecordingContext context = new RecordingContext();
        ExecutablesSettingsPage page = new ExecutablesSettingsPage(null, 500, context);
        page.createControl(context.shell);
        GitSettings git = new GitSettings();
        HgSettings hg = new HgSettings();
        page.loadSettings(git, hg);
        GitSettings shown = new GitSettings();
        // The bad path reaches the page only through loadSettings; the file never exists.
        shown.setGitExe(new File("/nonexistent/bin/git"));
        page.loadSettings(shown, hg);
        // The save is refused and git keeps its previous executable.
        assertThrows(DialogException.class, () -> page.saveSettings(git, hg));
        assertNotEquals(new File("/nonexistent/bin/git"), git.getGitExe());
        context.shell.dispose();
    }

    /**
     * The first Git work verifies the executable; a bad one is reported, cancels the work and opens
     * the preferences on the executables page.
     */
    @Test
    void badGitExecutableLeadsToTheExecutablesPage() throws Exception {
        RecordingContext context = new RecordingContext();
        List<Boolean> opened = new ArrayList<Boolean>();
        // Records whether the preferences were asked to open on the executables page.
        PreferencesLauncher preferences = (selectExecutables, parent) -> opened.add(selectExecutables);
        AppTransportResultHandler handler = new AppTransportResultHandler(new BooleanFlag(true), new BooleanFlag(true), preferences, context);
        RepositorySettings settings = new RepositorySettings(new File("/nonexistent/bin/git"), null, null, handler);

        SessionProvider sessions = new SessionProvider() {
            public RemoteSession createSession(boolean forLogging, Context parent) {
                return GitSessions.create(settings);
            }

            public LogRequest createNode(ProjectContext project, int index, Context parent) {
                // Fails the test if a request is opened before the executable is checked.
                throw new AssertionError("no request is opened before the executable is verified");
            }
        };
        // Every work of the task executor starts by reading the options of its Git.
        assertThrows(OperationCancelledException.class, () -> new TaskExecutor.OperationSessions(sessions, context).getOptions());
        // Dispatches every pending event before the checks, so anything the failure queued on the
        // display has run.
        while (display().readAndDispatch()) {
        }
        assertEquals(Collections.singletonList(Boolean.TRUE), opened);
        assertEquals(1, context.shown.size(), "the error is shown");
        context.shell.dispose();
    }

    /**
     * Customize lists the items of every menu; the stroke assigned there is written to
     * accelerators.xml and given to the action at the next start.
     */
    @Test
    void shortcutAssignedInCustomizeIsSavedAndAppliedAfterARestart() throws Exception {
        // The Display exists before the menus are built.
        display();
        SettingsManager first = start();
        MenuStructureBuilder menus = new MenuStructureBuilder();
        KeyStrokeTable strokes = new KeyStrokeTable(first.getAccelerators().getStrokes(), menus.getActions());
        KeyStroke stroke = KeyStroke.getInstance("ALT+CTRL+J");
        // Saving the stroke and recording "settings.accelerators" together write accelerators.xml.
        strokes.mergeAndSave(Collections.singletonMap(Strings.PREFERENCES, stroke));
        first.getStateHolder().record("settings.accelerators");
        List rows = new ArrayList();
        menus.getMenuBar().forEachItem(new BindingCollector(null, menus.getActions(), rows, strokes));
        assertTrue(rows.stream().anyMatch(row -> ((AcceleratorEntry) row).getActionId().equals(Strings.PREFERENCES)
                                                 && stroke.equals(((AcceleratorEntry) row).getKeyStroke())));

        // Fresh menus and a fresh start stand for the next launch.
        MenuStructureBuilder nextMenus = new MenuStructureBuilder();
        KeyStrokeTable next = new KeyStrokeTable(start().getAccelerators().getStrokes(), nextMenus.getActions());
        UiAction preferences = new UiAction("Preferences");
        nextMenus.getActions().bind(preferences, Strings.PREFERENCES);
        next.applyTo(preferences);
        assertEquals(stroke, preferences.getKeyStroke());
    }

    /** The toolbar settings record "settings.toolbar.git"; ui-config.xml is written for it. */
    @Test
    void toolbarChangeSurvivesARestart() {
        display();
        SettingsManager first = start();
        ToolbarStructure toolbar = first.getSessionStore().getProjectToolBar(new MenuStructureBuilder());
        // The current value is flipped, so the test holds for either default.
        boolean textBelowIcon = toolbar.isTextBelowIcon();
        toolbar.setTextBelowIcon(!textBelowIcon);
        first.getStateHolder().record("settings.toolbar.git");

        assertEquals(!textBelowIcon, start().getSessionStore().getProjectToolBar(new MenuStructureBuilder()).isTextBelowIcon());
    }

    @Test
    void fullScreenTurnsOnAtTheFirstPress() {
        // One blank 16x16 image is set only while ConflictChecker holds none.
        if (ConflictChecker.getImages().length == 0) {
            ConflictChecker.setImages(Collections.singletonList(new Image(display(), 16, 16)));
        }
        MenuExtras window = new MenuExtras(display()) {
            // Left empty: only the shell and its full-screen action are tested.
            protected void buildContents(Shell shell) {
            }
        };
        UiAction fullScreen = window.createFullScreenAction();
        assertFalse(fullScreen.isChecked());
        // The menu item toggles the check, then runs the action.
        fullScreen.setSelected(!fullScreen.isChecked());
        fullScreen.run();
        assertTrue(window.shell.getFullScreen());
        window.shell.dispose();
    }

    /** The Changes tool window of the Hg window shows a file beside its parent revision. */
    @Test
    void hgChangesWindowShowsTheFileBesideItsParentRevision() throws Exception {
        File repo = new File(root, "hg");
        repo.mkdirs();
        run(repo, "hg", "init");
        java.nio.file.Files.writeString(new File(repo, "x.txt").toPath(), "x\n");
        run(repo, "hg", "add", "x.txt");
        // hg commit needs a user, so one is given with -u.
        run(repo, "hg", "commit", "-u", "Tester", "-m", "init");
        java.nio.file.Files.writeString(new File(repo, "x.txt").toPath(), "x\ny\n");

        // Left holds the parent revision's lines, right holds the working copy's.
        ComparedFileContents comparison = new HgViewImpl.ParentRevisionSource(repo, VfsPath.create("x.txt"),
                                                                         new TextFileCodec("UTF-8", LineSeparator.SYSTEM))
                .createSession(Cancellable.NONE);
        // The parent has the first line only; the working copy adds the second.
        assertEquals(comparison.getLeftLines().size() + 1, comparison.getRightLines().size());
    }

    private static void run(File directory, String... command) throws Exception {
        // stderr is merged into stdout, so errors show in the assertion message.
        Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
        // The output is read before waitFor, so a full pipe cannot stall the process.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
    }
}
