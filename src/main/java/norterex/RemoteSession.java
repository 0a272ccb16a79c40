package norterex;

public class RemoteSession {
}
