package norterex;

/**
 * All lines of a text at once.
 */
public interface TextBatch {

  int getLineCount();

  String getLineText(int line);

  /**
   * Implementations need to supply only getLineText; getLine forwards to it.
   */
  default String getLine(int line) {
    return getLineText(line);
  }
}
