package norterex;

/**
 * Decides whether two lines are close enough to be paired.
 */
public interface SimilarityPredicate {
    boolean isSimilar(String textA, String textB, DiffCancellationCheck context) throws ProgressException;
}
