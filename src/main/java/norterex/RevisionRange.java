package norterex;

public interface RevisionRange extends SvnUrlProvider
{
    SvnUrl getStartRevision();

    SvnUrl getEndRevision();

    /**
     * Range with no revisions; callers check this before using start or end.
     */
    boolean isEmpty();
}
