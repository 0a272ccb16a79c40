package norterex;

import java.util.List;

final class NegatableEnablement extends EnablementBinding {
  final CheckBoxField source;
  final boolean negate;

  NegatableEnablement(List controls, ChangeHandler[] changeHandlers, CheckBoxField checkBox, boolean negate) {
    super(controls, changeHandlers);
    source = checkBox;
    this.negate = negate;
  }

  @Override
  protected boolean computeEnabled() {
    // Enabled while unselected; with negate set, the source's own enabled state is ignored.
    return (source.isEnabledState() || negate) && !source.isSelected();
  }
}
