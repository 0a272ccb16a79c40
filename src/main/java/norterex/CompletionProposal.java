package norterex;

/**
 * A proposal offered and applied by a completion popup.
 */
public interface CompletionProposal {
    /**
     * Returns the display text of the proposal.
     *
     * @return the display text.
     */
    String getDisplayText();

    /**
     * Together with getReplacement, this describes the edit that applying the proposal performs.
     */
    int getStart();

    String getReplacement();
}
