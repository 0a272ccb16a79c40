package norterex;

/**
 * Told of each change in the tree of a file that the file watch manager watches; the manager runs
 * the callback with its other pending tasks.
 */
public interface MonitorCallback extends com.miratra.sc.filemonitor.FileEventListener {
}
