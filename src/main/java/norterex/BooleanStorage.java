package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class BooleanStorage implements BooleanStore {
  private final Map booleans;

  public BooleanStorage () {
    booleans = new HashMap ();
  }

  /**
   * A key that was never set, or was cleared by read, yields def.
   */
  public boolean getBoolean (@NotNull String key, boolean def) {
    Boolean bool = (Boolean) booleans.get (key);
    if (bool != null) {
      return bool.booleanValue ();
    }
    return def;
  }

  public void setBoolean (@NotNull String key, boolean b) {
    booleans.put (key, b);
  }

  /**
   * Sorting makes the written output independent of HashMap iteration order.
   */
  private List sortedKeys (Map map) {
    List keys = new ArrayList (map.keySet ());
    Collections.sort (keys);
    return keys;
  }

  /**
   * Nothing is written for an empty map, not even the key list; read then sees no keys.
   */
  public void write (final PropertyWriter pw) throws StorageException {
    List keys = sortedKeys (booleans);
    if (keys.size() > 0) {
      pw.writeCollection("primitives.booleanKeys", keys);
      for (Iterator i = keys.iterator (); i.hasNext ();) {
        String key = (String) i.next ();
        pw.writeBoolean("primitives.booleans." + key, (Boolean) booleans.get (key));
      }
    }
  }

  public void read (final PropertyReader pr) throws StorageException {
    // Values not present in the reader are dropped rather than merged.
    booleans.clear ();
    List keys = new ArrayList ();
    pr.readCollection("primitives.booleanKeys", keys);
    for (Iterator i = keys.iterator (); i.hasNext ();) {
      String key = (String) i.next ();
      // Keys listed without a stored value read as false.
      boolean bool = pr.readBoolean("primitives.booleans." + key, false);
      booleans.put (key, bool);
    }
  }
}
