package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the Mercurial log layout string stored directly in the owning UiSettings, together with
 * the owner's bounds.
 */
class HgLogLayoutAccessor extends LayoutAccessorBase implements ProjectOptions {
    final UiSettings owner;
    
    HgLogLayoutAccessor(final UiSettings owner) {
        this.owner = owner;
    }
    
    @Override
    public String loadLayoutString() {
        return this.owner.hgLogLayout;
    }
    
    @Override
    public void saveLayoutString(@NotNull final String hgLogLayout) {
        this.owner.hgLogLayout = hgLogLayout;
    }
    
    @NotNull
    public WindowStateSource getMetadata() {
        return this.owner.boundsSettings;
    }
}
