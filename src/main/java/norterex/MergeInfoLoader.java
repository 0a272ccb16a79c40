package norterex;

public interface MergeInfoLoader
{
    /**
     * Whether this range was already loaded, so loadRange can be skipped.
     */
    boolean isLoaded(RevisionRange range);

    RevisionRange loadRange(Repository3 repo, GitStyleConfig config,
                            String toUrl, String fromUrl);

    void storeRange(Repository3 repo, GitStyleConfig config,
                    String toUrl, String fromUrl, RevisionRange range);
}
