package norterex;

import java.util.List;

/**
 * Supplies a list of children; the element type is not fixed here.
 */
public interface ChildrenProvider4 {
    public List getChildren();
}
