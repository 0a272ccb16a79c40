package norterex;

final class ResourceDisposer implements Runnable {

    @Override
    public void run(){
        // Runs from the display's disposeExec. After it, getResources returns null.
        Fonts.resources.disposeAll();
        Fonts.resources = null;
    }
}
