package norterex;

/**
 * Any change to the tree closes the popup.
 */
class TreeDismissListener implements ChangeNotifier {
    final TreeSearchPopup popup;

    TreeDismissListener(TreeSearchPopup popup) {
        this.popup = popup;
    }

    public void notifyChange() {
        this.popup.close();
    }
}
