package norterex;

/**
 * A Marker5 bound to one VcsModel, which it stores without exposing.
 */
class MarkerHolder implements Marker5
{
    public MarkerHolder(final VcsModel repository) {
        this.repository = repository;
    }
    
    private final VcsModel repository;
}
