package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Disables the visible, enabled controls below a root control and enables
 * them again later.
 */
public final class ControlEnabler {
  /**
   * Controls disabled so far.
   */
  private final List pendingDisabled = new ArrayList();

  /**
   * Root control whose descendants get disabled.
   */
  private final Control control;

  /**
   * Whether the controls are currently enabled.
   */
  private boolean enabled = true;

  /**
   * Constructor.
   *
   * @param control root control
   */
  public ControlEnabler(final Control control) {
    assert control != null;

    this.control = control;
  }

  /**
   * Enables or disables the controls below the root control.
   *
   * @param enabled whether the controls must be enabled
   */
  public void setActive(final boolean enabled) {
    // Repeated calls with the same flag do nothing, so controls are never disabled twice or
    // re-enabled twice.
    if (this.enabled == enabled) {
      return;
    }

    this.enabled = enabled;

    if (enabled) {
      enableControls();
    } else {
      disableOthers();
    }
  }

  /**
   * Enables the controls that were disabled by a preceding call to
   * {@link #disableOthers}.
   */
  private void enableControls() {
    // Only controls this class disabled are re-enabled; ones that were already disabled stay
    // disabled.
    for (final Iterator it = this.pendingDisabled.iterator(); it.hasNext();) {
      final Control control = (Control) it.next();
      control.setEnabled(true);
    }

    this.pendingDisabled.clear();
  }

  /**
   * Disables the controls below the root control, including the focused
   * control and its ancestors below the root.
   */
  private void disableOthers() {
    // Disabling twice without enabling in between would lose track of controls, hence the empty
    // check.
    Guard.check(this.pendingDisabled.isEmpty());

    // See if we have to work
    if (!(this.control instanceof Composite)) {
      return;
    }

    final Composite composite = (Composite) this.control;

    Control subtree = findFocusable(composite);
    // Disables the chain from the focused control up to the root but not the root itself. If
    // nothing has focus the loop does not run.
    while (subtree != null && subtree != this.control) {
      disableControl(subtree);
      subtree = subtree.getParent();
    }
  }

  /**
   * Disables all visible and enabled controls in the given container except
   * the focused control and the composites containing it.
   *
   * @param container parent control to start from
   * @return focused control or {@code null} if there is none
   */
  private Control findFocusable(final Composite container) {
    assert container != null;

    Control result = null;

    // Iterate all controls
    for (final Control control : container.getChildren()) {
      // See if the control is active
      if (!control.isVisible() || !control.isEnabled()) {
        continue;
      }

      // Recurse if it is a composite
      if (control instanceof Composite) {
        // A composite holding the focus is not disabled here; disableOthers handles that chain.
        final Control child = findFocusable((Composite) control);
        if (child != null) {
          // At most one focused control may exist below the container.
          Guard.check(result == null);

          result = child;
          continue;
        }
      }

      // See if the control is focus-related
      if (control.isFocusControl()) {
        Guard.check(result == null);

        result = control;
        continue;
      }

      // Reached for ordinary controls and for composites without the focus, which are disabled as
      // a whole.
      disableControl(control);
    }

    return result;
  }

  /**
   * Disables a control and adds it to the list of disabled controls.
   *
   * @param control control to disable
   */
  private void disableControl(final Control control) {
    assert control != null;

    control.setEnabled(false);

    this.pendingDisabled.add(control);
  }
}
