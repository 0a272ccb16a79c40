package norterex;

class FileSelectionListener implements NodeListener<DirectorySelection> {
    final DirectoryBrowser browser;

    FileSelectionListener(final DirectoryBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onNodeSelected(final DirectorySelection directorySelection) {
        // Selections made by navigateTo itself are ignored.
        if (this.browser.suppressCount > 0) {
            return;
        }
        // Handled later on the UI thread, after the current event has finished.
        this.browser.treeView.getControl().getDisplay().asyncExec(new SelectedDirectoryExpandTask(this, directorySelection));
    }

    /**
     * Changes to nodes are deliberately ignored.
     */
    @Override
    public void onNodeChanged(final DirectorySelection directorySelection) {
    }
}
