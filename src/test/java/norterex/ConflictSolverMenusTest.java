package norterex;

import static norterex.GitTestSupport.nothing;
import static norterex.GitTestSupport.settings;
import static norterex.GitTestSupport.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The conflict solver's menus as ConflictActions builds them, and its take actions and compare on
 * the merge panel that ConflictSolverDialog shows.
 */
class ConflictSolverMenusTest {

	@TempDir
	File root;

	@Test
	void conflictSolverMenusAreTitledFileEditView() {
		List<MenuStructure> menus = new ConflictActions().getMenuModel().getMenus();

		assertEquals(ConflictSolverMenuTexts.fileLabel(), menus.get(0).getName());
		assertEquals(ConflictSolverMenuTexts.editLabel(), menus.get(1).getName());
		assertEquals(ConflictSolverMenuTexts.viewLabel(), menus.get(2).getName());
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
					(DiffSettingsApplier) CompareViewSettings.createPage(preferences.getToolBars()).getResult());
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
		LayoutSettings layout = new LayoutSettings();
		for (MergeLayout expected : new MergeLayout[] {MergeLayout.LEFT_MERGE_RIGHT, MergeLayout.LEFT_MERGE}) {
			ConflictActions actions = new ConflictActions();
			ConflictSolverDialog dialog = openSolver(actions, layout);
			UiAction leftAndMerge = actions.getActionRegistry().getAction(ConflictActions.viewLayoutLeftMerge);
			assertEquals(expected == MergeLayout.LEFT_MERGE, leftAndMerge.isSelected());
			leftAndMerge.run();
			assertTrue(leftAndMerge.isSelected());
			assertFalse(actions.getActionRegistry().getAction(ConflictActions.viewLayoutAll).isSelected());
			assertTrue(dialog.closeAll(false));
			assertEquals(MergeLayout.LEFT_MERGE, layout.getLayout());
		}
	}

	/**
	 * Copy and Undo of the conflict solver's Edit menu, by their Ctrl+C and Ctrl+Z: Copy puts the
	 * selected text of the merged file on the clipboard, Undo takes back a typed edit.
	 */
	@Test
	void copyAndUndoOfTheConflictSolversEditMenu() throws Exception {
		ConflictSolverDialog dialog = openSolver(new ConflictActions(), new LayoutSettings());
		try {
			dialog.applyResult(new MergeResult(Arrays.asList("one\n", "two ours\n", "three\n", ""), Arrays.asList("one\n", "two theirs\n", "three\n", ""),
					Arrays.asList("one\n", "two\n", "three\n", ""), true, true, true), "Ours", "a.txt", "Theirs", null, new LineSeparatorHolder(LineSeparator.SYSTEM));
			StyledText merged = null;
			for (Control control : allControls(dialog.getShell())) {
				if (control instanceof StyledText && ((StyledText) control).getEditable()) {
					merged = (StyledText) control;
				}
			}
			merged.notifyListeners(SWT.FocusIn, new Event());
			merged.setSelection(4, 7);
			Map<Integer, MenuItem> edit = new HashMap<Integer, MenuItem>();
			for (MenuItem item : dialog.getShell().getMenuBar().getItem(1).getMenu().getItems()) {
				edit.put(item.getAccelerator(), item);
			}
			edit.get(SWT.MOD1 | 'C').notifyListeners(SWT.Selection, new Event());
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			assertEquals("two", clipboard.getContents(TextTransfer.getInstance()));
			clipboard.dispose();

			String before = merged.getText();
			merged.setSelection(3);
			merged.insert(" typed");
			edit.get(SWT.MOD1 | 'Z').notifyListeners(SWT.Selection, new Event());
			assertEquals(before, merged.getText());
		} finally {
			dialog.closeAll(false);
		}
	}

	/**
	 * With Ignore Whitespace on and the inner-line trim off, ours and theirs that made the same change
	 * but for its indentation form a resolved block, not a conflict.
	 */
	@Test
	void sameChangesThatDifferInWhitespaceOnlyAreNoConflictWhenWhitespaceIsIgnored() throws Exception {
		TitledStatusPanel panel = mergePanel(new DiffOptions(true, false, false, DiffGranularity.ALPHANUMERIC),
				new MergeResult(Arrays.asList("one\n", "  two same\n", "three\n", ""), Arrays.asList("one\n", "two same\n", "three\n", ""),
						Arrays.asList("one\n", "two\n", "three\n", ""), true, true, true));
		try {
			until(() -> ((ConflictRow) panel.leftPane.getRow(1)).getSegments() != null);
			assertEquals(DiffStatus.CHANGED, ((ConflictRow) panel.rightPane.getRow(1)).getNode().getText());
		} finally {
			panel.getComponent().getShell().dispose();
		}
	}

	/**
	 * With Ignore Whitespace on and the inner-line trim off, a line of ours that differs from the
	 * result only in its indentation is no change; ours' other change still is.
	 */
	@Test
	void oursThatDiffersFromTheResultInWhitespaceOnlyIsNoChangeWhenWhitespaceIsIgnored() throws Exception {
		TitledStatusPanel panel = mergePanel(new DiffOptions(true, false, false, DiffGranularity.ALPHANUMERIC),
				new MergeResult(Arrays.asList("one ours\n", "  two\n", "three\n", ""), Arrays.asList("one\n", "two\n", "three\n", ""),
						Arrays.asList("one\n", "two\n", "three\n", ""), true, true, true));
		try {
			until(() -> ((ConflictRow) panel.leftPane.getRow(0)).getSegments() != null);
			assertEquals(DiffStatus.EQUAL, ((ConflictRow) panel.leftPane.getRow(1)).getNode().getText());
		} finally {
			panel.getComponent().getShell().dispose();
		}
	}

	/** A change of the last line of a file without a final newline shows its inline differences too. */
	@Test
	void changeOfTheLastLineShowsItsInlineDifferences() throws Exception {
		TitledStatusPanel panel = mergePanel(DiffOptions.DEFAULT, new MergeResult(Arrays.asList("one\n", "two\n", "three ours"),
				Arrays.asList("one\n", "two\n", "three"), Arrays.asList("one\n", "two\n", "three"), true, true, true));
		try {
			until(() -> ((ConflictRow) panel.leftPane.getRow(2)).getSegments() != null);
			assertEquals(1, ((ConflictRow) panel.leftPane.getRow(2)).getSegments().size());
		} finally {
			panel.getComponent().getShell().dispose();
		}
	}

	/** The conflict solver's merge panel in a shell of its own, comparing the sides of the result under the options. */
	private TitledStatusPanel mergePanel(DiffOptions options, MergeResult result) {
		SettingsManager settings = settings(root);
		Preferences preferences = settings.getPreferences();
		Shell shell = new Shell(Display.getCurrent());
		shell.setLayout(new FillLayout());
		TitledStatusPanel panel = new TitledStatusPanel(shell, MergeLayout.LEFT_MERGE_RIGHT, true, nothing(SelectionHandler.class),
				new ThemeContext(ProcessListeners.NONE, preferences.getKeyBindings(), settings.getStateHolder()),
				(DiffSettingsApplier) CompareViewSettings.createPage(preferences.getToolBars()).getResult());
		shell.open();
		panel.setDiffResult(options);
		panel.setMergeResult(result, null);
		return panel;
	}

	/** The conflict solver window as ConflictSolverOpener opens it, with the menus of the actions. */
	private ConflictSolverDialog openSolver(ConflictActions actions, LayoutSettings layout) {
		SettingsManager settings = settings(root);
		Preferences preferences = settings.getPreferences();
		ThemeContext monitor = new ThemeContext(ProcessListeners.NONE, preferences.getKeyBindings(), settings.getStateHolder());
		AppWindow frames = new AppWindow(nothing(MenuBarCallback.class), Display.getCurrent());
		frames.setExitOnLastFrame(false);
		ConflictSolverDialog dialog = new ConflictSolverDialog("a.txt - Conflict Solver", new ConflictSolverContext(new ConflictMarkerMatcher(),
				nothing(ConflictSolverHandler.class), preferences.getToolBars(), actions, preferences, layout, monitor, monitor), frames,
				settings.getUiSettings().getBoundsSettings(), new StandardActions(new UiAction(), new UiAction(), new UiAction(), new UiAction()));
		dialog.initialize();
		dialog.open();
		return dialog;
	}

	private static List<Control> allControls(Composite parent) {
		List<Control> controls = new ArrayList<Control>();
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				controls.addAll(allControls((Composite) child));
			}
		}
		return controls;
	}
}
