package norterex;

public class CompositeTransport {
}
