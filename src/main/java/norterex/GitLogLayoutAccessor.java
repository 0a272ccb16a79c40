package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the Git log layout string stored directly in the owning UiSettings, together with the
 * owner's bounds.
 */
class GitLogLayoutAccessor extends LayoutAccessorBase {
    final UiSettings owner;
    
    GitLogLayoutAccessor(final UiSettings owner) {
        this.owner = owner;
    }
    
    @Override
    public String loadLayoutString() {
        return this.owner.gitLogLayout;
    }
    
    @Override
    public void saveLayoutString(@NotNull final String gitLogLayout) {
        this.owner.gitLogLayout = gitLogLayout;
    }
    
    @NotNull
    public WindowStateSource getMetadata() {
        return this.owner.boundsSettings;
    }
}
