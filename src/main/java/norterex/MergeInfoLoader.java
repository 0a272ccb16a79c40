package norterex;

public interface MergeInfoLoader
{
    /**
     * Whether this range was already loaded, so loadRange can be skipped.
     */
    boolean isLoaded(RevisionRange range);

    RevisionRange loadRange(GitSvnRepository repo, GitStyleConfig config,
                            String toUrl, String fromUrl);

    void storeRange(GitSvnRepository repo, GitStyleConfig config,
                    String toUrl, String fromUrl, RevisionRange range);
}
