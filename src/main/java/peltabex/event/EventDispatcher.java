package peltabex.event;

import java.util.LinkedList;
import java.util.List;

/**
 * Simple event dispatching mechanism. Something is considered an event when it
 * implements the <code>Event</code> interface. The <code>Mp3</code> playback
 * uses this class internally.
 * <p>
 * You then register listeners on a dispatcher. Using a modified observer
 * pattern, you can have multiple listeners listening on one dispatcher.
 * 
 * @see Event
 * @see EventListener
 */
public class EventDispatcher<T extends Event>
{
    /**
     * Guarded by this object's lock; dispatch only reads a copy.
     */
    private List<EventListener<T>> listeners;
    
    public EventDispatcher()
    {
        listeners = new LinkedList<EventListener<T>>();
    }

    /**
     * Adds a listener to the dispatcher's listener list.
     * <p>
     * If <code>listener</code> is already listening to this event, nothing
     * happens.
     */
    public synchronized void add(EventListener<T> listener)
    {
        // Duplicates are detected with equals, so a listener is registered at most once.
        if ( !this.listeners.contains(listener) )
        {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes <code>listener</code> from the list of listeners.
     * <p>
     * If <code>listener</code> was not even registered as listener on this
     * dispatcher then nothing happens.
     */
    public synchronized void remove(EventListener<T> listener)
    {
        if ( this.listeners.contains(listener) )
        {
            this.listeners.remove(listener);
        }
    }

    /**
     * Dispatches the event to all listeners contained in the list of listeners.
     */
    public void dispatch(T event)
    {
        // Listeners run outside the lock on the caller's thread, so a handler may add or remove
        // listeners without deadlock or concurrent modification. Such changes take effect from the
        // next dispatch.
        List<EventListener<T>> copy = null;

        // copy in case anyone adds/removes listeners during looping
        synchronized (this)
        {
            copy = new LinkedList<EventListener<T>>(this.listeners);
        }

        // An exception thrown by one listener skips the listeners after it.
        for (EventListener<T> listener : copy)
        {
            listener.handle(event);
        }
    }
}
