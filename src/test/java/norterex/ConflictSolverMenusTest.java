package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

/**
 * The conflict solver's menus as ConflictActions builds them, and the key strokes that its menu
 * model gives the actions bound to them, as ToolsMenuContribution binds them.
 */
class ConflictSolverMenusTest {

	@Test
	void conflictSolverMenusAreTitledFileEditView() {
		List<MenuStructure> menus = new ConflictActions().getMenuModel().getMenus();

		assertEquals(MenuLabels2.fileLabel(), menus.get(0).getName());
		assertEquals(MenuLabels2.editLabel(), menus.get(1).getName());
		assertEquals(MenuLabels2.viewLabel(), menus.get(2).getName());
	}

	@Test
	void saveFindNextReplaceAndGoToLineHaveTheirKeys() {
		ConflictActions actions = new ConflictActions();
		MenuModel model = new MenuModel(actions.getActionRegistry(), new ContextRegistry(), new KeyStrokeSettings());
		Action3 save = new Action3();
		Action3 findNext = new Action3();
		Action3 replace = new Action3();
		Action3 goToLine = new Action3();
		model.setAction(ConflictActions.fileSave, save);
		model.setAction(ActionBindings.findNextAction, findNext);
		model.setAction(ActionBindings.replaceAction, replace);
		model.setAction(ActionBindings.gotoLineAction, goToLine);
		model.complete();

		assertEquals(KeyStroke.getInstance(SWT.MOD1, 'S'), save.getKeyStroke());
		assertEquals(KeyStroke.getInstance(0, SWT.F3), findNext.getKeyStroke());
		assertEquals(KeyStroke.getInstance(SWT.MOD1, 'R'), replace.getKeyStroke());
		assertEquals(KeyStroke.getInstance(SWT.MOD1, 'G'), goToLine.getKeyStroke());
	}
}
