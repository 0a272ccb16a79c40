package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Holds actions bound to their ids; while registered with the
 * ContextRegistry, its key strokes are applied to its actions.
 */
public class ComponentContext implements ActionMapper, BindingMap
{
    private final ActionMap data;
    private final KeyStrokeTable events;
    private final ContextRegistry registry;
    protected final ActionRegistry host;

    public ComponentContext(
        @NotNull ActionRegistry host,
        @NotNull ContextRegistry contextRegistry,
        @NotNull KeyStrokeSettings events)
    {
        // Key strokes are looked up from the settings for actions bound in the host.
        this.data = new ActionMap();
        this.host = host;
        this.registry = contextRegistry;
        this.events = new KeyStrokeTable(events, host);
    }

    @NotNull
    public final ActionMap getData()
    {
        return data;
    }

    protected final KeyStrokeTable getEvents()
    {
        return events;
    }

    /**
     * Fails if already registered; registering also applies current key strokes.
     */
    public final void activate()
    {
        registry.register(this);
    }

    public final void deactivate()
    {
        registry.unregister(this);
    }

    @NotNull
    public UiAction addAction(@NotNull ActionId id, @NotNull UiAction action)
    {
        // Binds the action to its id in the host before recording it.
        host.bind(action, id);
        data.register(action);
        return action;
    }

    @NotNull
    public UiAction register(@NotNull ActionId id, @NotNull UiAction action)
    {
        return addAction(id, action);
    }

    @NotNull
    public UiAction put(@NotNull ActionId id, @NotNull UiAction action)
    {
        return addAction(id, action);
    }

    public void refresh()
    {
        for (UiAction r : (Collection<UiAction>) data.values())
        {
            events.applyTo(r);
        }
    }
}
