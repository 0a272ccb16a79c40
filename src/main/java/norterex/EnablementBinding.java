package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Ties the enabled state of a set of target controls to one or more toggle fields; each
 * ChangeHandler applies the computed state to its own target whenever a source field changes or is
 * activated.
 */
public abstract class EnablementBinding implements ActivationListener, ChangeListener {

  private final List controls;
  private final List rules;
  private List visibleControls;
  private static EnablementBinding currentInstance;

  public static ChangeHandler forField(ActionField field) {
    return forField(field, true);
  }

  public static ChangeHandler forField(ActionField field, boolean enableState) {
    return new DialogChangeHandler(field, enableState, false);
  }

  public static ChangeHandler forItem(BaseControl item) {
    return forItem(item, true);
  }

  public static ChangeHandler forItem(BaseControl item, boolean enableState) {
    return new ComboChangeHandler(item, enableState, false);
  }

  public static ChangeHandler forControl(Control control) {
    return new ControlChangeHandler(control);
  }

  public static EnablementBinding singleSource(CheckBoxField checkBox, ChangeHandler... changeHandlers) {
    SingleSourceEnablement binding = new SingleSourceEnablement(Collections.singletonList(checkBox.getControl()), changeHandlers, checkBox);
    binding.update(false);
    checkBox.addListener((ChangeListener) binding);
    checkBox.addListener((ActivationListener) binding);
    return binding;
  }

  public static EnablementBinding negatable(CheckBoxField checkBox, boolean negate, ChangeHandler... changeHandlers) {
    NegatableEnablement binding = new NegatableEnablement(Collections.singletonList(checkBox.getControl()), changeHandlers, checkBox, negate);
    binding.update(false);
    checkBox.addListener((ChangeListener) binding);
    checkBox.addListener((ActivationListener) binding);
    return binding;
  }

  public static EnablementBinding ofField(ToggleField checkBox, ChangeHandler... changeHandlers) {
    return ofFields(Collections.singletonList(checkBox), changeHandlers);
  }

  public static EnablementBinding ofFields(List checkBoxes, ChangeHandler... changeHandlers) {
    List<Control> controls = new ArrayList();
    Iterator it = checkBoxes.iterator();
    while (it.hasNext()) {
      ToggleField checkBox = (ToggleField) it.next();
      controls.add(checkBox.getControl());
    }
    ListEnablement binding = new ListEnablement(controls, changeHandlers, checkBoxes);
    binding.update(false);
    it = checkBoxes.iterator();
    while (it.hasNext()) {
      ToggleField checkBox = (ToggleField) it.next();
      checkBox.addListener((ChangeListener) binding);
      checkBox.addListener((ActivationListener) binding);
    }
    return binding;
  }

  /**
   * Changing a control that already has the requested state is a no-op. A disable that would take
   * focus away is deferred until focus has moved to the first enabled push button in controls;
   * with an empty list there is nowhere to move focus, so the disable happens at once.
   */
  public static void setEnabledOrDefer(Control control, boolean enabled, List controls) {
    if (control == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (controls == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      if (control.isEnabled() != enabled) {
        // a focused control is disabled only after the focus was moved to another button
        if (!enabled && control.isFocusControl() && !controls.isEmpty()) {
          Fonts.asyncExec(new DeferredControlDisable(controls, control));
        } else {
          control.setEnabled(enabled);
        }
      }

    }
  }

  /**
   * Same deferral rule as setEnabledOrDefer, but focus counts as inside when it sits on any
   * descendant of the item's control. When visible is true the item is also shown or hidden
   * together with its enabled state.
   */
  public static void setItemEnabled(BaseControl item, boolean enabled, boolean visible, List controls) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (controls == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      if (item.isEnabledState() != enabled) {
        if (!enabled && isFocusInside(item) && !controls.isEmpty()) {
          Fonts.asyncExec(new DeferredItemDisable(controls, item, visible));
        } else {
          setItemState(item, enabled, visible);
        }
      }

    }
  }

  /**
   * The field counts as focused when focus is inside its value control or on its action button;
   * either case defers the disable.
   */
  public static void setFieldEnabled(ActionField field, boolean enabled, boolean visible, List controls) {
    if (field == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (controls == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      if (field.isEnabledState() != enabled) {
        if (!enabled && isFieldBlocked(field) && !controls.isEmpty()) {
          Fonts.asyncExec(new DeferredFieldDisable(controls, field, visible));
        } else {
          setFieldState(field, enabled, visible);
        }
      }

    }
  }

  private static boolean isFieldBlocked(ActionField field) {
    return isFocusInside(field.getValueControl()) || field.getButton().isFocusControl();
  }

  /**
   * The factories run update(false) once the subclass has set the fields that computeEnabled()
   * reads.
   */
  EnablementBinding(List controls, ChangeHandler... changeHandlers) {
    if (controls == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.controls = controls;
      this.rules = Arrays.asList(changeHandlers);
    }
  }

  protected abstract boolean computeEnabled();

  public final void activate(BaseControl item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.update(true);
  }

  public void refresh() {
    this.update(false);
  }

  /**
   * A source field changed: the targets follow its new state.
   */
  public void onChanged() {
    this.refresh();
  }

  /**
   * Every handler is notified on each call, even when the result did not change; activate only
   * adds the later checks for an enabled, visible binding.
   */
  public void update(boolean activate) {
    if (this.isCurrent()) {
      System.out.print("");
    }

    boolean enable = this.computeEnabled();
    List targetControls = this.currentControls();
    Iterator it = this.rules.iterator();

    while (it.hasNext()) {
      ChangeHandler handler = (ChangeHandler) it.next();
      handler.notifyChange(enable, targetControls);
    }

    if (enable && activate) {
      if (!this.anyControlVisible()) {
        return;
      }

      // Stops at the first handler reporting hasChanged(); no further action is taken in either
      // case.
      it = this.rules.iterator();

      ChangeHandler handler;
      do {
        if (!it.hasNext()) {
          return;
        }

        handler = (ChangeHandler) it.next();
      } while (!handler.hasChanged());

    }
  }

  public EnablementBinding addItemControl(BaseControl item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      EnablementBinding binding = this.addControl(item.getControl());
      if (binding == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return binding;
      }
    }
  }

  /**
   * The first added control switches the binding to an explicit target list, seeded with the
   * single source control when there is exactly one; with several sources it starts empty.
   */
  public EnablementBinding addControl(Control control) {
    if (control == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      if (this.visibleControls == null) {
        this.visibleControls = new ArrayList(2);
        if (this.controls.size() == 1) {
          this.visibleControls.addAll(this.controls);
        }
      }

      this.visibleControls.add(control);
      if (this == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return this;
      }
    }
  }

  /**
   * With several sources and no added controls the handlers get an empty list, so any disable is
   * applied immediately rather than deferred.
   */
  private List currentControls() {
    if (this.visibleControls != null) {
      return this.visibleControls;
    } else {
      return this.controls.size() == 1 ? this.controls : Collections.emptyList();
    }
  }

  private boolean anyControlVisible() {
    Iterator it = this.controls.iterator();

    Control control;
    do {
      if (!it.hasNext()) {
        return false;
      }

      control = (Control) it.next();
    } while (!control.isVisible());

    return true;
  }

  private boolean isCurrent() {
    return currentInstance == this;
  }

  static void focusFirstEnabled(List controls) {
    if (controls == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Control button = findFocusableButton(controls);
      if (button == null) {
        return;
      }

      button.setFocus();
    }
  }

  /**
   * Only enabled, visible buttons with the SWT.RADIO style are picked.
   */
  private static Control findFocusableButton(List controls) {
    if (controls == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Iterator it = controls.iterator();
    while (it.hasNext()) {
      Control control = (Control) it.next();
      if (control.isEnabled() && control instanceof Button && UiUtils.isVisibleChain(control)) {
        Button button = (Button) control;
        if ((button.getStyle() & SWT.RADIO) != 0) {
          return button;
        }
      }
    }
    return null;
  }

  private static boolean isFocusInside(BaseControl item) {
    Control compositeControl = item.getControl();
    // Walks from the focus control up through its parents, so focus on any nested child counts as
    // inside.
    for (Control focus = Display.getCurrent().getFocusControl(); focus != null; focus = focus.getParent()) {
      if (compositeControl == focus) {
        return true;
      }
    }
    return false;
  }

  /**
   * Visibility follows enabled: a disabled item is hidden and an enabled one shown, but only when
   * visible is true.
   */
  static void setItemState(BaseControl item, boolean enabled, boolean visible) {
    item.setEnabled(enabled);
    if (visible) {
      item.setVisible(enabled);
    }
  }

  static void setFieldState(ActionField field, boolean enabled, boolean visible) {
    field.setEnabledState(enabled);
    if (visible) {
      field.setVisible(enabled);
    }
  }
}
