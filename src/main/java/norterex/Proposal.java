package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable completion proposal; the content must be non-null, since getContentLength reads its
 * length.
 */
final class Proposal
  implements ProposalItem
{
  final String description;

  private final String content;
  final boolean appendSpace;
  final boolean replacesWord;

  public Proposal(boolean appendSpace, boolean replacesWord, String content, String description)
  {
    this.appendSpace = appendSpace;
    this.replacesWord = replacesWord;
    this.content = content;
    this.description = description;
  }

  public String getContent()
  {
    return this.content;
  }

  public int getContentLength() {
    return this.content.length();
  }

  @Nullable
  public String getDescription()
  {
    return this.description;
  }
}
