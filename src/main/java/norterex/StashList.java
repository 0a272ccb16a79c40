package norterex;

public class StashList {
}
