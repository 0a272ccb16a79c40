package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Git window's View menu (the file filters and Table Columns), Copy Path, Copy
 * Name and Open, through the classes their actions run, on a working tree holding an unchanged,
 * a modified, a staged, an untracked and an ignored file.
 */
class GitWindowViewMenuJobsTest {

	@TempDir
	File root;

	private List files;

	@BeforeEach
	void createWorkingTree() throws Exception {
		Git git = Git.init().setDirectory(root).call();
		write(".gitignore", "*.log\n");
		write("same.txt", "a\n");
		write("mod.txt", "a\n");
		write("staged.txt", "a\n");
		git.add().addFilepattern(".").call();
		git.commit().setMessage("first").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
		write("mod.txt", "b\n");
		write("staged.txt", "b\n");
		git.add().addFilepattern("staged.txt").call();
		write("new.txt", "n\n");
		write("x.log", "l\n");
		git.getRepository().close();
		files = GitTestSupport.scan(root);
	}

	@Test
	void viewFiltersChooseTheFilesOfTheFileTable() {
		GitProject project = new GitProject(null);
		Tracker tracker = new WindowTracker();
		CloneHost host = new ProjectHost(project);
		// By default the changed, staged and untracked files show; the unchanged same.txt and the
		// ignored x.log stay out.
		assertEquals(Arrays.asList("mod.txt", "new.txt", "staged.txt"), shown(project.getFileFilter()));

		// A menu item has set the check mark before the action runs; each toggle flips its flag.
		for (CloneBase filter : new CloneBase[] {Cloner.create(host, tracker), Cloner.forShowIgnored(host, tracker),
				Cloner.forShowUnversioned(host, tracker), Cloner.forShowStaged(host, tracker)}) {
			filter.setSelected(!filter.isSelected());
			filter.execute();
		}
		// After the four toggles the unchanged and ignored files show, and the untracked and
		// staged ones no longer do. .gitignore counts as unchanged because it was committed.
		assertEquals(Arrays.asList(".gitignore", "mod.txt", "same.txt", "x.log"), shown(project.getFileFilter()));
		// Each execute notifies the tracker once.
		assertEquals(4, ((WindowTracker) tracker).changes);
	}

	@Test
	void tableColumnsChosenInTheDialogAreTheShownColumns() {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		Shell shell = new Shell(display);
		try {
			ColumnTable table = new ColumnTable(true, shell);
			List columns = new ArrayList();
			for (String title : new String[] {"Name", "Directory", "Repository"}) {
				ComparingProvider column = new ComparingProvider(title) {
					public String getTextOrNull(Object entry) {
						return String.valueOf(entry);
					}
				};
				table.addColumn(column, true);
				columns.add(column);
			}
			table.create();
			SortSelection selection = table.getColumnVisibility();
			// The names follow the order of the list given, not the order the columns were added
			// in.
			selection.setSelected(Arrays.asList(columns.get(2), columns.get(0)));
			assertEquals(Arrays.asList("Repository", "Name"), selection.getSelectedNames());
			assertEquals(2, table.getVisibleColumns().size());
		} finally {
			shell.dispose();
		}
	}

	/** Copy Path and Copy Name of the files selected in the Git window's file table. */
	@Test
	void copyPathAndCopyNameOfSelectedFilesReachTheClipboard() {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		Shell shell = new Shell(display);
		try {
			ChangesViewModel model = GitTestSupport.fileTableModel(shell, root, files, named("mod.txt", "new.txt"), null);

			new ChangesCopyAction(model, model, ChangesCopyAction.Mode.PATH).run();
			// Paths are absolute and joined by "\n" with no trailing line break.
			assertEquals(new File(root, "mod.txt").getAbsolutePath() + "\n" + new File(root, "new.txt").getAbsolutePath(), clipboard(display));
			new ChangesCopyAction(model, model, ChangesCopyAction.Mode.NAME).run();
			assertEquals("mod.txt\nnew.txt", clipboard(display));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void openRunsTheConfiguredToolOfTheFileElseTheSystemDefault() throws Exception {
		ExternalToolRegistry tools = OpenSettings.createDefault().getFileTools();
		FileTypeOpener copy = new FileTypeOpener();
		copy.setFilePattern("*.txt");
		copy.getOrCreateFileStarter().setCommand("cp");
		copy.getOrCreateFileStarter().setParameters("${filePath} " + new File(root, "opened.txt").getAbsolutePath());
		// The tool is put first so it is found before the defaults; cp copies the file at
		// ${filePath} to opened.txt.
		tools.getTools().add(0, copy);

		// Open is offered for a selection of files that stand in the working tree.
		RefSelection selection = new RefSelection(named("mod.txt"));
		assertTrue(selection.isAll());
		new File(root, "mod.txt").delete();
		// The selection is built from a new scan; with mod.txt gone, it no longer qualifies.
		assertFalse(new RefSelection(scanNamed("mod.txt")).isAll());
		// The file is written back with the content the copy check expects.
		write("mod.txt", "b\n");

		File file = new File(root, "mod.txt");
		FileTypeOpener tool = tools.findTool(file.getName());
		assertFalse(tool.isSystemOpenOrEdit());
		tool.createLauncher(file, "UTF-8", ProcessListeners.NONE, new Context() {
			public Shell getParentShell() {
				return null;
			}

			public void show(PageHandle dialog) {
				throw new AssertionError("the tool started");
			}
		}).launch();
		File opened = new File(root, "opened.txt");
		// cp runs apart from the test, so opened.txt is polled up to 100 times at 50 ms, 5 seconds
		// in all, until it holds the two bytes of "b\n".
		for (int i = 0; i < 100 && opened.length() < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals("b\n", Files.readString(opened.toPath()));
		// x.log is not covered by the *.txt tool and falls to the system's open.
		assertTrue(tools.findTool("x.log").isSystemOpenOrEdit());
	}

	private List named(String... names) {
		List result = new ArrayList();
		for (Object file : files) {
			if (Arrays.asList(names).contains(((FileNode) file).getPath().getName())) {
				result.add(file);
			}
		}
		return result;
	}

	private static String clipboard(Display display) {
		Clipboard clipboard = new Clipboard(display);
		try {
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			// The Clipboard holds system resources and is disposed after each read.
			clipboard.dispose();
		}
	}

	private List scanNamed(String name) {
		// This replaces the field, so later calls to named see the new scan.
		files = GitTestSupport.scan(root);
		return named(name);
	}

	/** The names of the files that the Git window's table shows with the filter. */
	private List shown(FileViewFilter filter) {
		// The TreeSet sorts the names, so the assertions list them alphabetically.
		Collection names = new TreeSet();
		for (Object file : files) {
			FileNode node = (FileNode) file;
			if (filter.shows(node.getStatusType(), node.getStatusInfo())) {
				names.add(node.getPath().getName());
			}
		}
		return new ArrayList(names);
	}

	private void write(String path, String text) throws Exception {
		// No parent folders are made, since every file here lies at the top of the tree.
		Files.write(new File(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The Git window's model as the filters see it: the project shown. */
	private static final class ProjectHost implements CloneHost {
		private final GitProject project;

		ProjectHost(GitProject project) {
			this.project = project;
		}

		public void register(Object action) {
		}

		public CloneHolder getSelectionState() {
			return project;
		}

		/**
		 * The filters must not reach the tree; asking for it fails the test.
		 */
		public NodeTreeView getClone() {
			throw new AssertionError("no tree");
		}

		public GitRepositorySnapshot getRepository() {
			return null;
		}

		public boolean canReorder() {
			return false;
		}
	}

	/** The window's state, which reads the files again on each change. */
	private static final class WindowTracker implements Tracker {
		/**
		 * This counts notifyChanged calls, while the getters that hand out window state fail the
		 * test.
		 */
		int changes;

		public ProjectNode getProject() {
			throw new AssertionError();
		}

		public void save(ProjectTree tree) {
		}

		public ModelRoot getState() {
			throw new AssertionError();
		}

		public ModelRoot getModelRoot() {
			throw new AssertionError();
		}

		public List getTracked() {
			return Collections.emptyList();
		}

		public AppWindow getHolder() {
			throw new AssertionError();
		}

		public HistoryOpener getHistoryView() {
			throw new AssertionError();
		}

		public void notifyChanged() {
			changes++;
		}
	}
}
