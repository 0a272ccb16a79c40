package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether an index path is unmerged and which sides of the merge touched it.
 */
final class ConflictState {
    @NotNull
    private final UnmergedState kind;
    @NotNull
    private final ChangeDetail type;

    /**
     * ConflictIndex.create builds it with UNMERGED and a type from the stage bits.
     */
    ConflictState(@NotNull UnmergedState kind, @NotNull ChangeDetail type) {
        this.kind = kind;
        this.type = type;
    }

    @NotNull
    public UnmergedState getKind() {
        return kind;
    }

    @NotNull
    public ChangeDetail getType() {
        return type;
    }
}
