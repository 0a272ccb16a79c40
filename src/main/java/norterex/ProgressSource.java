package norterex;

/**
 * The window whose shell shows the progress of a background task and runs what the task leaves
 * to do on the SWT thread.
 */
public interface ProgressSource extends ShellProvider {
}
