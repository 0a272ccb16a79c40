package norterex;

/**
 * The settings that ServiceHub builds a graph paint context from; nothing asks them for more than
 * their presence.
 */
public interface GraphPaintSettings
{
}
