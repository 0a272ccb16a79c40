package norterex;

public class TreeController {
}
