package norterex;

public interface CommitHistory {
}
