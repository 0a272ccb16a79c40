package norterex;

/**
 * A frame that shows a document, such as a text or the selected node of a tree; the document is
 * null while none is loaded.
 */
public interface DocumentFrame<D> extends SelectableViewItem {
    /**
     * Callers must handle null while no document is loaded.
     */
    D getDocument();
}
