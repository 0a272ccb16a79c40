package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RefFilterList extends AbstractListUpdater
{
    public RefFilterList(@NotNull ChangesViewModel item, @NotNull ModelRoot watcher)
    {
        super(item, watcher);
    }

    /**
     * Keeps only the nodes whose info and status match the fixed ref and tag kind sets, in their
     * original order; an empty input gives an empty list.
     */
    @Override
    protected List transform(List items)
    {
        List result = new ArrayList();
        // The matcher gets built again on every call, from sets fixed once in the static block.
        StateMatcher matcher = new StateMatcher(visibleRefKinds, visibleTagKinds, false);
        Iterator iterator = items.iterator();

        while (iterator.hasNext())
        {
            // Every item must be a FileNode, otherwise the cast throws.
            FileNode node = (FileNode) iterator.next();

            if (matcher.matches(node.getInfo(), node.getStatus()))
                result.add(node);
        }

        return result;
    }

    private static final Set visibleRefKinds;
    private static final Set visibleTagKinds;

    static
    {
        visibleRefKinds = RefKind.setOf(RefKind.BRANCH, RefKind.HEAD, RefKind.TAG, RefKind.REMOTE);
        visibleTagKinds = TagKind.setOf(TagKind.ANNOTATED, TagKind.LIGHTWEIGHT, TagKind.SIGNED, TagKind.REMOTE);
    }
}
