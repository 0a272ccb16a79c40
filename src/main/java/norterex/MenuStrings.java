package norterex;

/**
 * Menu captions and descriptions in English.
 */
public class MenuStrings {
    public static String getExit() {
        return "Exit";
    }
    
    public static String getExitDescription() {
        return "Exit NorteRex/Hg.";
    }
    
    public static String getProject() {
        return "Project";
    }
    
    public static String getWindow() {
        return "Window";
    }
    
    public static String getRemote() {
        return "Remote";
    }
    
    public static String getLocal() {
        return "Local";
    }
    
    public static String getView() {
        return "View";
    }
    
    public static String getEdit() {
        return "Edit";
    }
    
    public static String getQuery() {
        return "Query";
    }
    
    public static String getGoTo() {
        return "Go To";
    }
    
    public static String getFile() {
        return "File";
    }
    
    public static String getBranch() {
        return "Branch";
    }
    
    public static String getChanges() {
        return "Changes";
    }
    
    public static String getHelp() {
        return "Help";
    }
    
    public static String getOutput() {
        return "Output";
    }
    
    /**
     * Describes files or subdirectories that have been modified.
     */
    public static String getModifiedFilesDescription() {
        return "Modified files or subdirectories";
    }
    
    public static String getSubmodule() {
        return "Submodule";
    }
}
