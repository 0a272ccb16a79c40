package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each distinct line text a number, shared by all panes of a comparison, so equal lines carry
 * equal ids. Holds are counted: a text keeps its id until every acquire is matched by a release.
 * Ids are never reused, so a released id cannot stand for another text later.
 */
public class SymbolTable {
  private final Map<String, Symbol> symbols = new HashMap<String, Symbol>();
  private int nextId;

  /**
   * Returns the text's id and adds one hold on it.
   */
  public synchronized int acquire(String value) {
    // Synchronized, since all panes of a comparison share one table.
    Symbol symbol = symbols.get(value);
    if (symbol == null) {
      // A new text gets the next id, even if the same text had an id before and was released.
      symbol = new Symbol(nextId++);
      symbols.put(value, symbol);
    }
    // A new symbol starts with no holds, so its first acquire leaves it at one.
    symbol.holds++;
    return symbol.id;
  }

  /**
   * Drops one hold on the text; the last release forgets it. A text that was never acquired is
   * ignored.
   */
  public synchronized void release(String value) {
    Symbol symbol = symbols.get(value);
    if (symbol == null) {
      return;
    }
    symbol.holds--;
    // Example: acquiring "a" twice gives id 0 with two holds; two releases remove it, and
    // acquiring "a" again gives id 1.
    if (symbol.holds <= 0) {
      symbols.remove(value);
    }
  }

  private static final class Symbol {
    final int id;
    int holds;

    Symbol(int id) {
      this.id = id;
    }
  }
}
