package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the log window: the Changes panel's diff of a commit or of one of its files, with
 * the commit's date.
 */
class LogWindowJobsTest {

	@TempDir
	File root;

	private final DateFormatSettings dates = new DateFormatSettings();

	/** The program whose log window the test opened, and the shell of the last log window's panels. */
	private AppController application;
	private Shell shell;

	@AfterEach
	void closeWindows() throws Exception {
		if (application != null) {
			GitTestSupport.closeWindows(application);
		}
		if (shell != null) {
			shell.dispose();
		}
	}

	private ChangesPanel changesPanel() {
		return new ChangesPanel(new CacheDir(root), dates, null, null, null, DiffOptions.DEFAULT);
	}

	private RevCommit commit(Git git, String message, String... files) throws Exception {
		for (String file : files) {
			Files.write(new File(root, file).toPath(), (file + " of " + message + "\n").getBytes(StandardCharsets.UTF_8));
			git.add().addFilepattern(file).call();
		}
		return git.commit().setMessage(message).call();
	}

	private Git init() throws Exception {
		Git git = Git.init().setDirectory(root).call();
		StoredConfig config = git.getRepository().getConfig();
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		return git;
	}

	@Test
	void fileOfCommitShowsItsDiff() throws Exception {
		Git git = init();
		commit(git, "root", "a.txt");
		RevCommit second = commit(git, "second", "a.txt", "b.txt");
		git.getRepository().close();

		dates.setDatePattern("yyyy-MM-dd");
		dates.setTimePattern("HH:mm");
		String text = changesPanel().describe(second.getId(), VfsPath.create("b.txt"));
		assertTrue(text.startsWith("commit " + second.getName()), text);
		// The commit's date shows once, followed by its time.
		assertTrue(text.contains("\nDate:   " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(second.getCommitTime() * 1000L)) + "\n"), text);
		assertTrue(text.contains("+++ b/b.txt") && text.contains("+b.txt of second"), text);
		assertFalse(text.contains("a.txt"), text);
	}

	@Test
	void rootCommitShowsItsFiles() throws Exception {
		Git git = init();
		RevCommit first = commit(git, "root", "a.txt", "b.txt");
		git.getRepository().close();

		String text = changesPanel().describe(first.getId(), null);
		assertTrue(text.contains("--- /dev/null\n+++ b/a.txt") && text.contains("+++ b/b.txt"), text);
		assertTrue(text.contains("+a.txt of root"), text);
	}

	/** The Files tab of a commit: each file with its modification, ordered by it when that column sorts. */
	@Test
	void filesTabShowsTheModificationOfEachFile() throws Exception {
		Git git = init();
		RevCommit first = commit(git, "root", "a.txt", "b.txt");
		git.rm().addFilepattern("b.txt").call();
		RevCommit second = commit(git, "second", "a.txt", "c.txt");
		git.getRepository().close();

		List<ChangedFileRow> rows = new ArrayList<ChangedFileRow>(new CommitFilesInput(Collections.singletonList(CommitIds.of(first)),
				Collections.emptyList(), CommitIds.of(second)).loadItems(new CacheDir(root), new RepositoryCacheImpl()));
		ModificationColumn column = new ModificationColumn();
		rows.sort((one, two) -> column.compare(one, two, false));
		List<String> shown = new ArrayList<String>();
		for (ChangedFileRow row : rows) {
			shown.add(row.getEntry().getRelativePath() + " " + column.getText(row));
		}
		assertEquals(Arrays.asList("a.txt Modified", "c.txt Added", "b.txt Deleted"), shown);
	}

	/** The Files tab shows a renamed file as Renamed, with its old path, as git show --name-status does (R100). */
	@Test
	void filesTabShowsARenameWithItsOldPath() throws Exception {
		Git git = init();
		RevCommit first = commit(git, "root", "old.txt");
		Files.move(new File(root, "old.txt").toPath(), new File(root, "renamed.txt").toPath());
		git.rm().addFilepattern("old.txt").call();
		git.add().addFilepattern("renamed.txt").call();
		RevCommit second = git.commit().setMessage("rename").call();
		git.getRepository().close();

		List<? extends ChangedFileRow> rows = new CommitFilesInput(Collections.singletonList(CommitIds.of(first)), Collections.emptyList(),
				CommitIds.of(second)).loadItems(new CacheDir(root), new RepositoryCacheImpl());
		assertEquals(1, rows.size());
		assertEquals("renamed.txt Renamed old.txt (100%)", rows.get(0).getEntry().getRelativePath() + " "
				+ new ModificationColumn().getText(rows.get(0)) + " " + new RenamedPathColumn().getText(rows.get(0)));
	}

	/** The Changes panel shows a renamed file as git show -M does: a rename with its diff, for the commit and for the file. */
	@Test
	void changesPanelShowsARenameWithItsDiff() throws Exception {
		Git git = init();
		Files.write(new File(root, "old.txt").toPath(), "1\n2\n3\n4\n5\n6\n".getBytes(StandardCharsets.UTF_8));
		git.add().addFilepattern("old.txt").call();
		git.commit().setMessage("root").call();
		Files.move(new File(root, "old.txt").toPath(), new File(root, "renamed.txt").toPath());
		Files.write(new File(root, "renamed.txt").toPath(), "1\n2\nthree\n4\n5\n6\n".getBytes(StandardCharsets.UTF_8));
		git.rm().addFilepattern("old.txt").call();
		git.add().addFilepattern("renamed.txt").call();
		RevCommit rename = git.commit().setMessage("rename").call();
		git.getRepository().close();

		for (VfsPath path : new VfsPath[] {null, VfsPath.create("renamed.txt")}) {
			String text = changesPanel().describe(rename.getId(), path);
			assertTrue(text.contains("rename from old.txt\nrename to renamed.txt\n"), text);
			assertTrue(text.contains("@@ -1,6 +1,6 @@\n 1\n 2\n-3\n+three\n 4\n"), text);
		}
	}

	/**
	 * The log window's filter field, with all its options ticked: a text leaves the commits whose
	 * message or author holds it, as git log --grep and --author list them, and an empty one shows
	 * all commits again.
	 */
	@Test
	void filterFieldLeavesTheCommitsThatGitLogFinds(@TempDir File settings) throws Exception {
		GitTestSupport.git(root, "init", "-q");
		for (String[] commit : new String[][] {{"Ann", "bugfix one"}, {"Bob", "feature"}, {"Bob", "a bugfix"}, {"Ann", "docs"}}) {
			GitTestSupport.git(root, "-c", "user.name=" + commit[0], "commit", "-q", "--allow-empty", "-m", commit[1]);
		}
		application = GitTestSupport.application(settings);
		Thread log = new Thread(() -> application.getMainViewRefresher().openHistory(root.getPath(), ViewMode.log, ProgressReporter.NULL));
		log.start();
		GitTestSupport.until(() -> !log.isAlive() && !application.getWorkbench().getFrameManager().getFrames().isEmpty());
		LogFrame frame = (LogFrame) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		GitTestSupport.until(() -> frame.graphModel.getNodes().size() == 4);
		Text filter = (Text) GitTestSupport.controls(frame.getShell()).stream()
				.filter(c -> c instanceof Text && "Filter".equals(((Text) c).getMessage())).findFirst().get();
		for (String[] typed : new String[][] {{"bugfix", "--grep=bugfix"}, {"Bob", "--author=Bob"}, {"", "HEAD"}}) {
			filter.setText(typed[0]);
			StringBuilder shown = new StringBuilder();
			for (Object row : frame.graphModel.getCommits()) {
				shown.append(((CommitNode) row).getCommitId().getName()).append('\n');
			}
			assertEquals(GitTestSupport.git(root, "log", "--format=%H", typed[1]), shown.toString().trim(), typed[0]);
		}
		// With Message unticked in its options, no other field of a commit holds "bugfix".
		frame.graphModel.getFilterState().setState("message", false);
		filter.setText("bugfix");
		assertTrue(frame.graphModel.getCommits().isEmpty());
	}

	/**
	 * Closing a log window keeps its layout with the sizes it shows: the next log window shows the
	 * graph as high as the closed one did, and the details as wide, however many commits the graph
	 * listed and whatever diff and commit message the Changes and Details panels showed when it
	 * closed.
	 */
	@Test
	void nextLogWindowShowsTheGraphAtTheSizeItHad() {
		// The layout is kept in the Java user preferences, which pom.xml puts in the build folder.
		Preferences.userNodeForPackage(LogLayoutPanel.class).remove("log.layout");
		Point closed = graphHeightOfALogWindow();
		assertEquals(closed, graphHeightOfALogWindow());
	}

	/**
	 * Opens a log window's panels, takes the graph's height and the details' width, lists 300
	 * commits, shows a diff and a long message and closes it as LogFrame does: the Changes panel
	 * first, then the layout.
	 */
	private Point graphHeightOfALogWindow() {
		shell = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex"));
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 800);
		LogLayoutPanel panels = new LogLayoutPanel(shell, new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[0][];
			}
		});
		Control[] graph = new Control[1];
		FocusManager focus = new FocusManager();
		ChangesPanel changes = new ChangesPanel(new CacheDir(root), dates, display -> new Font(display, "Monospace", 10, SWT.NORMAL), null, null, DiffOptions.DEFAULT);
		FocusablePanel changesItem = changes.create("changes", focus);
		CommitDetailsPanel details = new CommitDetailsPanel(null, null, dates, display -> new Font(display, "Sans", 10, SWT.NORMAL), null, null);
		FocusablePanel detailsItem = details.createDetailsView(focus, panels);
		for (String id : new String[] {"branches", "graph", "details", "files", "changes", "output"}) {
			panels.add(id.equals("changes") ? changesItem : id.equals("details") ? detailsItem : new FocusablePanel(id, id, focus) {
				protected Control createControl(Composite parent) {
					if (!id.equals("graph")) {
						return new Composite(parent, SWT.NONE);
					}
					return graph[0] = graph().init(VfsPath.ROOT, null, parent);
				}

				protected Set focusControls() {
					return Collections.emptySet();
				}
			});
		}
		panels.init();
		shell.open();
		shell.layout(true, true);
		Point sizes = new Point(details.commitListener.getSize().x, graph[0].getSize().y);
		((Table) graph[0]).setItemCount(300);
		((StyledText) changesItem.focusControls().iterator().next()).setText("+a line of the diff\n".repeat(300));
		details.messageText.setText("a line of the commit message, longer than the details panel is wide\n".repeat(300));
		changes.close();
		panels.dispose();
		shell.dispose();
		return sizes;
	}

	/** A log graph that hides the detail columns, with the default date format. */
	private static CommitFilterView graph() {
		SettingsProvider dates = new SettingsProvider() {
			public DateFormatProvider getSettings() {
				return new DateFormatSettings();
			}

			public PanelHost getPanel() {
				return null;
			}
		};
		return new CommitFilterView(new FilterState(), dates, new ColumnSettings(), new ColumnSettings(), false, false);
	}

	/**
	 * A colour scheme's check action of the log graph is a check action, checked while the graph is
	 * drawn with its scheme, also when the graph hides the detail columns; choosing it draws the
	 * graph with its scheme, and a change of the graph's refs leaves the check as it is.
	 */
	@Test
	void schemeCheckActionIsCheckedWhileTheGraphShowsItsScheme() {
		shell = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex"));
		CommitFilterView view = graph();
		view.init(VfsPath.ROOT, null, shell);
		SelectionCheckAction base = new SelectionCheckAction(view, view.getBaseScheme());
		SelectionCheckAction other = new SelectionCheckAction(view, new DefaultGraphColorScheme(new GraphColors()));
		assertTrue(base.isToggle() && base.isChecked());
		assertTrue(other.isToggle() && !other.isChecked());
		other.run();
		assertTrue(other.isChecked() && !base.isChecked());
		view.setRefs(Collections.singletonList("HEAD"));
		assertTrue(other.isChecked() && !base.isChecked());
	}

	/** The tag view's controller is busy while its commands are not ready, and idle once they are. */
	@Test
	void tagViewControllerIsBusyOnlyWhileItsCommandsAreNotReady() {
		boolean[] ready = { true };
		LogController controller = new LogController(new ChangesetCache(RepoLocation.of(root, VfsPath.ROOT)),
				GitTestSupport.nothing(LogContextFactory.class), new TaskExecutor());
		controller.start(new LogCommands() {
			public void refreshView(boolean pending) {
			}

			public void stop() {
			}

			public boolean isReady() {
				return ready[0];
			}
		}, GitTestSupport.nothing(FilterSettings.class), value -> {}, GitTestSupport.nothing(ShellProvider.class));
		assertFalse(controller.isBusy());
		ready[0] = false;
		assertTrue(controller.isBusy());
	}
}
