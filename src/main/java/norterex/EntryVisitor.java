package norterex;

/**
 * Receives log entries one by one and lets the producer poll for cancellation.
 */
public interface EntryVisitor {
   boolean onEntry(CommitRefNode entry);

   void checkCancelled() throws OperationCancelledException;
}
