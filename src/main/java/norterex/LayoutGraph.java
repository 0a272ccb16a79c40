package norterex;

import java.util.List;

public interface LayoutGraph {
    /**
     * Returns the node for the given data
     */
    Commit connectorOf(Object e, KeyFactory kf);

    List getChildren(Object e);

    boolean hasPendingLayout(Object d);

    /**
     * Used to require that every connector runs from an earlier row to a later one.
     */
    int getRow(Object e);
}
