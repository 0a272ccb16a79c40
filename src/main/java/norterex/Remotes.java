package norterex;

public class Remotes {
}
