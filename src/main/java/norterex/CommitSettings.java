package norterex;

/**
 * The commit settings of a repository root.
 */
public interface CommitSettings extends MoveDetectionOption {
}
