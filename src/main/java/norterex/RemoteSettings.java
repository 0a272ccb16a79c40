package norterex;

public class RemoteSettings {
}
