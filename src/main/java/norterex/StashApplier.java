package norterex;

public class StashApplier {
}
