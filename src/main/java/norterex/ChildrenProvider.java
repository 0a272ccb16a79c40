package norterex;

import java.util.List;

/**
 * Lists the children of a receiver.
 */
public interface ChildrenProvider {
  List getChildren(Object receiver);
}
