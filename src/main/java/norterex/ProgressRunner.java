package norterex;

public final class ProgressRunner {

}
