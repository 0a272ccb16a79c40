package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stored command plus parameter template for an external tool; builds the command line and starts
 * the process.
 */
public final class FileStarter implements Persistable {
  public static final LogSink LOG = LogManager.getLogSink("sc.externalTool");
  /**
   * These characters get a caret prefix when a file path is passed to cmd.exe; see escapeForCmd.
   */
  private static final char[] SHELL_SPECIAL_CHARS = { '&', '<', '>', '[', ']', '{', '}', '=', ';', '!', '\'', '+', ',', '`', '~'};
  private String command;
  private String parameters;


  public String getCommand() {
    return this.command;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  /**
   * A null field is replaced by "" and stored, so callers never see null. writeTo still writes the
   * raw field, which may be null.
   */
  public String getParameters() {
    if(this.parameters==null) {
      this.parameters = "";
    }

    String value = this.parameters;
    if(value==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return value;
    }
  }

  public void setParameters(String parameters) {
    this.parameters = parameters;
  }

  /**
   * The program to start, that is the command; null while none is set.
   */
  public String getProgram() {
    return this.command;
  }

  public void setProgram(String program) {
    this.command = program;
  }

  /**
   * The argument template as stored, which may be null unlike getParameters.
   */
  public String getArguments() {
    return this.parameters;
  }

  /**
   * The arguments the tool is listed with, as the tools table's Arguments column shows them.
   */
  public String getKey() {
    return getParameters();
  }

  /**
   * The command the tool runs, as it is listed.
   */
  public String getValue() {
    return this.command;
  }

  /**
   * Returns false after showing a message when the tool cannot be started. FileNotFoundException
   * must be caught before its superclass IOException to get the more specific fallback text. The
   * async flag is passed on as waitForExit.
   */
  public boolean runReporting(Map configuration, boolean async, String operationName, File workingDirectory, Context context, ProcessListener commandOutputListener) {
    if(configuration==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(context==null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if(commandOutputListener==null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      try {
        this.execute(configuration, Collections.emptyMap(), async, workingDirectory, commandOutputListener);
        return true;
      } catch (FileNotFoundException e) {
        String message = e.getMessage();
        ConflictChecker.showWithParent(operationName, message != null ? message : "\'" + this.command + "\' could not be invoked.", null, false, context);
        return false;
      } catch (IOException e) {
        String message = e.getMessage();
        ConflictChecker.showWithParent(operationName, message != null ? message : "An I/O error has occurred.", null, false, context);
        return false;
      }
    }
  }

  /**
   * Every failure is rethrown as IOException, or FileNotFoundException when exec reports one, so
   * callers handle a single exception type.
   */
  public void execute(Map variables, Map listVariables, boolean waitForExit, File workingDirectory, ProcessListener outputListener) throws IOException {
    if(variables==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(listVariables==null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(outputListener==null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else {
      String[] commandLine;
      try {
        commandLine = this.buildCommandLine(variables, listVariables);
      } catch (ToolConfigException e) {
        throw new IOException(e.getLocalizedMessage());
      } catch (ParseException e) {
        throw new IOException(e.getLocalizedMessage());
      }

      Process process;
      try {
        LOG.debug("Starting command line in directory \'" + workingDirectory + "\'");
        String[] envArgs = null;
        // On macOS the child gets the current environment without CFProcessPath. Elsewhere envArgs
        // stays null, and exec then passes the parent environment unchanged.
        if(Platform.isMac()) {
          Map envVars = new HashMap(System.getenv());
          envVars.remove("CFProcessPath");
          envArgs = new String[envVars.size()];

          int i =0;
          for(Map.Entry entry : (Set<Map.Entry>)envVars.entrySet()) {
            envArgs[i] = (String)entry.getKey()+'='+(String)entry.getValue();
            ++i;
          }
        }

        process = Runtime.getRuntime().exec(commandLine, envArgs, workingDirectory);
      } catch (FileNotFoundException e) {
        throw new FileNotFoundException(e.getLocalizedMessage());
      } catch (IOException e) {
        throw new IOException(e.getLocalizedMessage());
      } catch (IllegalArgumentException e) {
        throw new IOException(e.getLocalizedMessage());
      }

      // Output is consumed whether or not we wait, so the started process is always handed to the
      // listener.
      StreamEater.start(process, outputListener);
      // Only a waited-for process is destroyed afterwards. With waitForExit false the tool keeps
      // running after this returns.
      if(waitForExit) {
        try {
          LOG.debug("Waiting for process");
          int result = process.waitFor();
          LOG.debug("Process result: " + result);
        } catch (InterruptedException e) {
          throw new IOException(e.getLocalizedMessage());
        } finally {
          LOG.debug("Destroying process");
          process.destroy();
        }
      }

    }
  }

  /**
   * Token order: optional open prefix, then the command, then the parameters split with variables
   * substituted.
   */
  private String[] buildCommandLine(Map variables, Map listVariables) throws ParseException, ToolConfigException {
    if(variables==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(listVariables==null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(StringUtil.trimToNull(this.command)==null) {
      throw new ToolConfigException("Command not specified.");
    } else {
      List commandTokens = new ArrayList();

      // handle Mac .app/ startup
      if(Platform.isMac()
        && this.command.startsWith("/")
        && this.command.endsWith(".app")
        && new File(this.command).isDirectory()) {
        // An absolute path ending in ".app" that is a directory is a bundle. It is started through
        // "/usr/bin/open -a <bundle>" rather than executed directly.
        if(LOG.isDebugEnabled()) {
          LOG.debug("Mac .app/ detected: prefixing with \'open -a\'");
        }

        commandTokens.add("/usr/bin/open");
        commandTokens.add("-a");
      }

      commandTokens.add(this.command);
      // Exact match on "cmd.exe" only. Only the file path variable is escaped; the maps are copied
      // first, so the caller's maps stay unchanged.
      if(Platform.isWindows()
        && this.command.equals("cmd.exe")) {
        if(LOG.isDebugEnabled()) {
          LOG.debug("Windows cmd.exe detected: escaping characters");
        }

        String filePathVar = FileTypeOpener.FILE_PATH_TYPE.getName();
        variables = new HashMap(variables);
        listVariables = new HashMap(listVariables);

        for(String key : new HashSet<String>(variables.keySet())) {
          if(filePathVar.equals(key)) {
            variables.put(filePathVar, escapeForCmd((String)variables.get(key)));
          }
        }

        for(String key : new HashSet<String>(listVariables.keySet())) {
          if(filePathVar.equals(key)) {
            List valueList = (List)listVariables.get(key);
            List escapedValues = new ArrayList();

            for(String value : (List<String>)valueList) {
              escapedValues.add(escapeForCmd(value));
            }

            listVariables.put(filePathVar, escapedValues);
          }
        }
      }

      VariableTokenizer tokenizer = new VariableTokenizer(variables);
      tokenizer.addListVariables(listVariables);
      commandTokens.addAll(tokenizer.split(this.getParameters()));
      String[] commandArray = new String[commandTokens.size()];
      commandTokens.toArray(commandArray);
      if(LOG.isDebugEnabled()) {
        LOG.debug("command line (" + commandArray.length + " entries):");

        for(int i = 0; i < commandArray.length; ++i) {
          LOG.debug(i + ": " + commandArray[i]);
        }
      }

      if(commandArray==null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return commandArray;
      }
    }
  }

  public void writeTo(PropertyWriter writer) {
    if(writer==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      writer.writeString("command", this.command);
      writer.writeString("parameters", this.parameters);
    }
  }

  public void readFrom(PropertyReader reader) throws StorageException {
    if(reader==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.command = reader.readString("command", null);
      this.parameters = reader.readString("parameters", null);
    }
  }

  private static String escapeForCmd(String s) {
    String old = s;
    Guard.require(!s.contains("\t"));
    s = s.replaceAll("\\^", "\t");

    for(char ch : SHELL_SPECIAL_CHARS) {
      s = s.replaceAll("\\" + ch, "\\^\\" + ch);
    }

    s = s.replaceAll("\t", "\\^^");
    if(s.equals(old)) {
      return s;
    } else {
      s = s.replaceAll(" ", "\\^ ");
      return s;
    }
  }
}
