package norterex;

public abstract class NotModifiedFilter {
}
