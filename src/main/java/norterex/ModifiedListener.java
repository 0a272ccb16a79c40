package norterex;

/**
 * Receives the modified state whenever the owning action refreshes.
 */
public interface ModifiedListener {
  void onModifiedChanged(boolean modified);
}
