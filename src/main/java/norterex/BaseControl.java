package norterex;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for editors that wrap SWT controls and notify listeners about changes.
 */
public abstract class BaseControl {

  /**
   * The notifier holds this instance and reads listenerList back from it, so listeners added later
   * are still reached.
   */
  private final OpenCloseGuard listeners = new ControlChangeNotifier(this);

  private boolean enabled = true;
  /**
   * Created on the first addListener and stays null while nobody listens; package-visible so
   * ControlChangeNotifier can iterate it.
   */
  Collection listenerList;

  /**
   * Stores the editor as keyed data on the control so it can be looked up from the widget.
   */
  public static void attach(@NotNull BaseControl editor, @NotNull Control dummy) {
    dummy.setData("miratra.editor", editor);
  }

  protected BaseControl() {
  }

  public abstract Control getPrimaryControl();

  public abstract Control getSecondaryControl();

  protected abstract void onEnabledChanged();

  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * The enabled state that was last set, which the controls are to show.
   */
  public boolean isEnabledState() {
    return enabled;
  }

  /**
   * The control that stands for the editor in a layout; by default the secondary control.
   */
  public Control getControl() {
    return getSecondaryControl();
  }

  /**
   * Registers the listener that is told of every later change.
   */
  public void setListener(ControlChangeListener listener) {
    addListener(listener);
  }

  public void setVisible(boolean visible) {
    setVisibleState(visible);
  }

  public OpenCloseGuard getNotifier() {
    return listeners;
  }

  protected boolean isHidden() {
    getSecondaryControl();
    return false;
  }

  public void focus() {
    if (isHidden()) {
      return;
    }
    UiUtils.focusFirstMatching(getSecondaryControl());
  }

  /**
   * Null listeners are ignored; adding the same listener twice fails the guard.
   */
  public final void addListener(ControlChangeListener listener) {
    if (listener == null) {
      return;
    }

    if (listenerList == null) {
      listenerList = new ArrayList();
    } else {
      Guard.require(!listenerList.contains(listener));
    }
    listenerList.add(listener);
  }

  public void onActivate() {
    // NoOp
  }

  public boolean canClose() {
    return false;
  }

  /**
   * The primary control may be null and is then skipped; the secondary control is required.
   */
  public void setVisibleState(boolean visible) {
    Control primary = getPrimaryControl();
    if (primary != null) {
      primary.setVisible(visible);
    }
    getSecondaryControl().setVisible(visible);
  }

  /**
   * Only a real change reaches onEnabledChanged, so subclasses never see repeated calls for the
   * same state.
   */
  public void setEnabled(boolean enabled) {
    if (this.enabled == enabled) {
      return;
    }
    this.enabled = enabled;
    onEnabledChanged();
  }

  /**
   * Goes through the notifier; ControlChangeNotifier calls the listeners in its runOnRelease.
   */
  protected void fireChanged() {
    listeners.tryClose();
  }

}
