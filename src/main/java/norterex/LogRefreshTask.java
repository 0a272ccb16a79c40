package norterex;

class LogRefreshTask implements Runnable {
    final LogController controller;

    LogRefreshTask(LogController controller) {
        this.controller = controller;
    }

    public void run() {
        // Refills the tag list from the controller's current fields.
        TagListPanel.fillTagList(controller.eventBus, controller.commands, controller.logModel, controller.selectedFilter);
    }
}
