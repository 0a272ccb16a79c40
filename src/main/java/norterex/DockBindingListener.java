package norterex;

// visit all items to associate with layout items from new layout
class DockBindingListener implements LayoutVisitor {
    final DockManager manager;

    DockBindingListener(DockManager manager) {
        this.manager = manager;
    }

    // pass 1 ... extract items from layout
    public void visitItem(LayoutItem item) {
        DockControl dockControl = ((DockControl) manager.items.get(item.getId()));
        dockControl.layoutItem = item;
    }

    public void visitLayout(PerspectiveLayout layout) {
    }

    public void visitGroup(TreeGroup group) {
    }
}
