package norterex;

/**
 * A view of lines, each with its row data, that keeps one row per text line.
 */
public interface ScrollableView {

  Object getLineData(int line);

  int getLineCount();

  /**
   * The data of the row of the line, null outside the view.
   */
  default Object getRow(int line) {
    // Rows map one to one onto lines, so a row index is the line index.
    return getLineData(line);
  }

  default int getRowCount() {
    return getLineCount();
  }
}
