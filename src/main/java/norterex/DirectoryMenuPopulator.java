package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class DirectoryMenuPopulator implements MenuContributor {
  DirectoryMenuPopulator(MenuStructureBuilder owner, CloneHost filter, MenuKey handler) {
    this.owner = owner;
    this.filter = filter;
    this.handler = handler;
  }

  /**
   * A new structure is built on each call, so canReorder is checked again every time the menu is
   * populated.
   */
  public void populateMenu(@NotNull Menu menu) {
    MenuStructure structure = new MenuStructure("Directory");
    structure.addAction(Strings.OPEN);
    structure.addAction(Strings.SETTINGS);
    structure.addAction(Strings.LOG);
    structure.addSeparator();
    structure.addAction(Strings.COMMIT);
    structure.addSeparator();
    structure.addAction(Strings.STAGE);
    structure.addAction(Strings.UNSTAGE);
    structure.addAction(Strings.ADD_SUBMODULE);
    structure.addAction(Strings.REMOVE_SUBMODULE);
    structure.addAction(Strings.SUBMODULE_EVENTS);
    structure.addAction(Strings.UPDATE_SUBMODULE);
    structure.addAction(Strings.SYNCHRONIZE_SUBMODULE);
    structure.addAction(Strings.UNREGISTER_SUBMODULE);
    structure.addAction(Strings.RESOLVE);
    structure.addAction(Strings.IGNORE);
    structure.addAction(Strings.MARK_RESOLVED);
    structure.addSeparator();
    structure.addAction(Strings.REMOVE);
    structure.addAction(Strings.DELETE);
    structure.addSeparator();
    structure.addAction(Strings.PULL);
    structure.addAction(Strings.PUSH);
    structure.addAction(Strings.SYNCHRONIZE);
    structure.addSeparator();
    structure.addAction(Strings.REFRESH);
    structure.addSeparator();
    structure.addAction(Strings.REMOVE_REPOSITORY);
    structure.addAction(Strings.REPOSITORY_SETTINGS);
    // The reorder entry is a custom item resolved by the factory that attachMenu creates with the
    // "Reorder Repositories" id.
    if (this.filter.canReorder()) {
      structure.addCustomItem("reorder");
    }

    structure.pruneEmptySubMenus();
    this.owner.attachMenu("Reorder Repositories", structure, this.handler, menu);
  }

  final CloneHost filter;
  final MenuKey handler;
  final MenuStructureBuilder owner;
}
