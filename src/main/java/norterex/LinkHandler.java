package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LinkHandler {

    /**
     * Returning null means no tooltip is shown.
     */
    public @Nullable String getTooltip (@NotNull String target);

    public void onLinkClicked (@NotNull String target);

}
