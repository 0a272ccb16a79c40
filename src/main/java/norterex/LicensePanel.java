package norterex;

/**
 * The license page on which a license file is chosen; the file checker gets it with the file, and
 * nothing asks it for more than its presence.
 */
public interface LicensePanel
{
}
