package norterex;

/**
 * The flags that a merge or cherry-pick of the log runs with, handed on to the job that runs it.
 */
public interface MergeFlags {
}
