package norterex;

/**
 * An entry of a file chooser's filter list: the text shown for it and the key of patterns it
 * matches, such as "Executables (*.exe)" and "*.exe".
 */
public interface PathElement
{
  /**
   * The text shown in the filter list, such as "Executables (*.exe)".
   */
  String getValue();

  /**
   * The pattern text the entry stands for, such as "*.exe".
   */
  String getKey();
}
