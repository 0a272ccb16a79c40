package norterex;

public class StashStrings {
}
