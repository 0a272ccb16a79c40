package norterex;

public interface JobTracker {

}
