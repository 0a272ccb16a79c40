import norterex.NorteRexLauncher;

/**
 * Entry point; all startup work is handed to the launcher with the raw arguments.
 */
public final class NorteRex {

    public static void main(String[] args) {
        new NorteRexLauncher(args).run();
    }
}
