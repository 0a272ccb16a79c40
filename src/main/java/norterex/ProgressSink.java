package norterex;

public interface ProgressSink {

}
