package norterex;

import static norterex.GitTestSupport.controls;
import static norterex.GitTestSupport.git;
import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the project window that follow its selection, Remove Repository from Project of the
 * Git and Mercurial windows and Copy ID, through the window's models and the actions its menus
 * run; the Directory page of Clone and the program's own folder chooser.
 */
class ProjectWindowJobsTest {

	@TempDir
	File root;

	private Display display;
	private Shell shell;
	/** How many dialogs the actions opened; each is confirmed. */
	private int confirmed;

	/**
	 * Every dialog the actions open is counted and answered with button 2.
	 */
	private final Context confirming = new Context() {
		public Shell getParentShell() {
			return shell;
		}

		public void show(PageHandle dialog) {
			confirmed++;
			dialog.onDismiss(2);
		}
	};

	/**
	 * A chooser that opens is the program's own dialog, shown through the test's context; the
	 * chooser reads the setting once, when its class is loaded.
	 */
	@BeforeAll
	static void useOwnChooser() throws Exception {
		String chooser = SystemProperties.withPrefix("directoryChooser.useOwn");
		// The order matters: the property is set, then the class is loaded so its one read sees
		// "true", then the property is cleared. If the class was already loaded in this JVM, the
		// setting has no effect.
		System.setProperty(chooser, "true");
		Class.forName(DirectoryChooserPage.class.getName());
		System.clearProperty(chooser);
	}

	@BeforeEach
	void openShell() {
		// A display already on this thread is reused; a new one is created only when there is
		// none.
		display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		shell = new Shell(display);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/**
	 * A repository's node names its repository, also one whose directory is gone, and so does the
	 * project's node, which is selected when the window opens, while the project holds one: Remove
	 * Repository takes it out of the stored project and leaves its files. The node of a project of
	 * two names none.
	 */
	@Test
	void removeRepositoryOfTheGitWindowTakesTheRepositoryThatTheSelectionNames() throws Exception {
		SettingsManager settings = start();
		File first = repository("first");
		File second = new File(root, "moved");
		GitProject project = new GitProject(null);
		// "moved" is never created, so the second entry names a repository whose directory is
		// gone.
		project.setWorkingTreeSet(WorkingTreeSet.withFile(WorkingTreeSet.withFile(new WorkingTreeSet(), first), second));
		settings.getProjects().add(project);
		GitRepositorySnapshot firstRepository = GitRepositorySnapshot.open(first, null);
		GitRepositorySnapshot secondRepository = GitRepositorySnapshot.open(second, null);

		ModelRoot tree = tree();
		// The array lets the model's helper count its reads from inside a callback.
		int[] reads = new int[1];
		ChangesViewModel model = GitTestSupport.model(tree, reads, GitTestSupport.editor(), new FocusManager(), first, branches());
		model.setSelection(project);
		RemoveRepositoryAction remove = new RemoveRepositoryAction(model, new ActionScope(confirming, null), settings);
		show(tree, model, projectNode(firstRepository, secondRepository));
		// A project node with two repositories names neither of them, so Remove stays disabled.
		assertFalse(remove.isEnabled());

		show(tree, model, GitTestSupport.repositoryNode(secondRepository));
		remove.run();
		// Removing the second repository leaves only the first in the stored project.
		assertEquals(Collections.singletonList(first), project.getWorkingTreeSet().getFiles());

		show(tree, model, projectNode(firstRepository));
		remove.run();
		// Each of the two runs asked for and got one confirmation.
		assertEquals(2, confirmed);
		assertEquals(2, reads[0]);
		assertTrue(project.getWorkingTreeSet().getFiles().isEmpty());
		// A fresh start reads the emptied working tree set, so the removal was stored.
		assertTrue(start().getProjects().getClones().get(0).getWorkingTreeSet().getFiles().isEmpty());
		// Removing a repository from the project leaves its files on disk.
		assertTrue(new File(first, "a.txt").isFile());
	}

	/**
	 * The Mercurial window's model holds the repository of the selected repository node; the
	 * project's node holds none, and the item is disabled.
	 */
	@Test
	void removeRepositoryOfTheHgWindowTakesTheSelectedRepositoryOut() throws Exception {
		SettingsManager settings = start();
		File directory = new File(root, "hg");
		directory.mkdirs();
		Files.writeString(new File(directory, "c.txt").toPath(), "c\n");
		// "-A" adds c.txt to the commit, and "-u" gives the user name so no configured hg user is
		// needed.
		for (String[] command : new String[][] { {"hg", "init"}, {"hg", "commit", "-A", "-m", "first", "-u", "tester"} }) {
			assertEquals(0, new ProcessBuilder(command).directory(directory).start().waitFor());
		}
		HgProject project = new HgProject();
		project.setWorkingTreeSet(WorkingTreeSet.withFile(new WorkingTreeSet(), directory));
		settings.getProjects().add(project);
		RepoModel model = new RepoModel();
		int[] reads = new int[1];
		RemoveRepositoryAction.InHgWindow remove = new RemoveRepositoryAction.InHgWindow(model, () -> project, settings, confirming,
		                                                                                  () -> reads[0]++);
		// With an empty selection, Remove is disabled.
		model.setSelection(Collections.emptyList(), Collections.emptyList());
		assertFalse(remove.isEnabled());

		// Selecting the working tree's branch is how a repository node is selected here.
		model.setSelection(Collections.singletonList(HgViewImpl.readWorkingTree(directory, new HashMap()).getBranch()), Collections.emptyList());
		assertTrue(remove.isEnabled());
		remove.run();
		assertEquals(1, reads[0]);
		assertTrue(project.getWorkingTreeSet().getFiles().isEmpty());
		assertTrue(start().getProjects().getClones().get(0).getWorkingTreeSet().getFiles().isEmpty());
		assertTrue(new File(directory, ".hg").isDirectory());
	}

	/**
	 * Copy ID copies the full ID of the commit selected in the Pushable Commits panel, and is
	 * disabled while another panel has the focus.
	 */
	@Test
	void copyIdPutsTheFullIdOfTheSelectedPushableCommitOnTheClipboard() throws Exception {
		File directory = repository("pushable");
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(directory, null);
		HistoryEditor editor = GitTestSupport.editor();
		new PendingCommitsPanel(editor, nothing(SettingsProvider.class), () -> null).show(repository);
		editor.setSelectedCommits(editor.getState().getAllBranches());

		ModelRoot tree = tree();
		FocusManager focus = new FocusManager();
		Shell panel = new Shell(shell);
		// The panel's shell is registered as the Pushable Commits panel, so focus on it counts as
		// that panel having focus.
		focus.register(nothing(Selectable.class), "pendingCommits", Collections.singleton(panel), Collections.emptySet());
		ChangesViewModel model = GitTestSupport.model(tree, new int[1], editor, focus, directory, branches());
		model.registerListeners();
		show(tree, model, projectNode(repository));
		ChangesCopyAction copy = new ChangesCopyAction(model, new ActionScope(confirming, null), ChangesCopyAction.Mode.ID);
		// Copy ID is disabled until the panel gets the focus.
		assertFalse(copy.isEnabled());

		// The FocusIn event gives that panel the focus as far as the manager can tell.
		panel.notifyListeners(SWT.FocusIn, new Event());
		assertTrue(copy.isEnabled());
		copy.run();
		Clipboard clipboard = new Clipboard(display);
		try {
			// rev-parse HEAD gives the full commit ID, which is what must be on the clipboard.
			assertEquals(git(directory, "rev-parse", "HEAD"), clipboard.getContents(TextTransfer.getInstance()));
		} finally {
			clipboard.dispose();
		}
	}

	/**
	 * The clone's Directory page checks the directory it proposes, next to the last project, as a
	 * typed one: one that is not empty is refused. A path typed into the field is taken, and only
	 * the field's button opens the folder chooser.
	 */
	@Test
	void cloneDirectoryPageRefusesAProposedDirectoryThatIsNotEmptyAndTakesATypedOne() throws Exception {
		File source = repository("source");
		new File(root, "taken/source").mkdirs();
		Files.writeString(new File(root, "taken/source/kept.txt").toPath(), "kept\n");
		SettingsManager settings = start();
		RecentProjectsSettings recent = settings.getPreferences().getPathSettings();
		// Because the last project is in taken/, the proposed directory is taken/source, and that
		// directory already holds a file.
		recent.setLastProjectFile(new File(root, "taken/last"));
		List<String> choosers = new ArrayList<String>();
		CloneSession session = new CloneSession(null, null, settings.getProjects(), nothing(GitRepoSettings.class), nothing(HgRepoSettings.class),
		                                        recent, settings.getProcessRunner(), Collections.singletonList(VcsType.GIT),
		                                        nothing(ProcessListener.class), new Context() {
			public Shell getParentShell() {
				return shell;
			}

			public void show(PageHandle dialog) {
				choosers.add(dialog.getTitle());
				// Every chooser is closed at once; its title is kept so the test can show that
				// none opened.
				dialog.onDismiss(-1);
			}
		});
		session.getShell().setLayout(new FillLayout());
		session.build(session.getShell());
		session.openLocalDirectory(source);
		// No default button means the proposed directory was refused.
		assertNull(session.getNavigation().getDefaultButton());

		Text field = find(session.getShell(), new File(root, "taken/source").getPath());
		// A click in the field itself must not open the chooser.
		field.notifyListeners(SWT.MouseUp, new Event());
		field.setText(new File(root, "clone").getPath());
		while (display.readAndDispatch()) {
			// The page checks the typed path once the change is handed on.
		}
		assertEquals(new File(root, "clone"), session.getDirectory());
		assertEquals(DialogStrings.getNextText(), session.getNavigation().getDefaultButton().getText());
		// The MouseUp on the field opened no chooser.
		assertTrue(choosers.isEmpty());
		session.getShell().dispose();
	}

	/**
	 * The program's own folder chooser, as a folder field's "..." button opens it: Select hands the
	 * folder that the tree has selected, here the nearest one that exists, to the field, and the
	 * next chooser starts there; Close leaves the field as it was.
	 */
	@Test
	void ownFolderChooserHandsTheSelectedFolderToTheField() throws Exception {
		File folder = new File(root, "base/me2");
		folder.mkdirs();
		List<File> shownAt = new ArrayList<File>();
		FileChooserField field = folderField(shownAt, "Select", "Close");
		// This subfolder does not exist, so the chooser starts at its nearest existing parent.
		field.setFile(new File(folder, "missing"));

		press(field.getSecondaryControl());
		assertEquals(folder, field.getFile());
		press(field.getSecondaryControl());
		assertEquals(folder, field.getFile());
		// Both choosers started at the folder: the first from the missing path, the second from
		// what Select handed back.
		assertEquals(List.of(folder, folder), shownAt);
	}

	/**
	 * The chooser's create-folder button, labelled "Computer", makes the named folder below the
	 * selected one and selects it, so Select hands that new folder to the field.
	 */
	@Test
	void ownFolderChooserCreatesTheNamedFolderBelowTheSelectedOne() throws Exception {
		File folder = new File(root, "base/me2");
		folder.mkdirs();
		FileChooserField field = folderField(new ArrayList<File>(), DialogStrings.getComputerText(), "Select");
		field.setFile(folder);

		press(field.getSecondaryControl());
		assertTrue(new File(folder, "made").isDirectory());
		assertEquals(new File(folder, "made"), field.getFile());
	}

	/**
	 * A folder field whose chooser presses the buttons in turn, noting the folder each chooser
	 * starts at; the name dialog of the create-folder button is given the name "made".
	 */
	private FileChooserField folderField(List<File> shownAt, String... buttons) {
		// A mutable copy is needed, since each press removes the next label.
		List<String> presses = new ArrayList<String>(List.of(buttons));
		return FileChooserField.create("Folder:", false, "Folder", new Context() {
			public Shell getParentShell() {
				return shell;
			}

			public void show(PageHandle dialog) {
				if (dialog instanceof TextInputPage) {
					// The name dialog's field is the Text that is still empty.
					find(dialog.getShell(), "").setText("made");
					press(button(dialog.getShell(), DialogStrings.getOkText()));
					return;
				}
				shownAt.add(((DirectoryChooserPage) dialog).getSelectedDirectory());
				// Labels are pressed in turn until one closes the dialog. If the labels run out
				// first, remove(0) throws.
				while (!dialog.isDisposed()) {
					press(button(dialog.getShell(), presses.remove(0)));
				}
			}
		}, shell);
	}

	private static Button button(Composite parent, String label) {
		for (Control control : controls(parent)) {
			if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(label)) {
				return (Button) control;
			}
		}
		// A missing button throws at once instead of returning null.
		throw new AssertionError("no button " + label);
	}

	private static void press(Control button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The text field of the dialog that shows the text. */
	private static Text find(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text && ((Text) child).getText().equals(text)) {
				return (Text) child;
			}
			Text found = child instanceof Composite ? find((Composite) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private SettingsManager start() {
		File settingsDir = new File(root, "settings");
		settingsDir.mkdirs();
		return new SettingsManager(new HashSet(), AppDirectories.create(new File(root, "app"), new File(root, "default"), settingsDir));
	}

	/** A repository with a commit of a.txt. */
	private File repository(String name) throws Exception {
		File directory = new File(root, name);
		directory.mkdirs();
		git(directory, "init", "-q");
		Files.writeString(new File(directory, "a.txt").toPath(), "a\n");
		git(directory, "add", "a.txt");
		git(directory, "commit", "-q", "-m", "first");
		return directory;
	}

	private static RefTreePanel branches() {
		return GitTestSupport.branches(nothing(RepoCache.class), nothing(ProcessListener.class), null);
	}

	private ModelRoot tree() {
		return GitTestSupport.tree(shell, Collections.emptyList(), new ColumnTable(true, shell));
	}

	/** The window reads its project again: the tree shows the node selected, and the model reads it. */
	private static void show(ModelRoot tree, ChangesViewModel model, Object node) {
		tree.setRootObject(node, true, true);
		model.refresh();
	}

	/** The project's node of the Git window: the group of its repositories' entries. */
	private static RepositoryGroupNode projectNode(GitRepositorySnapshot... repositories) {
		List entries = new ArrayList();
		for (GitRepositorySnapshot repository : repositories) {
			entries.add(entry(repository));
		}
		// The group's only job here is to hand back these entries.
		return () -> entries;
	}

	private static Object entry(GitRepositorySnapshot repository) {
		// Only getRepo is answered; every other method of the proxy returns null.
		return Proxy.newProxyInstance(RepositoryEntry.class.getClassLoader(), new Class[] { RepositoryEntry.class },
		                              (proxy, method, args) -> method.getName().equals("getRepo") ? repository : null);
	}
}
