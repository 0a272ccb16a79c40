package norterex;

/**
 * Key stroke action that navigates to an absolute path taken from the clipboard text.
 */
class PasteAction extends UiAction {

    final DirectoryBrowser browser;

    PasteAction(DirectoryBrowser browser) {
        this.browser = browser;
    }

    @Override
    protected void execute() {
        this.browser.pasteDirectory();
    }
}
