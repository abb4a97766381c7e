/*
 * Playback notifications. PLAYBACK_PROGRESSED also carries elapsed seconds, held on the single
 * shared constant.
 */
package peltabex.mp3;

import peltabex.event.Event;

public enum Mp3Event implements Event
{
    PLAYBACK_STARTED,
    PLAYBACK_PROGRESSED,
    PLAYBACK_PAUSED,
    PLAYBACK_STOPPED,
    PLAYBACK_FINISHED;

    private int seconds;

    public void setElapsedSeconds(int n)
    {
        this.seconds = n;
    }

    public int getElapsedSeconds()
    {
        return this.seconds;
    }
}
