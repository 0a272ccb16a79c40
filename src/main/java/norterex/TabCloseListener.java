package norterex;

class TabCloseListener implements DockCloseListenerApi {
    final DockControl dockControl;

    TabCloseListener(DockControl control) {
        this.dockControl = control;
    }

    public void onBeforeClose(ItemEvent event) {
        if (event.item != dockControl.tabItem) {
            return;
        }
        // Cancels the folder's own close; the item is undocked through the manager so that the
        // layout records it.
        event.doit = false;
        dockControl.manager.hideItem(dockControl.item.getName());
    }

    public void onClosed(ItemEvent event) {
    }
}
