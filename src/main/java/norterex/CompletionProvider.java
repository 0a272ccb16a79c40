package norterex;

import java.util.List;

/**
 * Computes the completion proposals for the text of a field.
 */
public interface CompletionProvider {
  /**
   * The proposals (ProposalItems) for the text, best first; empty when there are none.
   */
  List complete( String text, int position );
}
