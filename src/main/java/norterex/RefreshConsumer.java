package norterex;

public interface RefreshConsumer {
}
