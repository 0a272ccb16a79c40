package norterex;

/**
 * The license page's panel in which a license file is chosen; the file checker gets it with the
 * file, and nothing asks it for more than its presence.
 */
public interface LicensePanel
{
}
