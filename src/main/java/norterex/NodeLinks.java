package norterex;

import java.util.List;

/**
 * The links of a node in the commit graph: its parents and its children.
 */
public interface NodeLinks<T> {
    List getParents(T node);

    List getChildren(T node);

    /**
     * The nodes a row of the graph leads on to: its children.
     */
    default List getLinks(T node) {
        return getChildren(node);
    }
}
