package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command line that starts an external tool: a command and its arguments, in which
 * ${filePath} stands for the file to open.
 */
public final class ToolLauncher implements Persistable {
   private String command;
   private String arguments = "";

   public ToolLauncher() {
   }

   public String getCommand() {
      return command;
   }

   public void setCommand(String command) {
      this.command = command;
   }

   @NotNull
   public String getArguments() {
      return arguments;
   }

   public void setArguments(@NotNull String arguments) {
      this.arguments = arguments;
   }

   public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
      writer.writeString("command", command);
      writer.writeString("arguments", arguments);
   }

   public void readFrom(@NotNull PropertyReader reader) throws StorageException {
      command = reader.readString("command", command);
      String value = reader.readString("arguments", arguments);
      arguments = value != null ? value : "";
   }
}
