package norterex;

/**
 * Supplies the commit message history to actions that need it.
 */
public interface ActionProvider {
    CommitMessageHistory getMessageHistory();
}
