package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the anchors of a root set to the nodes of one view.
 */
public interface RootResolver {
    /**
     * The anchors this resolver knows, each mapped to its node; anchors missing here are obsolete.
     */
    @NotNull
    Map getMap();

    /**
     * The nodes of the root's anchors, in anchor order; anchors without a node are left out.
     */
    @NotNull
    List resolve(@NotNull RootSet root);
}
