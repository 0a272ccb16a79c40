package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the selected root set; selecting does not refresh by itself.
 */
public interface RefModel {
    @NotNull
    public RootSet getRoot();

    public boolean selectRoot(@NotNull RootSet root);

    public void refresh();

    public void addListener(ValueListener listener);
}
