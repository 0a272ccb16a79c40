package norterex;

public class StashState {
}
