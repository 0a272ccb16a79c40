package norterex;

import java.util.List;

/**
 * Lists the items of a receiver.
 */
public interface ItemProvider {
  List getItems(Object receiver);
}
