package norterex;

/**
 * Passes the document of the current frame to subclasses, or null when there is none; D is the
 * kind of document that the subclass follows.
 */
public abstract class SelectionTracker<D> {
    private final Tracker session;

    protected abstract void applyDocument(D document, boolean flag);

    public SelectionTracker(Tracker session) {
        this.session = session;
    }

    protected void bindListeners(SelectionOwner editor, Tracker tracker, Notifier notifier) {
        tracker.getHolder().addListener(new CollectionListener(this));
        notifier.add(new Owner(this, editor));
    }

    final void updateFromSelection(boolean flag) {
        // Any frame that is not a DocumentFrame, like a missing frame, yields null.
        SelectableViewItem frame = this.session.getHolder().current();
        if (frame != null && frame instanceof DocumentFrame) {
            D document = ((DocumentFrame<D>)frame).getDocument();
            if (document == null) {
                this.applyDocument(null, flag);
            } else {
                this.applyDocument(document, flag);
            }
        } else {
            this.applyDocument(null, flag);
        }
    }
}
