package peltabex.event;

/**
 * Handles events.
 * 
 * @see Event
 * @see EventDispatcher
 */
public interface EventListener<T extends Event>
{
    /**
     * Handles a given event in any way (or not at all) the Listener chooses.
     */
    public void handle(T event);
}
