package norterex;

import java.util.Iterator;

/**
 * Holds the configured external tools and resolves which one opens a given file name.
 */
public final class ExternalToolRegistry {
   private final ObservableList tools = new ObservableList();
   private boolean defaultsAdded;

   public ObservableList getTools() {
      return this.tools;
   }

   /**
    * Always returns a tool: the first registered one whose matches() accepts the normalized name,
    * else a new unregistered tool set to use the system default.
    */
   public FileTypeOpener findTool(String tName) {
      // Runs once per registry, on the first lookup rather than at load, so tools loaded before
      // the first query are covered.
      if(!this.defaultsAdded) {
         this.defaultsAdded = true;
         if(Platform.isWindows()) {
            // Replace the "cmd.exe /c start" arguments with a direct "/c" call.
            Iterator toolIterator = this.tools.iterator();

            while(toolIterator.hasNext()) {
               FileTypeOpener tool = (FileTypeOpener)toolIterator.next();
               FileStarter launcher = tool.isSystemOpenOrEdit() ? null : tool.getOrCreateFileStarter();
               if(launcher != null) {
                  String p = launcher.getCommand();
                  // Only the exact old default "cmd.exe" with "/c start ${filePath}" is rewritten;
                  // any user-edited arguments stay as they are.
                  if(p != null && p.equals("cmd.exe") && launcher.getParameters().equals("/c start ${filePath}")) {
                     launcher.setParameters("/c ${filePath}");
                  }
               }
            }
         }
      }

      // Names are case-normalized before matching, so tool patterns see the same casing for every
      // lookup.
      tName = StringUtils.normalizeCase(tName);
      Iterator toolIterator = this.tools.iterator();

      while(toolIterator.hasNext()) {
         FileTypeOpener tool = (FileTypeOpener)toolIterator.next();
         if(tool.matches(tName)) {
            return tool;
         }
      }

      // The fallback is not added to the list, so each miss builds a fresh object.
      FileTypeOpener fallback = new FileTypeOpener();
      fallback.setSystemOpenOrEdit(true);
      return fallback;
   }

   /**
    * Adds at most one catch-all "*" tool, chosen in priority order: desktop support, then Windows,
    * then Mac; other platforms get none.
    */
   public void addDefaultTools() {
      FileTypeOpener tool;
      if(JavaVersion.isDesktopSupported()) {
         tool = new FileTypeOpener();
         tool.setFilePattern("*");
         tool.setSystemOpenOrEdit(true);
         this.tools.add(tool);
      } else if(Platform.isWindows()) {
         tool = new FileTypeOpener();
         tool.setFilePattern("*");
         // Same command and arguments that findTool rewrites older entries to.
         tool.getOrCreateFileStarter().setCommand("cmd.exe");
         tool.getOrCreateFileStarter().setParameters("/c ${filePath}");
         this.tools.add(tool);
      } else if(Platform.isMac()) {
         tool = new FileTypeOpener();
         tool.setFilePattern("*");
         tool.getOrCreateFileStarter().setCommand("/usr/bin/open");
         tool.getOrCreateFileStarter().setParameters("${filePath}");
         this.tools.add(tool);
      }
   }
}
