package norterex;

public class TreeItem2 {
}
