package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Flushes the owner's pending separator on first access, so the separator is placed before the
 * cascade item.
 */
class LazyMenuSupplier implements MenuProvider {
    final ActionItemAdder adder;

    LazyMenuSupplier(ActionItemAdder adder) {
        this.adder = adder;
    }

    @NotNull
    public Menu getMenu() {
        adder.flushMenu();
        return adder.menuSupplier.getMenu();
    }
}
