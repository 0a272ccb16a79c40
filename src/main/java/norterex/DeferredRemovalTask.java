package norterex;

class DeferredRemovalTask implements RefreshFinishCallback {
    final LocalRepository item;
    final RepositoryConfigChecker checker;

    DeferredRemovalTask(RepositoryConfigChecker checker, LocalRepository localRepository) {
        this.checker = checker;
        this.item = localRepository;
    }

    @Override // norterex.RefreshFinishCallback
    public void onRefresh() {
        // Delegates the deferred removal of the item to the checker on refresh.
        this.checker.removeDeferred(this.item);
    }
}
