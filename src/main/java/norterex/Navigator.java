package norterex;

/**
 * Navigation between changes in an editor view.
 */
public interface Navigator extends EditorView {
    boolean canSelectPrevious();

    boolean canSelectNext();

    void selectPrevious();

    void selectNext();
}
