package norterex;

/**
 * Lines of a text, read by index.
 */
public interface LineSource {
    /**
     * No line count is offered here, so callers must know the valid index range from elsewhere.
     */
    String getLine(int index);
}
