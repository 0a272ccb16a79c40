package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The stored licence data that the licence manager checks at start: the evaluation state kept in
 * the preferences. It holds no key of its own and grants nothing; the check decides.
 */
public final class LicenseKey {
    @NotNull
    private final EvaluationState evaluationState;

    public LicenseKey(@NotNull EvaluationState evaluationState) {
        // The annotation alone does not stop a null at run time, so it is rejected here and
        // getEvaluationState never returns null.
        if (evaluationState == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.evaluationState = evaluationState;
    }

    /** The persisted evaluation window; the licence page and manager read and update it. */
    @NotNull
    public EvaluationState getEvaluationState() {
        return evaluationState;
    }
}
