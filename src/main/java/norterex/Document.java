package norterex;

/**
 * Something a flow handle activation hands on to the pair synchronizer, which treats it as the
 * change to take over.
 */
public interface Document {
}
