package norterex;

/**
 * A frame that shows a text document; the document is null while none is loaded.
 */
public interface DocumentFrame extends Frame3 {
    TextDocument getDocument();
}
