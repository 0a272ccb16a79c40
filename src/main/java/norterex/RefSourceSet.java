package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The colour schemes the log window offers for its commit graph, with the label each is shown
 * under: the scheme the graph was first built with, which colours the lines by branch.
 */
final class RefSourceSet {
    @NotNull
    private final CommitFilterView graphModel;

    RefSourceSet(@NotNull CommitFilterView graphModel, @NotNull LogGraphCache model) {
        if (graphModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (model == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.graphModel = graphModel;
    }

    /**
     * The schemes in the order they are offered.
     */
    @NotNull
    public List allSources() {
        // Only the base scheme is offered, so the list always holds exactly one element and cannot
        // be changed.
        return Collections.singletonList(graphModel.getBaseScheme());
    }

    /**
     * The label of a scheme; a scheme of another source is shown by its own name.
     */
    @NotNull
    public String describeSource(@NotNull GraphColorScheme scheme) {
        // Compared by identity: only the very object the graph model holds as its base scheme gets
        // this label.
        if (scheme == graphModel.getBaseScheme()) {
            return "Branches";
        }
        return String.valueOf(scheme);
    }
}
