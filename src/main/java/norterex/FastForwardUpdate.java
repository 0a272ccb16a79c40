package norterex;

public class FastForwardUpdate {
}
