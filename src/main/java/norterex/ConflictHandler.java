package norterex;

public class ConflictHandler extends MergeState {
}
