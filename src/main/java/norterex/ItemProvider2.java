package norterex;

import java.util.List;

/**
 * Returns the items for the given matcher.
 */
public interface ItemProvider2 {
   List fetchItems(StringMatcher matcher);
}
