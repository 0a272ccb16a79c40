package norterex;

import java.util.List;

final class DeferredItemDisable implements Runnable {
  final List items;
  final BaseControl item;
  final boolean flag;

  DeferredItemDisable(List controls, BaseControl item, boolean flag) {
    this.items = controls;
    this.item = item;
    this.flag = flag;
  }

  /**
   * Moves focus away first, then disables the item and applies the visibility flag.
   */
  public void run() {
    EnablementBinding.focusFirstEnabled(items);
    EnablementBinding.setItemState(item, false, flag);
  }
}
