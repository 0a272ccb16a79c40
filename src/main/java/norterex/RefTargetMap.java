package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Maps each ref to push onto an optional PushTarget. A null map means no explicit refs were
 * chosen; subclasses only decide how a ref is turned into its name.
 */
public abstract class RefTargetMap {

    protected RefTargetMap(Map refToTargetBranchName, boolean configureTracking) {
        this.targets = refToTargetBranchName;
        this.configureTracking = configureTracking;
    }

    /**
     * A map with no refs chosen, keyed by Git refs.
     */
    public static RefTargetMap empty() {
        return GitRefMap.empty();
    }

    public String toString() {
        return "refToTargetBranchName=" + targets + ";configureTracking=" + configureTracking;
    }

    public final boolean isConfigureTracking() {
        return configureTracking;
    }

    /**
     * Returns null, not an empty list, when the map is null, and callers such as
     * updateTrackingRefs and pushToSvn treat null as "nothing chosen".
     */
    public final List getRefs() {
        if(targets == null) {
            return null;
        }
        return sortedRefs();
    }

    /**
     * Throws on a null map, so only call this after getRefs returned non-null.
     */
    public final PushTarget getTarget(Revision ref) {
        return (PushTarget) targets.get(ref);
    }

    protected abstract String refNameOf(Revision ref);

    @NotNull
    public final List buildRefSpecs(@NotNull CommitRefs refs) {
        List result;
        if(targets == null) {
            result = Collections.singletonList(RefSpec.empty());
        } else {
            result = new ArrayList();
            List revisions = sortedRefs();
            Iterator iter = revisions.iterator();
            while(iter.hasNext()) {
                Revision revision = (Revision) iter.next();
                PushTarget target = (PushTarget) targets.get(revision);
                String refName = refNameOf(revision);
                String targetRef;
                // A ref without an explicit target falls back to its own name unless the commit
                // refs resolve it to another ref.
                if(target == null) {
                    // push to the name of the ref found for this name, else to the same name
                    targetRef = refName;
                    NodeCacheView targetNode = NodeCacheView.ofRef(refName);
                    CachedNode targetCachedNode = refs.lookup(targetNode);
                    if(targetCachedNode != null) {
                        NodeCacheView newTargetRef = targetCachedNode.getRef();
                        if(newTargetRef != null) {
                            targetRef = newTargetRef.getName();
                        }
                    }
                } else {
                    // A tracked target is taken as a full ref name, while an untracked one is
                    // treated as a branch name.
                    if(target.isTracking()) {
                        NodeCacheView node = NodeCacheView.ofRef(target.getName());
                        targetRef = node.getName();
                    } else {
                        NodeCacheView node = NodeCacheView.ofBranch(target.getName());
                        targetRef = node.getName();
                    }
                }
                try {
                    RefSpec refSpec = RefSpec.of(refName, targetRef, false);
                    result.add(refSpec);
                } catch(OperationException ex) {
                    throw new CheckFailedException(ex);
                }
            }
        }
        return result;
    }

    private List sortedRefs() {
        List result = new ArrayList(targets.keySet());
        Collections.sort(result, new PushRefNameComparator(this));
        return result;
    }

    private final Map targets;
    private final boolean configureTracking;

}
