package norterex;

import java.util.List;
import java.util.Map;

/**
 * Runs on the display thread and applies a diff result only if the task still reports itself up to
 * date.
 */
class DiffApplyTask implements Runnable {
    final DiffResultHandler handler;
    final CompareBlockBuilder task;
    final List results;
    final Map marks;

    DiffApplyTask(DiffResultHandler handler, CompareBlockBuilder task, List results, Map marks) {
        this.handler = handler;
        this.task = task;
        this.results = results;
        this.marks = marks;
    }

    public void run() {
        if (this.task.isUpToDate() && this.handler.owner.currentTask == this.task) {
            DiffController.buildDiffLayout(this.handler.owner.options, this.results, this.marks);
        }

    }
}
