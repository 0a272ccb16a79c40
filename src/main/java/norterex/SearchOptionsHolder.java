package norterex;

/**
 * Supplies the shared options and the flags passed along with each history entry.
 */
public interface SearchOptionsHolder {

  SearchOptions getOptions();

  int getFlags();
}
