package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses the roots of a graph: subclasses map the anchors of a view to their commits and pick the
 * anchors to start from; the root set last chosen is kept.
 */
public abstract class RefProvider<V> {
    @NotNull
    private final SettingsBase settings;
    /**
     * Starts as NONE so getRootSet never returns null, even before the first update.
     */
    @NotNull
    private RootSet rootSet = RootSet.NONE;

    protected RefProvider(@NotNull SettingsBase settings) {
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.settings = settings;
    }

    /**
     * The anchors the settings choose in the view, as a root set.
     */
    protected abstract RootSet collectRefs(V view, SettingsBase rootSettings);

    /**
     * The anchors of the view with the commits each stands for.
     */
    @NotNull
    public abstract RefMap buildRefMap(V view);

    /**
     * Chooses the roots of the view from the provider's settings and keeps them.
     */
    @NotNull
    public final RootSet update(V view) {
        // Stored before returning, so getRootSet gives this set until the next update.
        rootSet = collectRefs(view, settings);
        return rootSet;
    }

    /**
     * The root set last chosen, NONE before any.
     */
    @NotNull
    public final RootSet getRootSet() {
        return rootSet;
    }

    /**
     * The anchors of the map whose label is selected in the group.
     */
    @NotNull
    protected RootSet selectAnchors(@NotNull Map<Anchor, Set<CommitId>> map, @NotNull SettingsGroup group) {
        // A HashSet, so the root set gets the anchors in no set order and equal anchors only once.
        Set anchors = new HashSet();
        for (Iterator<Anchor> it = map.keySet().iterator(); it.hasNext(); ) {
            Anchor anchor = it.next();
            // The label is asked for with true; an anchor whose label the group does not select is
            // left out.
            if (group.isSelected(anchor.getLabel(true))) {
                anchors.add(anchor);
            }
        }
        return RootSet.ofAnchors(anchors);
    }
}
