package norterex;

import static norterex.GitTestSupport.nothing;
import static norterex.GitTestSupport.settings;
import static norterex.GitTestSupport.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The conflict solver's menus as ConflictActions builds them, and its take actions on the merge
 * panel that ConflictSolverDialog shows.
 */
class ConflictSolverMenusTest {

	@TempDir
	File root;

	@Test
	void conflictSolverMenusAreTitledFileEditView() {
		List<MenuStructure> menus = new ConflictActions().getMenuModel().getMenus();

		assertEquals(MenuLabels2.fileLabel(), menus.get(0).getName());
		assertEquals(MenuLabels2.editLabel(), menus.get(1).getName());
		assertEquals(MenuLabels2.viewLabel(), menus.get(2).getName());
	}

	/** Take Right Block, then Take Left Block on the same block: each puts its side into the result. */
	@Test
	void takeLeftBlockIsOfferedAfterTakeRightBlock() throws Exception {
		SettingsManager settings = settings(root);
		Preferences preferences = settings.getPreferences();
		Shell shell = new Shell(Display.getCurrent());
		shell.setLayout(new FillLayout());
		try {
			TitledStatusPanel panel = new TitledStatusPanel(shell, MergeLayout.LEFT_MERGE_RIGHT, true, nothing(SelectionHandler.class),
					new ThemeContext(ProcessListeners.NONE, preferences.getKeyBindings(), settings.getStateHolder()),
					(ValueListener3) CompareSettings2.createPage(preferences.getToolBars()).getResult());
			shell.open();
			// Ours, theirs and the base that the result starts from, as ConflictSolverOpener reads them.
			panel.setMergeResult(new MergeResult(Arrays.asList("one\n", "two ours\n", "three\n", ""),
					Arrays.asList("one\n", "two theirs\n", "three\n", ""), Arrays.asList("one\n", "two\n", "three\n", ""), true, true, true), null);
			panel.rightPane.setCaretLine(1);
			BooleanOptionAction takeLeft = new BooleanOptionAction(panel, true);
			BooleanOptionAction takeRight = new BooleanOptionAction(panel, false);
			until(takeRight::isEnabled);

			takeRight.run();
			// Once the blocks are compared again, theirs is the result's and ours may still be taken.
			until(() -> panel.rightPane.getLineText(1).equals("two theirs") && !takeRight.isEnabled());
			assertTrue(takeLeft.isEnabled());
			takeLeft.run();
			until(() -> panel.rightPane.getLineText(1).equals("two ours"));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * View > Left and Merge, as the conflict solver registers it, shows that layout; closing the
	 * solver keeps it, and the solver opened again starts in it.
	 */
	@Test
	void conflictSolverLayoutIsChosenInTheViewMenuAndKeptForTheNextOpening() throws Exception {
		SettingsManager settings = settings(root);
		Preferences preferences = settings.getPreferences();
		ThemeContext monitor = new ThemeContext(ProcessListeners.NONE, preferences.getKeyBindings(), settings.getStateHolder());
		AppWindow frames = new AppWindow(nothing(MenuBarCallback.class), Display.getCurrent());
		frames.setExitOnLastFrame(false);
		StandardActions standard = new StandardActions(new Action3(), new Action3(), new Action3(), new Action3());
		LayoutSettings layout = new LayoutSettings();
		for (MergeLayout expected : new MergeLayout[] {MergeLayout.LEFT_MERGE_RIGHT, MergeLayout.LEFT_MERGE}) {
			ConflictActions actions = new ConflictActions();
			ConflictSolverDialog dialog = new ConflictSolverDialog("a.txt - Conflict Solver", new ConflictSolverContext(new ConflictMarkerMatcher(),
					nothing(ConflictSolverHandler.class), preferences.getToolBars(), actions, preferences, layout, monitor, monitor), frames,
					settings.getUiSettings().getBoundsSettings2(), standard);
			dialog.initialize();
			dialog.open();
			Action3 leftAndMerge = actions.getActionRegistry().getAction(ConflictActions.viewLayoutLeftMerge);
			assertEquals(expected == MergeLayout.LEFT_MERGE, leftAndMerge.isSelected());
			leftAndMerge.run();
			assertTrue(leftAndMerge.isSelected());
			assertFalse(actions.getActionRegistry().getAction(ConflictActions.viewLayoutAll).isSelected());
			assertTrue(dialog.closeAll(false));
			assertEquals(MergeLayout.LEFT_MERGE, layout.getLayout());
		}
	}
}
