package norterex;

/**
 * Told after each change of a view's text, whether typed or set as a whole.
 */
public interface TextListener {

    /**
     * Takes no arguments, so a listener reads the new text from the view itself.
     */
    void textChanged();
}
