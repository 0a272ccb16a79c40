package norterex;

import org.jetbrains.annotations.NotNull;

final class LinkRange {

    /**
     * Start is inclusive and end exclusive.
     */
    final int start;
    final int end;
    final @NotNull String target;

    public LinkRange (int start, int end, @NotNull String target) {
        this.start = start;
        this.end = end;
        this.target = target;
    }

}
