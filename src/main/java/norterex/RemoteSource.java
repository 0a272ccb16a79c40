package norterex;

public class RemoteSource {
}
