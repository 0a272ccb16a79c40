package norterex;

public interface CommitFormatter {
   String format(Revision rev);

   void describe(CommitPair comp, MessageBuilder msg);
}
