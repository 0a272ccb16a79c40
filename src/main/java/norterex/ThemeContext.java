package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Hands view and font settings to editors and pushes the current view settings again whenever font
 * preferences change.
 */
final class ThemeContext implements ProgressMonitor {

    private final List listeners = new ArrayList();

    private final ProcessListener viewSettings;
    private final ViewSettingsProvider fontProvider;

    public ThemeContext(ProcessListener viewSettings, ViewSettingsProvider fontProvider, EventHub events) {
        this.viewSettings = viewSettings;
        this.fontProvider = fontProvider;
        events.register("settings.preferences.font", new FontChangeListener(this));
    }

    public ProcessListener getViewSettings() {
        return viewSettings;
    }

    public ProcessListener getExecutor() {
        return viewSettings;
    }

    public FontSettings getFontSettings() {
        return fontProvider.getFontSettings();
    }

    public MergeColors createFonts(Display display) {
        return MergeColorsFactory.create(fontProvider.getColorScheme(), display);
    }

    public void addListener(Editor listener) {
        // A new editor gets the current settings at once, so it does not wait for the next font
        // change.
        listener.setModel(fontProvider.getViewSettings());

        listeners.add(listener);
    }

    public void removeListener(Editor listener) {
        listeners.remove(listener);
    }

    public SearchOptions getColorScheme() {
        return fontProvider.getFontSettings().getSearchOptions();
    }

    public int getFontSize() {
        return fontProvider.getFontSettings().getSize();
    }

    public ProcessListener getModel() {
        return getViewSettings();
    }

    public MergeViewColorScheme createPresenter(Display display) {
        return MergeColorsFactory.create(fontProvider.getColorScheme(), display);
    }

    public FontSettings getSettings() {
        return getFontSettings();
    }

    public void register(EditorPresenter presenter) {
        addListener(presenter);
    }

    public void unregister(EditorPresenter presenter) {
        removeListener(presenter);
    }

    public SearchOptions getOptions() {
        return getColorScheme();
    }

    public int getFlags() {
        return getFontSize();
    }

    /**
     * Called from FontChangeListener; iterates the list directly, so listeners must not be added
     * or removed during the loop.
     */
    final void notifyFontChanged() {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            Editor editor;
            editor = (Editor) iterator.next();

            editor.setModel(fontProvider.getViewSettings());
        }
    }
}
