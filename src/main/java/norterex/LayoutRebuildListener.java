package norterex;

import java.util.Map;

class LayoutRebuildListener implements LayoutVisitor {
    final Map folders;
    final PerspectiveLayout layout;
    final Map sashes;
    final DockManager manager;

    /**
     * Widgets are built from a copy of the layout, but parents are registered against the given
     * layout so that layoutParents holds the live nodes.
     */
    LayoutRebuildListener(DockManager dockManager, Map treeToTabFolder, PerspectiveLayout layout, Map layoutToParentControl) {
        this.manager = dockManager;
        this.folders = treeToTabFolder;
        this.layout = layout;
        this.sashes = layoutToParentControl;
    }

    // pass 2 ... parse layout and rebuild tree
    public void visitItem(LayoutItem item) {
        TreeGroup group = item.getGroup();
        CustomTabFolder folder = (CustomTabFolder) folders.get(group);
        ((DockControl) manager.items.get(item.getId())).attach(folder, ObjectUtils.equal(item.getId(), group.getSelectedId()));

        // map the folder and its parents to the layout nodes
        manager.registerParent(item.getId(), folder, layout);
    }

    public void visitLayout(PerspectiveLayout layout) {
        PerspectiveLayout parentLayout = layout.getLayout();
        WeightedSashComposite sashComposite = (WeightedSashComposite) sashes.get(parentLayout);

        // A nested sash always runs along the layout's own orientation. Its weight comes from the
        // parent layout's axis.
        WeightedSashComposite newSashComposite = manager.createRoot(layout.isVertical(), sashComposite);
        sashes.put(layout, newSashComposite);

        sashComposite.setControlWeight(newSashComposite, layout.getWeight(parentLayout.isVertical()));
    }

    public void visitGroup(TreeGroup group) {
        PerspectiveLayout parentLayout = group.getLayout();
        WeightedSashComposite sashComposite = (WeightedSashComposite) sashes.get(parentLayout);

        // The hidden parent's border flag decides whether the folder is drawn with a border.
        CustomTabFolder folder = new ComponentPanel(sashComposite, manager.hiddenParent.getData("miratra.border") == Boolean.FALSE);
        if (manager.maxTitleHeight > 0) {
            folder.setTitleHeight(manager.maxTitleHeight);
        }
        folders.put(group, folder);

        sashComposite.setControlWeight(folder, group.getWeight(parentLayout.isVertical()));

        manager.dropTarget.hookListeners(folder);
    }
}
