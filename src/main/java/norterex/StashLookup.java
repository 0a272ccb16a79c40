package norterex;

public interface StashLookup {
}
