package norterex;

/**
 * Has no methods; instances are passed to RepositoryBackend.scan.
 */
public interface ScanMarker
{
}
