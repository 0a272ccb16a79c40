package norterex;

public interface StashInfo {
}
