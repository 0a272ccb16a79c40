package norterex;

/**
 * The kind of panel that ServiceHub is asked to create; nothing asks it for more than its
 * presence.
 */
public interface PanelType
{
}
