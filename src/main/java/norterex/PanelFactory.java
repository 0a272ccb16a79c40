package norterex;

/**
 * What ServiceHub creates for a kind of panel of a repository view; nothing asks it for more
 * than its presence.
 */
public interface PanelFactory
{
}
