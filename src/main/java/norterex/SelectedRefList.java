package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RefMap that turns a root set into the commit nodes to display, sorted by title.
 */
public class SelectedRefList extends RefMap {
    private final LogGraphView context;
    private final boolean includeRemote;

    public SelectedRefList(LogGraphView context, Map map, boolean incRemote) {
        super(map);
        this.context      = context;
        this.includeRemote = incRemote;
    }

    public List selectRefs(RootSet rootSet) {
        Set<CommitRefNode> roots = new HashSet<CommitRefNode>();

        // Without remote refs, the head's node is always a root when the view has one.
        if (!includeRemote) {
            CommitId head        = context.getHeadId();
            CommitRefNode rootNode = head != null ? context.getNode(head) : null;

            if (rootNode != null) {
                roots.add(rootNode);
            }
        }

        CommitRefNode rootNode   = context.getRootNode();

        if (rootNode != null) {
            roots.add(rootNode);
        }

        // The Lost Heads map entry is always empty, so its nodes are taken from the view's missing
        // nodes.
        if (rootSet.getAnchors().contains(RefCategory.LOST_HEADS)) {
            roots.addAll(context.getMissingNodes());
        }

        Map<Anchor, Set<CommitId>> map = this.getMap();

        Iterator<Anchor> iterator        = (Iterator<Anchor>) rootSet.getAnchors().iterator();

        // Anchors with no map entry, and commits with no node in the view, are skipped. Roots is a
        // set, so a node reached through several anchors is listed once.
        while (iterator.hasNext()) {
            Set refs = map.get(iterator.next());

            if (refs != null) {
                Iterator it = refs.iterator();

                while (it.hasNext()) {
                    CommitRefNode node = context.getNode((CommitId) it.next());

                    if (node != null) {
                        roots.add(node);
                    }
                }
            }
        }

        List<CommitRefNode> list = new ArrayList<CommitRefNode>(roots);
        Collections.sort(list, new RefNodeLabelComparator());
        return list;
    }
}
