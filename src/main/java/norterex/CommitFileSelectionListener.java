package norterex;

/**
 * Opens a comparison for the file node that the user selects in a commit page's file tree.
 */
class CommitFileSelectionListener 
    implements
    NodeSelectionListener
{

    final CommitPage page;
    
    CommitFileSelectionListener(CommitPage page) {
        this.page = page;
    }

    @Override
    public void onSelectionChanged(TreeNode node) {
        // Groups are ignored, and nothing opens without a handler. The compare mode follows the
        // visible list.
        if (node.isGroup() || this.page.selectionHandler==null) return;
        ProjectLocation graph = node.getGraph();
        this.page.selectionHandler.openComparison(graph, this.page.stagedList.isSelected()?CompareMode.STAGED:CompareMode.LOCAL);
    }

}
