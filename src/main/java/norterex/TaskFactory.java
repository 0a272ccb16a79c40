package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Each create call returns a new NewProjectWindowAction bound to this factory.
 */
class TaskFactory implements TaskFactoryProvider {
    final AppController owner;

    TaskFactory(AppController owner) {
        this.owner = owner;
    }

    @NotNull
    public UiAction create() {
        return new NewProjectWindowAction(this);
    }
}
