package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Recurses into each sub-menu to prune it before the parent is pruned.
 */
class SubMenuFlattener extends MenuVisitor {
    final MenuStructure owner;

    SubMenuFlattener(MenuStructure owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void visitGroup(@NotNull MenuStructure menuStructure) {
        menuStructure.pruneEmptySubMenus();
    }
}
