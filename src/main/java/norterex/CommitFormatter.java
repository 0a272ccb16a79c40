package norterex;

public interface CommitFormatter {
   String format(Revision rev);

   void describe(CommitPair comp, MessageBuilder msg);

   /**
    * The commit as messages name it: its abbreviated id.
    */
   static String format(CommitId commit) {
      return CommitIds.format(commit);
   }
}
