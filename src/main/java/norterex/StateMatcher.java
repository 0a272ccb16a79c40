package norterex;

public interface StateMatcher {
}
