package norterex;

/**
 * Single-column label provider that shows each ref's short name.
 */
class RemoteBranchLabelProvider extends ComparingProvider {

    final FetchBranchesDialog dialog;

    RemoteBranchLabelProvider(FetchBranchesDialog dialog, String columnName) {
        super(columnName);
        this.dialog = dialog;
    }

    /**
     * The table hands the column its items as NodeCacheView objects.
     */
    public String getLabel(NodeCacheView ref) {
        if (ref == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        return ref.getShortName();
    }
    
    @Override
    public String getTextOrNull(Object object) {
        return getLabel((NodeCacheView) object);
    }

}
