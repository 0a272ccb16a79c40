package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each change of a text view's content, with the lines that the change replaced and the
 * lines that replaced them.
 */
public interface TextChangeListener {

    /**
     * The change's arrays are never null, though they can be empty.
     */
    void onChange(@NotNull TextChange change);
}
