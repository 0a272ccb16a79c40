package norterex;

/**
 * Column that shows each comparator's file pattern.
 */
class FileComparatorLabelProvider extends ComparingProvider {
    final FileComparatorListPanel panel;

    FileComparatorLabelProvider(FileComparatorListPanel fileComparatorListPanel, String columnTitle) {
        super(columnTitle);
        this.panel = fileComparatorListPanel;
    }

    public String getLabel(FileComparator comp) {
        if (comp == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return comp.getFilePattern();
    }

    @Override
    public String getTextOrNull(Object element) {
        // Every element must be a non-null FileComparator; anything else fails in the cast or the
        // null check.
        return getLabel((FileComparator) element);
    }
}
