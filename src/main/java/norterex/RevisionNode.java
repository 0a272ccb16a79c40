package norterex;

/**
 * One line of content as it appears in a revision, linked to its counterparts in the neighbouring
 * revisions.
 */
public final class RevisionNode {
  private final byte[] content;
  private final KeySource source;
  private final long startKey;
  private Revision commit;
  private RevisionNode prev;
  private RevisionNode next;
  /**
   * -1 means no end key has been assigned yet; see initEndKey.
   */
  private long endKey = -1;
  private Revision altCommit;

  RevisionNode(byte[] content, KeySource source) {
    this.content = content;
    this.source = source;
    // The start key is taken at construction, so keys rise in the order nodes are created.
    this.startKey = source.nextStartKey();
  }

  @Override
  public String toString() {
    return commit + " " + toEntry().getText();
  }

  public Revision getCommit() {
    return commit;
  }

  public void setCommit(Revision commit) {
    this.commit = commit;
  }

  public CommitPair toEntry() {
    // a trailing line feed is not part of the text
    String text = new String(content, 0, content.length > 0 && content[content.length - 1] == '\n' ? content.length - 1 : content.length);

    return new CommitPair(commit, altCommit, text);
  }

  public RevisionNode getPrev() {
    return prev;
  }

  public RevisionNode getNext() {
    return next;
  }

  public void setNext(RevisionNode next) {
    // Rejects self-links so that walking the chain cannot loop on a single node.
    Guard.require(next != this);
    this.next = next;
  }

  public void setPrev(RevisionNode prev) {
    Guard.require(prev != this);
    this.prev = prev;
  }

  public Revision getAltCommit() {
    return altCommit;
  }

  public void setAltCommit(Revision altCommit) {
    this.altCommit = altCommit;
  }

  /**
   * Assigns the end key only once; later calls leave it unchanged.
   */
  public void initEndKey() {
    if (endKey == -1) {
      endKey = source.nextEndKey();
    }
  }

  long getStartKey() {
    return startKey;
  }

  long getEndKey() {
    return endKey;
  }
}
