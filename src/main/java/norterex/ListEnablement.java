package norterex;

import java.util.Iterator;
import java.util.List;

final class ListEnablement extends EnablementBinding {
  final List sources;

  ListEnablement(List controls, ChangeHandler[] changeHandlers, List checkBoxes) {
    super(controls, changeHandlers);
    sources = checkBoxes;
  }

  @Override
  protected boolean computeEnabled() {
    Iterator it = sources.iterator();
    ToggleField checkBox;
    do {
      if (!it.hasNext()) {
        return false;
      }

      checkBox = (ToggleField) it.next();
    } while (!checkBox.isEnabledState() || !checkBox.isSelected());
    return true;
  }
}
