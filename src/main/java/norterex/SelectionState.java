package norterex;

/**
 * The branch selection that a selection change replaced; its listeners reload from the current
 * state and ignore it.
 */
public final class SelectionState {
}
