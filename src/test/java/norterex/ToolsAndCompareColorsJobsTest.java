package norterex;

import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tools of Preferences > Tools as the program runs them: the File Tool chosen for a file after
 * its row is moved on the File Tools page, and the Directory Tool that Open runs on a repository
 * node of the Git window; and the colours of the changed, added and removed lines of a compare.
 */
class ToolsAndCompareColorsJobsTest {

	@TempDir
	File root;

	private Display display;
	private Shell shell;

	private final Context context = new Context() {
		public Shell getParentShell() {
			return shell;
		}

		public void show(PageHandle dialog) {
			// Any dialog shown from these tests fails the test instead of blocking it.
			throw new AssertionError("no dialog expected");
		}
	};

	@BeforeEach
	void openShell() {
		// SWT allows one Display per thread, so a display left open by an earlier test on this
		// thread is reused.
		display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		shell = new Shell(display);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/**
	 * A tool added for *.png stands after the catch-all "*"; Move Down on "*" (the row the page
	 * selects first) puts it below, and the *.png tool is then the one chosen for p.png.
	 */
	@Test
	void fileToolMovedAboveTheCatchAllIsChosenForItsFiles() {
		ExternalToolRegistry registry = new ExternalToolRegistry();
		FileTypeOpener systemOpen = new FileTypeOpener();
		systemOpen.setFilePattern("*");
		systemOpen.setSystemOpenOrEdit(true);
		FileTypeOpener png = new FileTypeOpener();
		png.setFilePattern("*.png");
		png.getOrCreateFileStarter().setCommand("viewer");
		registry.getTools().add(systemOpen);
		registry.getTools().add(png);
		// Before the move the catch-all "*" stands first in the list and wins for every file,
		// p.png included.
		assertSame(systemOpen, registry.findTool("p.png"));

		ExternalToolsPage page = new ExternalToolsPage("NorteRex's", context, 500);
		Control control = page.createControl(shell);
		page.refresh(registry);
		Button moveDown = button(control, "Move Down");
		assertNotNull(moveDown, "the File Tools page offers Move Down");
		// Calling the Selection listeners runs Move Down's handler directly, with no real click or
		// event loop.
		moveDown.notifyListeners(SWT.Selection, new Event());

		assertSame(png, registry.findTool("p.png"));
		assertSame(systemOpen, registry.findTool("a.txt"));
	}

	/**
	 * Open on the repository node of the Git window runs the Directory Tool with the repository's
	 * folder, for a clean working tree and one with changes.
	 */
	@Test
	void openOnARepositoryNodeRunsTheDirectoryToolWithItsFolder() throws Exception {
		File script = new File(root, "tool.sh");
		File out = new File(root, "tool.out");
		// Each run appends its first argument as one line of tool.out, so the lines record the
		// folders the tool was given, in order.
		Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" >> " + out.getAbsolutePath() + "\n");
		// The tool is started by the script's path, so the script must be executable.
		script.setExecutable(true);
		File workingTree = new File(root, "repo");
		workingTree.mkdirs();
		GitTestSupport.git(workingTree, "init", "-q");
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(workingTree, null);
		// The owner of the repository's root directory, as the Git window's repository node makes it.
		NodeRef owner = new NodeRef(VfsPath.ROOT, null, new VcsModel(workingTree, new ModelAdapter(), true));
		owner.setOwner(repository);
		DirectoryOpenSettings directoryTool = new DirectoryOpenSettings();
		directoryTool.getFileStarter().setCommand(script.getAbsolutePath());
		directoryTool.getFileStarter().setParameters("${directoryPath}");
		OpenContext openContext = new OpenContext() {
			public Prompter getPrompter() {
				return new Prompter() {
					public boolean confirmOpen(int count, String title, String message, Context dialogContext) {
						// Always confirming keeps Open from waiting on a question.
						return true;
					}

					public DirectoryOpenSettings getOpenSettings() {
						return directoryTool;
					}
				};
			}

			public ProcessListener getViewOptions() {
				return ProcessListeners.NONE;
			}
		};

		ModelRoot tree = GitTestSupport.tree(shell, Collections.emptyList(), new ColumnTable(true, shell));
		FocusManager focus = new FocusManager();
		Shell panel = new Shell(shell);
		focus.register(nothing(Selectable.class), "directories", Collections.singleton(panel), Collections.emptySet());
		ChangesViewModel model = GitTestSupport.model(tree, new int[1], GitTestSupport.editor(), focus, workingTree,
				GitTestSupport.branches(nothing(RepoCache.class), nothing(ProcessListener.class), null));
		model.bind(context, null);
		model.registerListeners();
		// FocusIn on the panel registered as "directories" gives the focus manager an active view
		// before Open is asked whether it is enabled.
		panel.notifyListeners(SWT.FocusIn, new Event());
		ConflictOpener open = new ConflictOpener(model, nothing(RefHandler.class), openContext, new ActionScope(context, null));

		List<String> expected = new ArrayList<String>();
		// Open must run the tool both for a clean working tree and for one with changes.
		for (FileState state : new FileState[] {FileState.DIRECTORY, FileState.MIXED_DIRECTORY}) {
			WorkingTreeDirectory directory = new CommitNodeImpl(VfsPath.ROOT, VfsPath.ROOT, VfsPath.ROOT, owner, state, EntryFlags.NONE,
					ReachabilityKind.NONE, ReachabilityKind.NONE, 0);
			tree.setRootObject(new RepositoryViewNode() {
				public List getDirectories() {
					return Collections.singletonList(directory);
				}
			}, true, true);
			model.refresh();
			assertTrue(open.isEnabled(), "Open is offered for a repository node in state " + state);
			open.run();
			// The script appends, so the expected folders pile up across both rounds.
			expected.add(workingTree.getAbsolutePath());
			// The tool runs as its own process, so the test polls until the file has one line per
			// run.
			GitTestSupport.until(() -> read(out).size() == expected.size());
			assertEquals(expected, read(out));
		}
		// A directory below the root is not the repository's folder: Open is not offered for it.
		tree.setRootObject(new CommitNodeImpl(VfsPath.create("sub"), VfsPath.create("sub"), VfsPath.create("sub"), owner,
				FileState.DIRECTORY, EntryFlags.NONE, ReachabilityKind.NONE, ReachabilityKind.NONE, 1), true, true);
		model.refresh();
		assertFalse(open.isEnabled());
	}

	/**
	 * In the compare window, a changed line keeps its background and has its changed words marked
	 * in the modified colour on both sides; a removed line has the removed colour on the left and an
	 * added line the added colour on the right.
	 */
	@Test
	void compareColoursChangedAddedAndRemovedLines() throws Exception {
		SettingsManager settings = GitTestSupport.settings(root);
		Preferences preferences = settings.getPreferences();
		ThemeContext theme = new ThemeContext(ProcessListeners.NONE, preferences.getKeyBindings(), settings.getStateHolder());
		List<DiffView> views = new ArrayList<DiffView>();
		// This proxy records every DiffView handed to register and passes every call on to the
		// theme context, so the test gets hold of the view that the compare window opens.
		ProgressMonitor monitor = (ProgressMonitor) Proxy.newProxyInstance(ProgressMonitor.class.getClassLoader(),
				new Class[] {ProgressMonitor.class}, (proxy, method, args) -> {
					if (method.getName().equals("register") && args[0] instanceof DiffView) {
						views.add((DiffView) args[0]);
					}
					return method.invoke(theme, args);
				});
		AppWindow frames = new AppWindow(nothing(MenuBarCallback.class), display);
		// Disposing the last compare frame in the finally block must not end the program.
		frames.setExitOnLastFrame(false);
		Files.write(new File(root, "x1").toPath(), "a\nline two\nremoved\nb\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(root, "x2").toPath(), "a\nline 2 changed\nb\nadded\n".getBytes(StandardCharsets.UTF_8));
		try {
			new CompareWindowOpener(nothing(Context.class), preferences, settings.getUiSettings(), monitor, frames)
					.openComparison(new File(root, "x1"), new File(root, "x2"));
			DiffView view = views.get(0);
			// The compare is computed in the background; the view is only read once it is active.
			GitTestSupport.until(() -> view.active);

			ConflictColorScheme scheme = new ConflictColorScheme();
			RGB modified = scheme.getModifiedColor().toRGB();
			StyledText left = view.leftView.getStyledText();
			StyledText right = view.rightView.getStyledText();
			// A changed line gets no line background; only its changed words are coloured.
			assertNull(left.getLineBackground(1));
			assertNull(right.getLineBackground(1));
			// The changed words are marked, as the text views' highlighter paints them.
			for (AbstractDiffView side : new AbstractDiffView[] {view.leftView, view.rightView}) {
				assertTrue(side.lineTracker.enabled);
				List spans = side.getTheme().getInlineSpans(1, side);
				assertEquals(1, spans.size());
				LineHighlight span = (LineHighlight) spans.get(0);
				// Both sides share the prefix "line ", so the changed span starts at offset 5.
				assertEquals("line ".length(), span.start);
				assertEquals(modified, span.foreground.getRGB());
				assertTrue(side.getTheme().getInlineSpans(0, side).isEmpty());
			}
			assertEquals(scheme.getRemovedColor().toRGB(), left.getLineBackground(2).getRGB());
			assertEquals(scheme.getAddedColor().toRGB(), right.getLineBackground(3).getRGB());
		} finally {
			// A copy is iterated because disposing a frame may remove it from the frame list.
			for (Object frame : new ArrayList(frames.getFrames())) {
				((CompareFrame) frame).getShell().dispose();
			}
		}
	}

	/** The page of the chosen category takes the room of the Preferences dialog beside its tree. */
	@Test
	void preferencesPagesFillTheDialog() {
		CategoryWizardPage dialog = new CategoryWizardPage(SWT.RESIZE, new String[1], context) {
			protected void createCategories(Composite parent) {
				addPage("Tools", null);
			}
		};
		try {
			Composite parent = new Composite(shell, SWT.NONE);
			parent.setLayout(new FillLayout());
			dialog.createContent(parent);
			// With the dialog's content at 1000 by 800, a page above 600 in both directions fills
			// most of the room beside the tree.
			parent.setSize(1000, 800);
			parent.layout(true, true);
			// Only one category is added, so the map holds just that page.
			Control page = dialog.nodesByControl.keySet().iterator().next();
			assertTrue(page.getSize().x > 600 && page.getSize().y > 600, page.getSize().toString());
		} finally {
			dialog.getShell().dispose();
		}
	}

	/** The lines of the file, none while it is not there. */
	private static List<String> read(File file) {
		try {
			// A missing file reads as no lines, so polling can begin before the tool first writes.
			return file.isFile() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static Button button(Control control, String label) {
		// SWT labels carry "&" before a mnemonic letter; it is stripped so "&Move Down" matches
		// "Move Down".
		if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(label)) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
