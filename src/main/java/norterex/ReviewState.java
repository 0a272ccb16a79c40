package norterex;

/**
 * Holds the two serialized layouts and which of them was last active.
 */
public interface ReviewState {
  String getMainValue();

  void setMainValue(String value);

  String getReviewValue();

  void setReviewValue(String value);

  boolean isMainSelected();

  void setMainSelected(boolean selected);
}
