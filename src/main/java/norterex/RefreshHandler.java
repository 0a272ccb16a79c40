package norterex;

import java.io.File;
import java.util.Collection;

/**
 * Refreshes the status of files of a project node once a task has changed them; the executor's
 * context of a selection task, which also takes what the task tells of its repositories and the
 * paths it changed.
 */
public interface RefreshHandler extends OperationRefresher, ChangeRecorder {

    /**
     * Schedules a refresh of the given files and everything below them.
     */
    void accept(Collection<File> files);

    /**
     * Refreshes the given files to the given depth; waits for the refresh unless async is set.
     */
    void refresh(Collection files, Depth depth, boolean async);
}
