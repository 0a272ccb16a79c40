package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

public abstract class CommandLineApp extends Bootstrap {

    /**
     * The argument list is fixed at construction; the parser gets its options only when run
     * starts.
     */
    protected CommandLineApp(String name, String propertyPrefix, String[] args) {
        super(propertyPrefix, name);
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (propertyPrefix == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (args == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            arguments = Collections.unmodifiableList(Arrays.asList(args));
            parser = new OptionParser();
        }
    }

    /**
     * Subclasses that add options should call this so the help switches stay defined.
     */
    protected void configureOptions(OptionParser parser) {
        if (parser == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String[] arr = new String[]{"?", "help"};
        parser.acceptsAll(Arrays.asList(arr), "show this help");
    }

    protected abstract void execute(OptionSet set) throws IOException;

    /**
     * Any failure ends the process with exit code -1; parse errors print the message and help,
     * other errors a stack trace.
     */
    public final void run() {
        try {
            this.configureOptions(this.parser);

            OptionSet set;
            try {
                set = this.parser.parse(this.getArgumentsForParsing());
            } catch (OptionException e) {
                System.err.println("error parsing command line arguments: " + e.getMessage());
                this.printHelp();
                // Rethrown so the outer handler exits without printing a stack trace.
                throw e;
            }

            this.execute(set);
        } catch (OptionException e) {
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }

    }

    protected final boolean hasHelpOption(OptionSet set) {
        return set.has("?") || set.has("help");
    }

    protected final void printHelp() {
        try {
            this.parser.printHelpOn(System.out);
        } catch (IOException e) {
        }

    }

    protected final void logArguments() {
        LogSink log = LogManager.getLogSink("command.line.parameters");
        log.info(this.arguments.size() + " command line parameters:");
        Iterator iterator = this.arguments.iterator();

        while (iterator.hasNext()) {
            String arg = (String) iterator.next();
            log.info(" '" + arg + "'");
        }

    }

    /**
     * Parses a copy, so the stored arguments keep every value for logging.
     */
    private String[] getArgumentsForParsing() {
        List arguments = new ArrayList(this.arguments);
        if (Platform.isMac()) {
            // drop the process serial number arguments passed by the macOS launcher
            Iterator result = arguments.iterator();

            while (result.hasNext()) {
                String s = (String) result.next();
                // Arguments starting with -psn_ are dropped on macOS so the parser does not reject
                // them.
                if (s.startsWith("-psn_")) {
                    result.remove();
                }
            }
        }

        String[] array = new String[arguments.size()];
        return (String[]) arguments.toArray(array);
    }

    private final OptionParser parser;
    private final List arguments;
}
