package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseEditor {

  private final List listeners = new ArrayList();

  private final ObservableSelection values = new ObservableSelection();

  private final DataListener configurator;

  private UiAction action;
  final SearchFieldBase host;
  private final RemoveFavoriteAction presenter;
  private final AddFavoriteAction navigator;
  private final RegexToggleAction focusHandler;
  private SearchSettings settings;
  final ThrottledRunner scheduler;

  boolean enabled = true;

  public BaseEditor(@NotNull SearchFieldBase host, @Nullable DataListener configurator) {
    this.host = host;
    this.configurator = configurator;
    // Text edits schedule a delayed search through this runner with delay period 200.
    this.scheduler = new DelayedSearchRunner(this, 200, true);
    // Each edit notifies listeners at once and schedules the delayed search.
    host.addChangeCallback(new DelayedSearchTrigger(this));
    // The menu actions must exist before buildMenu, which adds them to the menu.
    presenter = new RemoveFavoriteAction(this, host);
    navigator = new AddFavoriteAction(this, host);
    focusHandler = new RegexToggleAction(this);
    buildMenu();
  }

  public final String getText() {
    return host.getTrimmedText();
  }

  final void setText(String selectedElements) {
    host.setText(selectedElements);
    // Runs the search at once instead of waiting for the delay.
    scheduler.runNow();
  }

  protected final boolean isBusy() {
    return focusHandler.isRegex();
  }

  public abstract void onChange();

  protected abstract boolean isEditable();

  public final SearchSettings getSettings() {
    return settings;
  }

  /**
   * Clears the text only if it is not already empty, then searches immediately.
   */
  public final void reset() {
    host.focus();
    if (host.getTrimmedText() != null) {
      host.setText(null);
    }
    scheduler.runNow();
  }

  /**
   * No duplicate check; a listener added twice is called twice.
   */
  final void addListener(ValueListener listener) {
    listeners.add(listener);
  }

  final void refresh() {
    buildMenu();
    fireListeners();
  }

  public final void setEnabled(boolean enabled) {
    if (this.enabled == enabled) {
      return;
    }
    this.enabled = enabled;
    applyEnabled();
  }

  /**
   * The action is kept so later enablement changes can update it.
   */
  public final UiAction createAction() {
    action = new FocusSearchFieldAction(this);
    action.update();
    return action;
  }

  /**
   * Clears the text and rebuilds the menu with the new settings' patterns; listeners then receive
   * the new settings.
   */
  public final void setSettings(SearchSettings settings) {
    this.settings = settings;
    host.setText(null);
    buildMenu();
    fireListeners();
  }

  protected final void setItems(List values) {
    this.values.setItems(values);
  }

  /**
   * Records the trimmed text as the entered pattern after searching; it may be null.
   */
  void performSearch() {
    onChange();
    if (settings != null) {
      settings.setEnteredPattern(host.getTrimmedText());
    }
  }

  private void applyEnabled() {
    host.setEnabled(enabled);
    if (action != null) {
      action.update();
    }
  }

  /**
   * Listeners receive the current settings, which may be null.
   */
  final void fireListeners() {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
      ValueListener listener = (ValueListener) iterator.next();
      listener.onValue(settings);
    }
  }

  /**
   * A new menu replaces the old one each time: saved patterns first, then the regex toggle, then
   * the favorite actions only when settings exist; the configurator runs last.
   */
  private void buildMenu() {
    Shell shell = host.getTextField().getShell();
    MenuBuilder menu = new MenuBuilder(false, shell);
    if (settings != null) {
      for (Iterator iterator = settings.getPatterns().iterator(); iterator.hasNext(); ) {
        String id = (String)iterator.next();
        menu.addDefault(new ApplyValueAction(this, id));
      }
    }

    menu.refreshDirty();
    menu.addDefault(focusHandler);
    if (settings != null) {
      menu.refreshDirty();
      menu.addDefault(presenter);
      menu.addDefault(navigator);
    }

    host.setMenu(menu.getMenu());

    if (configurator != null) {
      configurator.configure(menu);
    }
  }

}
