package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each distinct token a small integer, in the order first seen, so that sequences of
 * tokens can be compared as sequences of numbers.
 */
final class TokenIndex {
  private final Map indexByToken = new HashMap();

  /**
   * The number of the token: equal tokens get equal numbers, a new token the next free one.
   */
  public int intern(String token) {
    Integer index = (Integer) indexByToken.get(token);
    if (index == null) {
      index = Integer.valueOf(indexByToken.size());
      indexByToken.put(token, index);
    }
    return index.intValue();
  }
}
