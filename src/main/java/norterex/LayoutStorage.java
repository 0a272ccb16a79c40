package norterex;

/**
 * Holds the layout as one string; loading returns null when nothing has been saved.
 */
public interface LayoutStorage {
  String loadLayoutString();

  void saveLayoutString(String layoutAsString);
}
