package norterex;

/**
 * Refills the panel's tag list with filtered store entries, unless the panel already reports
 * ready.
 */
class StatusRefreshTask implements Runnable {
    final TagListPanel model;

    StatusRefreshTask(TagListPanel panel) {
        model = panel;
    }

    public void run() {
        if (model.isReady()) {
            return;
        }

        model.applyItems(model.filter.filter(model.getTagStore().getLog().getEntries()));
    }
}
