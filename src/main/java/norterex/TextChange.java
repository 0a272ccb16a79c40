package norterex;

/**
 * A change of a view's lines: the texts of the changed lines before the change, and their indexes
 * and texts after it. The old indexes and the line count flag are given but not kept.
 */
public final class TextChange {
  private static final int[] NO_POSITIONS = new int[0];
  private static final String[] NO_VALUES = new String[0];

  private final String[] removedValues;
  private final int[] positions;
  private final String[] values;

  /**
   * Null arrays, as when no lines were captured before the change, count as empty.
   */
  public TextChange(int[] oldPositions, String[] removedValues, int[] positions, String[] values, boolean textChanged) {
    // Shared empty arrays replace nulls, so the getters never return null. The given arrays are
    // stored as they are, without copying.
    this.removedValues = removedValues != null ? removedValues : NO_VALUES;
    this.positions = positions != null ? positions : NO_POSITIONS;
    this.values = values != null ? values : NO_VALUES;
  }

  /**
   * The texts of the lines before the change.
   */
  public String[] getRemovedValues() {
    // This is the stored array itself, so changing its elements changes this object's state.
    return this.removedValues;
  }

  /**
   * The line indexes after the change, paired with getValues.
   */
  public int[] getPositions() {
    return this.positions;
  }

  public String[] getValues() {
    return this.values;
  }
}
