package norterex;

import java.util.List;

final class SingleSourceEnablement extends EnablementBinding {
  final CheckBoxField source;

  SingleSourceEnablement(List controls, ChangeHandler[] changeHandlers, CheckBoxField checkBox) {
    super(controls, changeHandlers);
    source = checkBox;
  }

  @Override
  protected boolean computeEnabled() {
    // Enabled only while the checkbox is itself enabled and selected.
    return source.isEnabledState() && source.isSelected();
  }
}
