package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Mercurial window: the log graph of Query > Log, Services, the directory tree and
 * the message dialogs' text.
 */
class HgWindowMenuJobsTest {

	@TempDir
	File root;

	/** A repository with two branches merged, and a second head on default. */
	private File branchedRepository() throws Exception {
		File repository = new File(root, "repo");
		repository.mkdirs();
		run(repository, "hg", "init");
		write(repository, "a.txt", "one");
		run(repository, "hg", "commit", "-A", "-m", "first", "-u", "tester");
		run(repository, "hg", "branch", "feature");
		write(repository, "b.txt", "feature");
		run(repository, "hg", "commit", "-A", "-m", "feature work", "-u", "tester");
		run(repository, "hg", "update", "default");
		write(repository, "a.txt", "two");
		run(repository, "hg", "commit", "-m", "second", "-u", "tester");
		run(repository, "hg", "merge", "feature");
		run(repository, "hg", "commit", "-m", "merge", "-u", "tester");
		run(repository, "hg", "update", "0");
		write(repository, "c.txt", "head");
		run(repository, "hg", "commit", "-A", "-m", "other head", "-u", "tester");
		return repository;
	}

	/** Query > Log loads every changeset with its branch and refs, and lays the merge out in two lanes. */
	@Test
	void logShowsGraphWithBothBranchesAndMerge() throws Exception {
		File repository = branchedRepository();
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);

		List rows = new HgLogWindow("repo", RepositoryHistoryAction.load(opened)).getRows();
		assertEquals(5, rows.size());
		Set branches = new HashSet();
		for (Iterator it = rows.iterator(); it.hasNext(); ) {
			branches.add(((HgChangesetRow) it.next()).getChangeset().getBranch());
		}
		assertEquals(new HashSet(Arrays.asList("default", "feature")), branches);
		assertEquals(new HashSet(Arrays.asList("default", "feature")), HgLogWindow.branchHeads(rows).keySet());
		// The Branch and Author columns show each row as hg log does.
		StringBuilder shown = new StringBuilder();
		for (Iterator it = rows.iterator(); it.hasNext(); ) {
			HgChangesetRow row = (HgChangesetRow) it.next();
			shown.append(new BranchComparingProvider().getText(row)).append('|').append(new AuthorComparingProvider().getText(row)).append('\n');
		}
		assertEquals(run(repository, "hg", "log", "--template", "{branch}|{author|person}\n"), shown.toString());
		HgChangesetRow merge = (HgChangesetRow) rows.get(1);
		assertEquals("merge", merge.getChangeset().getMessage());
		// GraphLayout keeps the other head and revision 0 in the first column and the merge with its parents in the second,
		// and joins each row to its parents' rows (by row: 4 -> 0, 3 -> 2 and 1, 2 -> 0, 1 -> 0), the edges of "hg log -G".
		List columns = new ArrayList();
		Set edges = new HashSet();
		for (Iterator it = rows.iterator(); it.hasNext(); ) {
			HgChangesetRow row = (HgChangesetRow) it.next();
			columns.add(row.getCommit().getHeight());
			for (Iterator lines = ((RouteEndpoint) row.getCommit()).getLines2().iterator(); lines.hasNext(); ) {
				RoutePath line = (RoutePath) lines.next();
				edges.add(line.getStart().getWidth() + ">" + line.getEnd().getWidth());
			}
		}
		assertEquals(Arrays.asList(0, 1, 1, 1, 0), columns);
		assertEquals(new HashSet(Arrays.asList("0>4", "1>2", "1>3", "2>4", "3>4")), edges);
		// The changeset selected in the log is the commit the model's actions (Tree Sync, History Details) work on.
		RepoModel model = new RepoModel();
		HgLogWindow.select(model, opened, merge);
		assertTrue(TreeSync.canSync(model.getPushableCommits()));
	}

	/**
	 * The tree reads each working tree as a RepoEntry, which Services takes; Services writes the
	 * extensions it enables into the repository's .hg/hgrc. New folders show in the tree.
	 */
	@Test
	void servicesEnablesExtensionsAndTreeShowsNewFolders() throws Exception {
		File repository = branchedRepository();
		new File(repository, "sub").mkdirs();
		write(repository, "sub/u.txt", "untracked");

		RepoDirectoryNode top = HgViewImpl.readWorkingTree(repository, new HashMap());
		List names = new ArrayList();
		for (Iterator it = top.getChildren().iterator(); it.hasNext(); ) {
			names.add(((RepoDirectoryNode) it.next()).getName());
		}
		assertTrue(names.contains("sub"), names.toString());
		RepoEntry entry = (RepoEntry) top.getBranch();

		final boolean[] done = {false};
		new HgExtensionsEnabler(entry, Arrays.asList(HgExtension.MQ, HgExtension.PURGE), () -> done[0] = true)
			.execute(new HgClientPool(), ProgressReporter.NULL, Cancellable.NONE, new NullContext()).accept(new NullContext());
		assertTrue(done[0]);
		String config = run(repository, "hg", "config", "extensions");
		assertTrue(config.contains("hgext.mq=") && config.contains("hgext.purge="), config);
	}

	/** A folder made after the tree was read shows under its working tree when the tree is read again (F5). */
	@Test
	void treeRefreshShowsFolderMadeSince() throws Exception {
		File repository = linearRepository(1);
		RefTreeModel adapter = new RefTreeModel(new TreeContentSource() {
			public List getChildren(Object entry) {
				return new ArrayList(((RepoDirectoryNode) entry).getChildren());
			}

			public int compareNames(String name1, String name2) {
				return name1.compareTo(name2);
			}
		}, value -> ((RepoDirectoryNode) value).getName());
		ValueNode shown = new ValueNode(HgViewImpl.readWorkingTree(repository, new HashMap()));
		TreeSynchronizer.sync(shown, adapter.childrenOf(shown), adapter, true, null, null, null, null);
		assertEquals(0, shown.getChildren().size());

		new File(repository, "made-later").mkdirs();
		ValueNode group = new ValueNode("group");
		group.addChild(shown, 0);
		TreeSynchronizer.sync(group, Arrays.asList(HgViewImpl.readWorkingTree(repository, new HashMap())), adapter, true, null, null, null, null);
		assertEquals("made-later", ((RepoDirectoryNode) ((ValueNode) shown.getChildren().get(0)).getValue()).getName());
	}

	/** Context Compare pairs each file that differs from the other head with that head's content. */
	@Test
	void contextCompareCopiesOtherHeadBesideWorkingFile() throws Exception {
		File repository = branchedRepository();
		run(repository, "hg", "update", "3");
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		CommitId other = ContextMergeAction.otherHead(opened);

		List<File[]> pairs = ContextCompareAction.compare(repository, other);
		List names = new ArrayList();
		for (File[] pair : pairs) {
			names.add(pair[1].getName());
			if (pair[1].getName().equals("a.txt")) {
				assertEquals("one", new String(Files.readAllBytes(pair[0].toPath()), StandardCharsets.UTF_8));
				assertEquals(new File(repository, "a.txt"), pair[1]);
			}
		}
		// The other head (rev 4) has a.txt at "one" and c.txt; the merge adds b.txt.
		assertEquals(3, pairs.size(), names.toString());
		assertTrue(names.contains("a.txt") && names.contains("b.txt"), names.toString());
	}

	/** Context Merge, confirmed, merges the other head into the working copy and shows hg's command in the window's Output panel. */
	@Test
	void contextMergeMergesTheOtherHead() throws Exception {
		File repository = branchedRepository();
		run(repository, "hg", "update", "3");
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		Shell window = new Shell(display);
		Context context = new NullContext() {
			public Shell getParentShell() {
				return window;
			}

			/** The question of the merge is answered Merge. */
			public void show(PageHandle dialog) {
				dialog.close(2);
			}
		};
		OutputPanel output = new OutputPanel();
		output.showFor(context);
		output.create("output", new FocusManager()).createControl(window);
		RepoModel model = new RepoModel();
		ContextMergeAction merge = new ContextMergeAction(model, (RepoServices) java.lang.reflect.Proxy.newProxyInstance(RepoServices.class.getClassLoader(),
				new Class[] {RepoServices.class}, (proxy, method, args) -> method.getName().equals("getContext") ? context : null));
		try {
			model.setSelection(Collections.singleton(opened), Collections.emptyList());
			merge.run();
			StyledText text = (StyledText) GitTestSupport.controls(window).stream().filter(c -> c instanceof StyledText).findFirst().get();
			GitTestSupport.until(() -> text.getText().startsWith("> hg merge --tool internal:merge --rev "));
			assertEquals(2, run(repository, "hg", "parents", "--template", "{rev}\n").trim().split("\n").length);
		} finally {
			window.dispose();
		}
	}

	/** Context Tree, offered for a repository with changesets, opens its log window with every changeset. */
	@Test
	void contextTreeOpensTheLogOfTheSelectedRepository() throws Exception {
		File repository = branchedRepository();
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		Shell window = new Shell(display);
		Context context = new NullContext() {
			public Shell getParentShell() {
				return window;
			}
		};
		RepoModel model = new RepoModel();
		ContextTreeAction contextTree = new ContextTreeAction(model, (RepoServices) java.lang.reflect.Proxy.newProxyInstance(RepoServices.class.getClassLoader(),
				new Class[] {RepoServices.class}, (proxy, method, args) -> method.getName().equals("getContext") ? context : null));
		// The menu names it; the log window's menu holds the model's named actions.
		contextTree.setText("Context Tree");
		try {
			assertFalse(contextTree.isEnabled(), "nothing selected");
			model.setSelection(Collections.singleton(opened), Collections.emptyList());
			contextTree.run();
			for (long end = System.currentTimeMillis() + 20000; window.getShells().length == 0 && System.currentTimeMillis() < end; ) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			Shell log = window.getShells()[0];
			assertEquals("Log - repo", log.getText());
			Table changesets = (Table) ((Composite) ((Composite) log.getChildren()[0]).getChildren()[1]).getChildren()[0];
			assertEquals(5, changesets.getItemCount());
		} finally {
			window.dispose();
		}
	}

	/**
	 * Context Merge of a head that conflicts runs hg's internal merge: it ends at once with the conflict markers in the
	 * file, and the repository model shows the file as conflicting until it is marked resolved. A merge tool that waits
	 * for a terminal would hang the merge: the test fails instead.
	 */
	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void contextMergeOfConflictingHeadLeavesConflictInFile() throws Exception {
		File repository = branchedRepository();
		write(repository, "a.txt", "three");
		run(repository, "hg", "commit", "-m", "conflicting head", "-u", "tester");
		run(repository, "hg", "update", "3");
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);

		String error = ContextMergeAction.merge(repository, ContextMergeAction.otherHead(opened));
		assertTrue(error != null && error.contains("hg resolve"), error);
		assertTrue(new String(Files.readAllBytes(new File(repository, "a.txt").toPath()), StandardCharsets.UTF_8).contains("<<<<<<<"));
		VfsPath file = VfsPath.create("a.txt");
		HgRepositorySnapshot merging = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		assertEquals(FileStatus.CONFLICTING, merging.getFileStatusMap().getStatus(file));
		run(repository, "hg", "resolve", "--mark", "a.txt");
		HgRepositorySnapshot resolved = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		assertEquals(org.tmatesoft.hg.core.HgStatus.Kind.Modified, resolved.getFileStatusMap().getStatus(file));
	}

	/** A linear repository with MQ enabled, as the change list enables it, for the history rewrites. */
	private File linearRepository(int commits) throws Exception {
		File repository = new File(root, "linear");
		repository.mkdirs();
		run(repository, "hg", "init");
		for (int i = 0; i < commits; i++) {
			write(repository, "f" + i + ".txt", "text " + i);
			run(repository, "hg", "commit", "-A", "-m", "commit " + i, "-u", "tester");
		}
		write(repository, ".hg/hgrc", "[extensions]\nhgext.mq=\n");
		return repository;
	}

	private static ChangeListing listing() {
		return new ChangeListing(new HgFileStatusProvider(null, null, null, new HgClientPool()), new SettingsProvider() {
			public DateFormatProvider getSettings() {
				return null;
			}

			public PanelHost getPanel() {
				return null;
			}
		}, null);
	}

	/** A click on the Rev or Author header of the Hg log sorts its rows by that column, a second click the other way, with the header's arrow. */
	@Test
	void logSortsByAuthorAndRevBothWays() throws Exception {
		File repository = new File(root, "authors");
		repository.mkdirs();
		run(repository, "hg", "init");
		String[] authors = {"carol", "alice", "bob"};
		for (int i = 0; i < authors.length; i++) {
			write(repository, "a.txt", "commit " + i);
			run(repository, "hg", "commit", "-A", "-m", "commit " + i, "-u", authors[i]);
		}
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		Shell parent = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex"));
		try {
			RepoModel model = new RepoModel();
			// The graph's menu offers the model's named actions.
			new ContextTreeAction(model, GitTestSupport.nothing(RepoServices.class)).setText("Context Tree");
			new HgLogWindow("authors", RepositoryHistoryAction.load(opened)).open(parent, model, opened);
			Table table = (Table) ((Composite) ((Composite) parent.getShells()[0].getChildren()[0]).getChildren()[1]).getChildren()[0];
			List shown = new ArrayList();
			for (int column : new int[] {4, 4, 1, 1}) {
				table.getColumn(column).notifyListeners(SWT.Selection, new Event());
				StringBuilder order = new StringBuilder(table.getSortDirection() == SWT.UP ? "up" : "down");
				for (TableItem item : table.getItems()) {
					order.append(' ').append(item.getText(column));
				}
				assertEquals(table.getColumn(column), table.getSortColumn());
				shown.add(order.toString());
			}
			assertEquals(Arrays.asList("up alice bob carol", "down carol bob alice", "up 0 1 2", "down 2 1 0"), shown);
		} finally {
			parent.dispose();
		}
	}

	/** Filter gives the selected commit a new message and replays the commits above it unchanged. */
	@Test
	void filterRewordsSelectedCommit() throws Exception {
		File repository = linearRepository(3);
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		RepoModel model = new RepoModel();
		HgLogWindow.select(model, opened, (HgChangesetRow) new HgLogWindow("linear", RepositoryHistoryAction.load(opened)).getRows().get(1));
		ChangeEntry entry = (ChangeEntry) model.getPushableCommits().get(0);

		new FilterFactory(null, null, listing(), null, null).createOperation(entry, "reworded", listing())
			.execute(new HgClientPool(), null, null, ProgressReporter.NULL, Cancellable.NONE);
		assertEquals("commit 0|reworded|commit 2", run(repository, "hg", "log", "-r", "0:", "--template", "{desc}|").replaceAll("\\|$", ""));
	}

	/** Two rows selected in the Hg log are what Change Refresh joins into one commit. */
	@Test
	void changeRefreshJoinsTwoSelectedCommits() throws Exception {
		File repository = linearRepository(4);
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
		List rows = new HgLogWindow("linear", RepositoryHistoryAction.load(opened)).getRows();
		RepoModel model = new RepoModel();
		HgLogWindow.selectPair(model, opened, (HgChangesetRow) rows.get(1), (HgChangesetRow) rows.get(2));
		List pair = model.getPushableCommits();
		StepFactory join = new StepFactory(null, null, listing(), null, null);
		assertTrue(join.isApplicable(pair));

		join.createStep(opened, (ListedItem) pair.get(0), (ListedItem) pair.get(1), "joined", listing())
			.execute(new HgClientPool(), null, null, ProgressReporter.NULL, Cancellable.NONE);
		assertEquals("commit 0|joined|commit 3", run(repository, "hg", "log", "-r", "0:", "--template", "{desc}|").replaceAll("\\|$", ""));
		assertEquals("", run(repository, "hg", "status"));
	}

	/** An hg add and an hg commit made outside show in the open Hg window's tree and Files table without Refresh. */
	@Test
	void addAndCommitMadeOutsideShowWithoutRefresh(@TempDir File settingsDir) throws Exception {
		File repository = linearRepository(1);
		write(repository, "new.txt", "new");
		AppController application = GitTestSupport.application(settingsDir);
		application.getMainViewRefresher().openProject(application.getMainViewRefresher().load(repository));
		RepositoryWindow window = (RepositoryWindow) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		Tree tree = (Tree) GitTestSupport.controls(window.getShell()).stream().filter(control -> control instanceof Tree && control.isVisible()).findFirst().get();
		Table files = GitTestSupport.table(window.getShell(), "Name", "Directory", "Status");
		GitTestSupport.until(() -> tree.getItemCount() == 1);
		// The project's node shows its working tree once expanded; selected, the Files table shows its files.
		Event expand = new Event();
		expand.item = tree.getItem(0);
		tree.notifyListeners(SWT.Expand, expand);
		GitTestSupport.until(() -> tree.getItem(0).getItemCount() == 1 && tree.getItem(0).getItem(0).getData() != null);
		tree.setSelection(tree.getItem(0).getItem(0));
		tree.notifyListeners(SWT.Selection, new Event());
		GitTestSupport.until(() -> status(files, "new.txt").equals("Unknown"));
		GitTestSupport.settle();

		run(repository, "hg", "add", "new.txt");
		GitTestSupport.until(() -> status(files, "new.txt").equals("Added"));
		run(repository, "hg", "commit", "-m", "outside", "-u", "tester");
		GitTestSupport.until(() -> GitTestSupport.row(tree.getItem(0).getItem(0)).toText().endsWith("rev. 1)") && status(files, "new.txt").isEmpty());
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
		application.getFileMonitor().shutdown();
	}

	/** The Status column of the file's row in the Files table. */
	private static String status(Table files, String name) {
		for (TableItem item : files.getItems()) {
			if (item.getText(0).equals(name)) {
				return item.getText(2);
			}
		}
		return null;
	}

	/** A message dialog's text keeps all its lines, not the two that the label is first sized for. */
	@Test
	void messageDialogTextKeepsAllLines() {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		Shell shell = new Shell(display);
		try {
			Label label = new Label(shell, org.eclipse.swt.SWT.WRAP);
			label.setText("line1\nline2");
			int twoLines = label.computeSize(org.eclipse.swt.SWT.DEFAULT, org.eclipse.swt.SWT.DEFAULT).y;
			String text = "M a.txt\nA b.txt\nR c.txt\nM d.txt\nA e.txt";
			label.setText(text);
			assertTrue(Labels.computePreferredSize(text, 50, 1000, twoLines, label, false).y > 2 * twoLines);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The log of a folder shows a branch at the newest changeset of the branch that touches the
	 * folder, and only there: a branch whose head is outside the folder moves down to its parent.
	 */
	@Test
	void folderLogShowsEachBranchOnlyAtItsOwnChangeset() throws Exception {
		File repository = new File(root, "folders");
		new File(repository, "d").mkdirs();
		run(repository, "hg", "init");
		write(repository, "d/a.txt", "one");
		run(repository, "hg", "commit", "-A", "-m", "in d", "-u", "tester");
		write(repository, "b.txt", "outside");
		run(repository, "hg", "commit", "-A", "-m", "outside d", "-u", "tester");
		run(repository, "hg", "update", "0");
		run(repository, "hg", "branch", "feature");
		write(repository, "d/a.txt", "two");
		run(repository, "hg", "commit", "-m", "feature in d", "-u", "tester");
		HgRepositorySnapshot opened = HgRepositorySnapshot.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);

		LogModel model = new LogModel(new TargetRepository(opened, VfsPath.create("d")));
		HgLogContext context = new HgLogContext(new GitDetector(repository));
		HashMap refs = new HashMap();
		try {
			model.load(context, ProgressReporter.NULL, Cancellable.NONE);
			model.setSelection(Collections.emptyList(), true);
			model.scan(context, row -> {
				List names = new ArrayList();
				for (Iterator it = row.getChildren().iterator(); it.hasNext(); ) {
					names.add(((RevisionRef) it.next()).getName());
				}
				refs.put(((Changeset) row.getRevisionData()).getLabel(), names);
				return true;
			});
		} finally {
			context.close();
		}
		HashMap expected = new HashMap();
		expected.put("feature in d", Arrays.asList("feature"));
		expected.put("in d", Arrays.asList("default"));
		assertEquals(expected, refs);
	}

	private static class NullContext implements Context {
		public Shell getParentShell() {
			return null;
		}

		public void show(PageHandle dialog) {
		}
	}

	private static void write(File directory, String name, String text) throws Exception {
		Files.write(new File(directory, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String run(File directory, String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}
}
