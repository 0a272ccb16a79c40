package norterex;

/**
 * Checked exception declared by BackendFactory.create.
 */
public class BackendException extends Exception
{
}
