package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Computes the completion proposals for a text at a caret offset.
 */
public interface ProposalProvider {

  /**
   * The proposals for the text with the caret at the offset; empty when there are none.
   */
  @NotNull
  List computeProposals(@NotNull String text, int offset);
}
