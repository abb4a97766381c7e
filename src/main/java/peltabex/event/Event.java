package peltabex.event;

/**
 * Base type for Mp3 events: playback begun, update progress, etc.
 * 
 * @see EventDispatcher
 * @see EventListener
 */
public interface Event
{

}
