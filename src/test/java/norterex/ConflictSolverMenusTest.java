package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The conflict solver's menus as ConflictActions builds them.
 */
class ConflictSolverMenusTest {

	@Test
	void conflictSolverMenusAreTitledFileEditView() {
		List<MenuStructure> menus = new ConflictActions().getMenuModel().getMenus();

		assertEquals(MenuLabels2.fileLabel(), menus.get(0).getName());
		assertEquals(MenuLabels2.editLabel(), menus.get(1).getName());
		assertEquals(MenuLabels2.viewLabel(), menus.get(2).getName());
	}
}
