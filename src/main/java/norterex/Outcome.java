package norterex;

/**
 * The handle through which a job's target takes the outcome of a git command that merges or
 * rebases; the command's messages are collected against it.
 */
public interface Outcome {
}
