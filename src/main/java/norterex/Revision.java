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
}
