package norterex;

/**
 * Shell provider of the tasks of the merge selection page; their results are skipped once the
 * page is closed.
 */
final class PageTaskSetup extends TaskSetup {
    final MergeSelectionPage page;

    PageTaskSetup(MergeSelectionPage page) {
        super(page.getContext());
        this.page = page;
    }

    @Override
    protected boolean isUnavailable() {
        return page.isDisposed() || super.isUnavailable();
    }
}
