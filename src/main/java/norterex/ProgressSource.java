package norterex;

public interface ProgressSource {

}
