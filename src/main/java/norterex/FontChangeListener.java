package norterex;

import java.util.Set;

/**
 * Forwards any change under "settings.preferences.font" to the theme context, whatever keys the
 * set holds.
 */
class FontChangeListener implements EventListener {

    final ThemeContext owner;

    FontChangeListener(ThemeContext owner) {
        this.owner = owner;
    }

    public void onChange(Set set) {
        if (set == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        owner.notifyFontChanged();
    }
}
