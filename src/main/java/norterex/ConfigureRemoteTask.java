package norterex;

public class ConfigureRemoteTask {
}
