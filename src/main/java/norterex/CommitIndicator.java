package norterex;

public interface CommitIndicator {
}
