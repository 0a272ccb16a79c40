package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class MainMenuFactory implements Transformer {
    final AppController owner;

    MainMenuFactory(AppController owner) {
        this.owner = owner;
    }

    @NotNull
    public Menu transform(@NotNull Shell shell) {
        ActionRegistry registry = this.owner.appComponents.getWorkspace().getActions();
        MenuBuilder menuBuilder = new MenuBuilder(false, shell);
        menuBuilder.add(registry.bind(this.owner.createTaskFactory().create(), Strings.OPEN_REPOSITORY));
        menuBuilder.refreshDirty();
        menuBuilder.addDefault(StatusMenuItems.create(this.owner.statusMonitor, ConflictTracker.instance.getParentProvider()));
        menuBuilder.addDefault(LogMenuItems.create(this.owner.repoTracker, ConflictTracker.instance.getParentProvider()));
        menuBuilder.refreshDirty();
        menuBuilder.addDefault(CloseFrameAction.create(this.owner.actions.getFrameManager(), "Exit NorteRex/Hg", "Exit NorteRex/Hg."));
        return menuBuilder.getMenu();
    }

    /**
     * Untyped bridge. An argument that is not a Shell throws ClassCastException.
     */
    public Object transform(Object obj) {
        return transform((Shell) obj);
    }
}
