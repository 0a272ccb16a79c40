package norterex;

class TrailingSeparatorCheck implements Runnable
{
  final TextCompletionBinding owner;

  TrailingSeparatorCheck(TextCompletionBinding owner) {
    this.owner = owner; } 
  /**
   * Runs later on the display thread, so it sees the text as set by accept.
   */
  public void run() { String text = this.owner.target.getText();
    // an accepted directory path offers its entries right away
    if ((text.endsWith("/")) || (text.endsWith("\\")))
      this.owner.showProposals();
  }
}
