package norterex;

import java.util.List;

/**
 * Builds a change summary for a receiver.
 */
public interface SummaryFactory {
  ChangeSummary createSummary(Object receiver, List list, List list2);
}
