package norterex;

public abstract class BaseGraphCache {
}
