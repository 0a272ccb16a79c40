package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A ref tree as its listeners are sent it when it changes: they read its rows.
 */
public interface RefTreeSnapshot {

    /**
     * The root rows of the tree, in tree order.
     */
    @NotNull
    List getRows();
}
