package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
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
		HgRepository2 opened = HgRepository2.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);

		List rows = new HgLogWindow("repo", RepositoryHistoryAction.load(opened)).getRows();
		assertEquals(5, rows.size());
		Set branches = new HashSet();
		for (Iterator it = rows.iterator(); it.hasNext(); ) {
			branches.add(((HgLogWindow.Row) it.next()).changeset.getBranch());
		}
		assertEquals(new HashSet(Arrays.asList("default", "feature")), branches);
		assertEquals(new HashSet(Arrays.asList("default", "feature")), HgLogWindow.branchHeads(rows).keySet());
		HgLogWindow.Row merge = (HgLogWindow.Row) rows.get(1);
		assertEquals("merge", merge.changeset.getMessage());
		// The newest row is the other head, so the merge stands beside it, and its parents take two lanes.
		assertEquals(1, merge.lane);
		assertTrue(merge.below.contains(merge.changeset.getParent()) && merge.below.contains(merge.changeset.getMergeParent()));
		assertTrue(HgLogWindow.describe(merge).contains("Parent: " + merge.changeset.getMergeParent().getId()));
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

		RepoNode3 top = HgViewImpl.readWorkingTree(repository, new HashMap());
		List names = new ArrayList();
		for (Iterator it = top.getChildren().iterator(); it.hasNext(); ) {
			names.add(((RepoNode3) it.next()).getName());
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

	/** Context Compare pairs each file that differs from the other head with that head's content. */
	@Test
	void contextCompareCopiesOtherHeadBesideWorkingFile() throws Exception {
		File repository = branchedRepository();
		run(repository, "hg", "update", "3");
		HgRepository2 opened = HgRepository2.openWith(repository, RootValidity.VALID, new GitDetector(repository), RepoEntry::new);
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

	private static final class NullContext implements Context {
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
