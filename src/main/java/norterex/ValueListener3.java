package norterex;

/**
 * Receives the diff actions created by a preview panel.
 */
public interface ValueListener3 {
  void accept(DiffActions actions);
}
