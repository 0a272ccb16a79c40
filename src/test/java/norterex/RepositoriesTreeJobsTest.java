package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Repositories tree of the Git window, as the program opens it: the directories of each
 * working tree below it, and the files of a selected directory in the Files table, with those of
 * its subdirectories while View > Files from Subdirectories (menu or the Files panel's tool bar) is
 * on.
 */
class RepositoriesTreeJobsTest {

	@TempDir
	File root;

	@Test
	void aSelectedDirectoryListsItsFilesAndFilesFromSubdirectoriesAddsThoseBelowIt() throws Exception {
		File tree = new File(root, "tree");
		new File(tree, "src/sub").mkdirs();
		GitTestSupport.git(tree, "init", "-q");
		Files.write(new File(tree, "src/a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(tree, "src/sub/b.txt").toPath(), "b\n".getBytes(StandardCharsets.UTF_8));
		AppController application = GitTestSupport.application(root);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		CloneHolder project = application.getMainViewRefresher().load(tree);
		application.getSettingsManager().getProjects().add(project);
		application.getMainViewRefresher().openProject(project);
		Object[] shown = GitTestSupport.repositoriesTree(application, 1);
		Tree repositories = (Tree) shown[0];
		ParentFrame window = (ParentFrame) shown[1];

		// The working tree's node holds its directory src, which holds sub.
		ValueNode workingTree = (ValueNode) ((ValueNode) repositories.getItem(0).getData()).getChild(0);
		GitTestSupport.until(() -> workingTree.getChildCount() == 1);
		ValueNode src = (ValueNode) workingTree.getChild(0);
		assertEquals("src", src.getValue().toString());
		assertEquals("sub", ((ValueNode) src.getChild(0)).getValue().toString());

		TreeItem item = repositories.getItem(0);
		for (int level = 0; level < 2; level++) {
			Event expand = new Event();
			expand.item = item;
			repositories.notifyListeners(SWT.Expand, expand);
			item = item.getItem(0);
		}
		repositories.setSelection(item);
		Event event = new Event();
		event.item = item;
		repositories.notifyListeners(SWT.Selection, event);
		Table files = GitTestSupport.table(window.getShell(), "Name", "Path");
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("a.txt", "b.txt")));

		// The Files panel's tool bar switches it off, as a click on its pressed button does; the
		// menu's action switches it on again, and the button follows.
		ToolItem button = GitTestSupport.controls(window.getShell()).stream().filter(ToolBar.class::isInstance)
				.flatMap(bar -> Arrays.stream(((ToolBar) bar).getItems()))
				.filter(tool -> "Files from Subdirectories".equals(tool.getToolTipText())).findFirst().get();
		assertTrue(button.getSelection());
		button.setSelection(false);
		button.notifyListeners(SWT.Selection, new Event());
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("a.txt")));
		assertFalse(((GitProject) project).getFileFilter().showsFilesFromSubdirectories());
		((RepositoryWindow) window).getActiveView().getActionRegistry().findAction(Strings.SHOW_FILES_FROM_SUBDIRECTORIES).run();
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("a.txt", "b.txt")));
		assertTrue(((GitProject) project).getFileFilter().showsFilesFromSubdirectories());
		assertTrue(button.getSelection());
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
	}
}
