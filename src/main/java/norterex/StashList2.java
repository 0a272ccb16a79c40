package norterex;

public class StashList2 {
}
