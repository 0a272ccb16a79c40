package norterex;

public class TreeLookup {
}
