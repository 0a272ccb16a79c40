package norterex;

public interface LogCommands {
}
