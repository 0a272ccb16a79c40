package norterex;

/**
 * A view that shows text with the current font; ThemeContext hands it the font settings again
 * whenever the font preferences change.
 */
public interface Editor {
    /**
     * Receives the font settings, possibly again later, so the view should re-read its font each
     * time.
     */
    void setModel(FontProvider model);
}
