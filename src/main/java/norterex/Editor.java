package norterex;

/**
 * A view that shows text with the current view settings; ThemeContext hands it new settings
 * whenever the font preferences change.
 */
public interface Editor {
    void setModel(ViewSettings settings);
}
