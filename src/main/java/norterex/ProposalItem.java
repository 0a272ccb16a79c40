package norterex;

/**
 * A completion proposal: the text it inserts.
 */
public interface ProposalItem {

  String getContent();

  int getContentLength();
}
