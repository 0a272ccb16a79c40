package norterex;

/**
 * Sizes the offset pane's top and bottom insets to match the right pane's header and horizontal
 * scroll area.
 */
class ScrollbarLayoutTask implements Runnable {
    final ResizeHandler handler;

    ScrollbarLayoutTask(final ResizeHandler aResizeHandler) {
        handler = aResizeHandler;
    }

    public void run() {
        // A queued task can run after the view is torn down.
        if (handler.view.rightPane.isDisposed()) return;

        // The top inset is the header height, plus the sash width while the top part is visible.
        int sharedHeight = handler.view.rightPane.getHeaderHeight();
        if (handler.view.rightPane.isTopVisible()) {
            sharedHeight += handler.view.rightPane.getSashWidth();
        }

        final int visibleHeight = handler.view.rightPane.getClientArea().height;
        final int totalHeight = handler.view.rightPane.getSize().y;
        // Example: total 300, client 260, shared 24 gives 16 pixels below the client area.
        final int bottomSpace = totalHeight - visibleHeight - sharedHeight;

        handler.view.offsetPane.applyInsets(sharedHeight, bottomSpace);
        handler.view.offsetPane.setOffsets(sharedHeight, bottomSpace);
    }
}
