package norterex;

public interface CommitSource2 {
   Revision getCommit();
}
