package norterex;

import java.util.Date;

/**
 * A revision with an id, label, date and summary; label and date may be null.
 */
public interface Revision {
  boolean isBoundary();

  String getId();

  String getLabel();

  Date getDate();

  String getSummary();

  /**
   * The name the revision is shown and resolved by: its label, or its id where it has none.
   */
  default String getName() {
    String label = getLabel();
    return label != null ? label : getId();
  }
}
