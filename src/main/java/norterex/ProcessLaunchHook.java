package norterex;

public interface ProcessLaunchHook {

}
