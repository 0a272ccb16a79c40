package norterex;

/**
 * A ScanMarker bound to one VcsModel, which it stores without exposing.
 */
class MarkerHolder implements ScanMarker
{
    public MarkerHolder(final VcsModel repository) {
        this.repository = repository;
    }
    
    private final VcsModel repository;
}
