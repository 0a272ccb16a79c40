package norterex;

/**
 * The text document that a DocumentFrame shows; SelectionTracker hands it to its subclasses.
 */
public interface TextDocument {
}
