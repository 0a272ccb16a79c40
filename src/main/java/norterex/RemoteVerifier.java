package norterex;

public class RemoteVerifier {
}
