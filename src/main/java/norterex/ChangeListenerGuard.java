package norterex;

import java.util.Collection;

/**
 * Refreshes the owner while the suppressSelection flag is set, and the finally block clears it even
 * if refresh throws.
 */
class ChangeListenerGuard implements SelectedItemsListener {
  final ModelRoot owner;

  ChangeListenerGuard(ModelRoot owner) {
    this.owner = owner;
  }

  public void onChanged(Collection selection) {
    if (selection == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    
    owner.suppressSelection = true;
    try {
      owner.setFiltered(true);
    } finally {
      owner.suppressSelection = false;       
    }
  }
}
