package norterex;

import static norterex.GitTestSupport.git;
import static norterex.GitTestSupport.gitAllowFail;
import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The submodule jobs, run through the operations their actions schedule, on repositories made
 * with the installed git: a library repository and a parent that holds it as the submodule libsub.
 */
class SubmoduleJobsTest {

	@TempDir
	File dir;

	/** The repositories opened so far, which the requests share as the program's do. */
	private final RepositoryCache repositories = new RepositoryCacheImpl();

	@Test
	void resolvesASubmoduleConflictToTheirsCommit() throws Exception {
		File lib = library();
		File parent = parentWithSubmodule(lib);
		// The commit the submodule was added at, which is lib's HEAD at that time.
		String base = git(new File(parent, "libsub"), "rev-parse", "HEAD");
		git(lib, "commit", "--allow-empty", "-m", "theirs");
		String theirs = git(lib, "rev-parse", "HEAD");
		// The branch keeps "theirs" reachable after the reset below, so the fetch brings both
		// commits into the submodule.
		git(lib, "branch", "theirs");
		git(lib, "reset", "-q", "--hard", base);
		// "ours" and "theirs" are siblings on base, so the parent branches record different
		// gitlinks and the merge must conflict.
		git(lib, "commit", "--allow-empty", "-m", "ours");
		String ours = git(lib, "rev-parse", "HEAD");
		File sub = new File(parent, "libsub");
		git(sub, "fetch", "-q", "origin");
		git(parent, "checkout", "-q", "-b", "other");
		git(sub, "checkout", "-q", theirs);
		git(parent, "commit", "-q", "-am", "theirs");
		git(parent, "checkout", "-q", "master");
		git(sub, "checkout", "-q", ours);
		git(parent, "commit", "-q", "-am", "ours");
		// The merge stops on the conflict and exits non-zero, so failure is allowed here.
		gitAllowFail(parent, "merge", "other");
		// Only a conflicted gitlink qualifies: neither a plain file nor a path in a repository
		// without a conflict does.
		assertTrue(ConflictSolverOpener.isGitlinkConflict(parent, "libsub"));
		assertFalse(ConflictSolverOpener.isGitlinkConflict(parent, "a.txt"));
		assertFalse(ConflictSolverOpener.isGitlinkConflict(lib, "lib.txt"));

		// Resolve of the Git window on the gitlink's file row: the submodule's dialog, "theirs" chosen,
		// and the operation it hands the window's runner.
		List<Operation> scheduled = new ArrayList<Operation>();
		// The display of this thread is reused when there is one, otherwise one is created.
		Shell shell = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex"));
		try {
			// Only the libsub row goes into the model, as both the selection and the displayed
			// files.
			List gitlink = new ArrayList();
			for (Object file : GitTestSupport.scan(parent)) {
				if (((FileNode) file).getPath().getName().equals("libsub")) {
					gitlink.add(file);
				}
			}
			Context dialogs = new Context() {
				public Shell getParentShell() {
					return shell;
				}

				public void show(PageHandle dialog) {
					Button theirsOption = button(dialog.getShell(), "Check out and set submodule pointer to 'theirs' version");
					theirsOption.setSelection(true);
					// In SWT, setSelection sends no Selection event, so the listeners are notified
					// by hand to make the dialog see the choice.
					theirsOption.notifyListeners(SWT.Selection, new Event());
					((MessagePage) dialog).getPrimaryAction().run();
				}
			};
			// The runner only records the operation. It is run afterwards on this thread, once the
			// shell is disposed.
			TaskRunner runner = new TaskRunner(new TaskExecutor(), nothing(SessionProvider.class), nothing(OperationRefresher.class), dialogs) {
				@Override
				public void execute(Operation operation, ProgressSpec progress) {
					scheduled.add(operation);
				}
			};
			ChangesViewModel model = GitTestSupport.fileTableModel(shell, parent, gitlink, gitlink, runner);
			model.bind(dialogs, runner);
			new ResolveConflictsCommand(model, new ActionScope(dialogs, runner)).run();
		} finally {
			shell.dispose();
		}
		LogRequest request = request(parent);
		// The proxy answers every RequestSource call with the one request, so the operation works
		// on the parent repository.
		scheduled.get(0).execute(Proxy.newProxyInstance(RequestSource.class.getClassLoader(), new Class[] { RequestSource.class },
				(proxy, method, args) -> request), target(), nothing(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);
		request.close();

		assertEquals(theirs, git(sub, "rev-parse", "HEAD"));
		// JGit reads the index directly. The DirCache stays in memory after the repository is
		// closed.
		org.eclipse.jgit.lib.Repository opened = new FileRepositoryBuilder().setWorkTree(parent).build();
		DirCache index = opened.readDirCache();
		opened.close();
		// Stage 0 means the entry is resolved: stages 1 to 3 exist only while the conflict is
		// open.
		assertEquals(0, index.getEntry("libsub").getStage());
		assertEquals(FileMode.GITLINK, index.getEntry("libsub").getFileMode());
		assertEquals(theirs, index.getEntry("libsub").getObjectId().name());
	}

	@Test
	void addsASubmoduleFromALocalBareRepository() throws Exception {
		File bare = new File(dir, "lib.git");
		git(dir, "clone", "-q", "--bare", library().getAbsolutePath(), bare.getAbsolutePath());
		File parent = new File(dir, "parent");
		parent.mkdirs();
		git(parent, "init", "-q");
		CacheDir project = new CacheDir(parent);
		TargetRepository submodule = new TargetRepository(project, VfsPath.create("extra"));

		new StashPathJob(submodule, RepoUrl.of(bare.getAbsolutePath())).execute(new TargetRepository(project, VfsPath.ROOT),
				request(parent), target(), nothing(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);

		assertEquals(bare.getAbsolutePath(), git(parent, "config", "-f", ".gitmodules", "submodule.extra.url"));
		// The first field of ls-files -s is the mode. 160000 is a gitlink.
		assertEquals("160000", git(parent, "ls-files", "-s", "extra").split(" ")[0]);
		assertEquals("lib\n", new String(Files.readAllBytes(new File(parent, "extra/lib.txt").toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Add Submodule with a repository with changes selected in the Git window opens the dialog with
	 * the repository's root as the folder, and writes nothing before it is confirmed.
	 */
	@Test
	void addSubmoduleOnASelectedRepositoryOpensTheDialogForItsRoot() throws Exception {
		File lib = library();
		File parent = new File(dir, "parent");
		parent.mkdirs();
		git(parent, "init", "-q");
		git(parent, "commit", "-q", "--allow-empty", "-m", "parent");
		Files.write(new File(parent, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
		AppController application = GitTestSupport.application(dir);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		// The application's git is the wrapper, so it may clone the local library.
		application.getSettingsManager().getPreferences().getGitSettings().setGitExe(gitWrapper());
		RepositoryWindow window = GitTestSupport.openWindow(application, parent);
		Tree repositories = (Tree) GitTestSupport.repositoriesTree(application, 1)[0];
		TreeItem workingTree = repositories.getItem(0).getItem(0);
		repositories.setSelection(workingTree);
		// Focus and then a Selection event carrying the item, the way a click reaches the tree's
		// listeners. settle lets their queued work run.
		repositories.notifyListeners(SWT.FocusIn, new Event());
		Event select = new Event();
		select.item = workingTree;
		repositories.notifyListeners(SWT.Selection, select);
		GitTestSupport.settle();

		// The dialog's first page takes the library's path, the second names the submodule after it.
		List<Boolean> written = new ArrayList<Boolean>();
		GitTestSupport.answerNextDialog(dialog -> {
			// Records, for each dialog shown, whether .gitmodules already existed when it opened.
			written.add(new File(parent, ".gitmodules").exists());
			// A dialog without a Next button is cancelled. It would still add an entry, failing
			// the single-entry check below.
			if (button(dialog.getShell(), "Next >") == null) {
				dialog.cancel();
				return;
			}
			GitTestSupport.controls(dialog.getShell()).stream().filter(Text.class::isInstance).findFirst().ifPresent(t -> ((Text) t).setText(lib.getPath()));
			button(dialog.getShell(), "Next >").notifyListeners(SWT.Selection, new Event());
			button(dialog.getShell(), "Finish").notifyListeners(SWT.Selection, new Event());
		});
		window.getActiveView().getActionRegistry().findAction(Strings.ADD_SUBMODULE).run();
		GitTestSupport.until(() -> !written.isEmpty());
		// Exactly one dialog opened, and nothing had been written before it.
		assertEquals(List.of(false), written);
		// The add runs as a background job, so the test waits for the checkout.
		GitTestSupport.until(() -> new File(parent, "lib/lib.txt").isFile());
		GitTestSupport.settle();
		// The submodule is named and placed after the library's folder, "lib".
		assertEquals("lib", git(parent, "config", "-f", ".gitmodules", "submodule.lib.path"));
		assertEquals("160000", git(parent, "ls-files", "-s", "lib").split(" ")[0]);
		assertTrue(window.closeAll(true));
	}

	@Test
	void initializesAnUninitializedSubmoduleAtTheChosenUrl() throws Exception {
		File lib = library();
		File clone = cloneOf(parentWithSubmodule(lib));
		// .gitmodules names the submodule apart from its path: git keys its configuration by the name.
		git(clone, "config", "-f", ".gitmodules", "--rename-section", "submodule.libsub", "submodule.lib");
		// .gitmodules now points elsewhere, so the update can succeed only at the URL registered
		// next.
		git(clone, "config", "-f", ".gitmodules", "submodule.lib.url", "/elsewhere/lib.git");
		LogRequest request = request(clone);
		request.getGitOperations().register(VfsPath.create("libsub"), GitUrl.parse(lib.getAbsolutePath()), VfsPath.ROOT);
		// The registration is written under the name from .gitmodules, not under the path.
		assertEquals(lib.getAbsolutePath(), git(clone, "config", "submodule.lib.url"));

		SubmoduleUpdateTask.update(new CacheDir(clone), SessionPool.forRequest(request), Collections.singleton(VfsPath.create("libsub")),
				false, true, target(), nothing(OperationRefresher.class), new NoDialogs(), ProgressReporter.NULL, Cancellable.NONE);
		assertEquals(git(lib, "rev-parse", "HEAD"), git(new File(clone, "libsub"), "rev-parse", "HEAD"));
	}

	@Test
	void initializeAfterUnregisterChecksTheSubmoduleOutAgain() throws Exception {
		File lib = library();
		File parent = parentWithSubmodule(lib);
		// The requests share the cache of opened repositories, which holds the submodule's from before.
		assertTrue(request(new File(parent, "libsub")).isValid());
		runOnLibsub(parent, Strings.UNREGISTER_SUBMODULE);
		assertFalse(new File(parent, "libsub/lib.txt").exists());
		LogRequest request = request(parent);
		request.getGitOperations().register(VfsPath.create("libsub"), GitUrl.parse(lib.getAbsolutePath()), VfsPath.ROOT);

		SubmoduleUpdateTask.update(new CacheDir(parent), SessionPool.forRequest(request), Collections.singleton(VfsPath.create("libsub")),
				false, true, target(), nothing(OperationRefresher.class), new NoDialogs(), ProgressReporter.NULL, Cancellable.NONE);
		assertEquals(git(lib, "rev-parse", "HEAD"), git(new File(parent, "libsub"), "rev-parse", "HEAD"));
		assertTrue(new File(parent, "libsub/lib.txt").isFile());
	}

	@Test
	void updatesAMovedSubmoduleToTheRecordedCommit() throws Exception {
		File lib = library();
		File clone = cloneOf(parentWithSubmodule(lib));
		String recorded = git(lib, "rev-parse", "HEAD");
		// git refuses the local file transport for submodules unless protocol.file.allow is set.
		git(clone, "-c", "protocol.file.allow=always", "submodule", "update", "-q", "--init");
		git(lib, "commit", "-q", "--allow-empty", "-m", "later");
		File sub = new File(clone, "libsub");
		// Moves the submodule past the commit recorded in the parent.
		git(sub, "pull", "-q", "origin", "master");
		LogRequest request = request(clone);

		// With null for the paths, every submodule is updated.
		SubmoduleUpdateTask.update(new CacheDir(clone), SessionPool.forRequest(request), null, true, true, target(),
				nothing(OperationRefresher.class), new NoDialogs(), ProgressReporter.NULL, Cancellable.NONE);
		assertEquals(recorded, git(sub, "rev-parse", "HEAD"));
	}

	@Test
	void synchronizesTheUrlOfGitmodulesIntoTheConfiguration() throws Exception {
		File parent = parentWithSubmodule(library());
		// Only .gitmodules changes. The synchronization must copy the URL into the parent's config
		// and into the submodule's origin.
		git(parent, "config", "-f", ".gitmodules", "submodule.libsub.url", "/elsewhere/lib.git");
		runOnLibsub(parent, Strings.SYNCHRONIZE_SUBMODULE);
		assertEquals("/elsewhere/lib.git", git(parent, "config", "submodule.libsub.url"));
		assertEquals("/elsewhere/lib.git", git(new File(parent, "libsub"), "config", "remote.origin.url"));
	}

	@Test
	void unregistersASubmoduleFromTheConfiguration() throws Exception {
		File parent = parentWithSubmodule(library());
		runOnLibsub(parent, Strings.UNREGISTER_SUBMODULE);
		// config --get-regexp exits non-zero when nothing matches. Empty output means no submodule
		// key is left, while the gitlink stays in the index.
		assertEquals("", gitAllowFail(parent, "config", "--get-regexp", "^submodule\\."));
		assertEquals("160000", git(parent, "ls-files", "-s", "libsub").split(" ")[0]);
	}

	@Test
	void removesASubmoduleFromIndexAndGitmodulesKeepingItsFiles() throws Exception {
		File parent = parentWithSubmodule(library());
		runOnLibsub(parent, Strings.REMOVE_SUBMODULE);
		assertEquals("", git(parent, "ls-files", "libsub"));
		assertEquals("", git(parent, "config", "-f", ".gitmodules", "--list"));
		// "M " in the first column means the .gitmodules change is staged.
		assertTrue(git(parent, "status", "--short").contains("M  .gitmodules"));
		assertTrue(new File(parent, "libsub/lib.txt").isFile());
	}

	@Test
	void selectsTheSubmoduleNodeOfTheTreeAndTheRootOfARepositoryNode() throws Exception {
		File parent = parentWithSubmodule(library());
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(parent, null);
		NodeRef part = new NodeRef(VfsPath.ROOT, null, new VcsModel(parent, new ModelAdapter(), true));
		part.setOwner(repository);
		VfsPath path = VfsPath.create("libsub");
		CommitNodeImpl submodule = new CommitNodeImpl(path, path, path, part, FileState.SUBMODULE, EntryFlags.NONE,
				ReachabilityKind.NONE, ReachabilityKind.NONE, 1);

		SelectionEntry entry = new CommitSelection(Collections.singleton(submodule)).getSelectedEntry();
		// For a submodule node, the repository is the parent's snapshot and the root is the
		// submodule's path.
		assertSame(repository, entry.getRepository());
		assertEquals(path, entry.getRoot(true).getPath());
		assertSame(repository, submodule.getGraph(true).getProjectContext());

		RepositoryNode node = new RepositoryNode() {
			public GitRepositorySnapshot getRepo() {
				return repository;
			}

			public File getRoot() {
				return parent;
			}

			public List getEntries() {
				return Collections.emptyList();
			}
		};
		CommitSelection selection = new CommitSelection(Collections.singleton(node));
		// A repository node selects its root, and no entry.
		assertTrue(selection.getSelectedNode().getPath().isRoot());
		assertSame(repository, selection.getSelectedNode().getRepositoryState());
		assertNull(selection.getSelectedEntry());
	}

	private static Button button(Control control, String text) {
		// Mnemonic ampersands are dropped before comparing, so "&Next >" matches "Next >". The
		// search is depth-first and returns the first match.
		if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(text)) {
			return (Button) control;
		}
		// Controls that are not composites have no children to search.
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			if (button(child, text) != null) {
				return button(child, text);
			}
		}
		return null;
	}

	private void runOnLibsub(File parent, ActionId action) throws Exception {
		LogRequest request = request(parent);
		VfsPath path = VfsPath.create("libsub");
		new SubmoduleConfigAction.SubmoduleConfigOperation(RepoLocation.of(parent, path), action).perform(
				Collections.singletonList(path), request, target(), (files, state, recursive) -> { }, ProgressReporter.NULL,
				Cancellable.NONE);
		request.close();
	}

	private File cloneOf(File parent) throws Exception {
		File clone = new File(dir, "clone");
		// A plain clone leaves libsub uninitialized and empty.
		git(dir, "clone", "-q", parent.getAbsolutePath(), clone.getAbsolutePath());
		return clone;
	}

	private File library() throws Exception {
		File lib = new File(dir, "lib");
		lib.mkdirs();
		git(lib, "init", "-q");
		Files.write(new File(lib, "lib.txt").toPath(), "lib\n".getBytes(StandardCharsets.UTF_8));
		git(lib, "add", "lib.txt");
		git(lib, "commit", "-q", "-m", "lib");
		return lib;
	}

	private File parentWithSubmodule(File lib) throws Exception {
		File parent = new File(dir, "parent");
		parent.mkdirs();
		git(parent, "init", "-q");
		Files.write(new File(parent, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
		git(parent, "add", "a.txt");
		// The library is added by its absolute path, so the file transport must be allowed.
		git(parent, "-c", "protocol.file.allow=always", "submodule", "add", "-q", lib.getAbsolutePath(), "libsub");
		git(parent, "commit", "-q", "-m", "parent");
		return parent;
	}

	private Target target() throws Exception {
		return new Target(Options.get(gitWrapper()), nothing(MessageListener.class), VfsPath.ROOT);
	}

	/**
	 * The installed git, allowed to clone the local repositories that the tests use as submodules.
	 */
	private File gitWrapper() throws Exception {
		File wrapper = new File(dir, "git-local");
		// Written once per temporary directory and reused by every request and target of the test.
		if (!wrapper.exists()) {
			// "$@" passes every argument through unchanged after the protocol option.
			Files.write(wrapper.toPath(), ("#!/bin/sh\nexec '" + GitRepositoryCommandsTest.gitExecutable()
					+ "' -c protocol.file.allow=always \"$@\"\n").getBytes(StandardCharsets.UTF_8));
			wrapper.setExecutable(true);
		}
		return wrapper;
	}

	private LogRequest request(File root) throws Exception {
		File exe = gitWrapper();
		// Every session shares the repositories cache, so a request sees the repositories that
		// earlier requests opened.
		RepositorySettings settings = new RepositorySettings(exe, TimeSource.get(), EnvironmentMode.DEFAULT, OutputMode.DEFAULT);
		// Each request, as the pool of a submodule update opens and closes them, has a session of its own.
		Session sessions = new Session() {
			public LogRequest open(ProjectContext project) {
				// The Session passes itself, so the pool can open further requests the same way.
				return new LogRequest(project, new RemoteSession(settings, SessionOptions.defaults(), repositories,
						GitFeatures.forExecutable(exe), null), this, 0);
			}
		};
		return sessions.open(new CacheDir(root));
	}

	/**
	 * Any attempt to show a dialog fails the test.
	 */
	private static final class NoDialogs implements SubmoduleCallbacks {
		public Context getDialogParent() {
			throw new AssertionError("no dialog is shown");
		}

		public WindowStateSource getDialogSettings() {
			throw new AssertionError("no dialog is shown");
		}
	}
}
