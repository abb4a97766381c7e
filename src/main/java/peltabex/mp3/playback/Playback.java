package peltabex.mp3.playback;

import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;

import peltabex.event.EventDispatcher;
import peltabex.mp3.Mp3Event;

public class Playback extends Thread
{
    private final EventDispatcher<Mp3Event> dispatcher;
    private final Audio audio;

    /**
     * Written by the caller's thread and read by the playback thread, hence volatile.
     */
    private volatile boolean pauseRequested;
    private volatile boolean stopRequested;
    private long totalNumBytes;
    private int totalNumSeconds;

    public Playback(Audio audio,
        EventDispatcher<Mp3Event> dispatcher)
    {
        this.audio = audio;
        this.dispatcher = dispatcher;
    }

    public boolean isPlaying()
    {
        // Paused counts as not playing, so the Play button calls Mp3.play, which resumes.
        return isAlive() && !pauseRequested && !stopRequested;
    }

    public void doSuspend()
    {
        // No notify is needed because the playback thread only waits while a request is already
        // set.
        pauseRequested = true;
    }

    public synchronized void doResume()
    {
        pauseRequested = false;

        notifyAll();
    }

    public synchronized void doStop()
    {
        // This is used to stop the thread. Because you're not supposed to use
        // Thread.stop(), as this can sometimes set the thread to a 'zombie'
        // state. Instead, you set a boolean to true and once the program's
        // flow has come to this point, it is guaranteed to be in the correct
        // state: the line may have needed a drain(), the file might need to be
        // closed up, and that is exactly what the program might be doing.
        stopRequested = true;
        // Wakes a paused thread so it sees the stop request and leaves its wait.
        notifyAll();
    }

    /**
     * Errors are only printed. The finally block in fetchAudioData still closes the line and sends
     * PLAYBACK_FINISHED.
     */
    public void run()
    {
        try
        {
            fetchAudioData();
        }
        catch (LineUnavailableException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

    }

    private void fetchAudioData() throws LineUnavailableException, IOException
    {
        try
        {
            audio.line.open();
            audio.line.start();
            byte[] data = new byte[audio.line.getBufferSize()];
            int numBytes = 0;

            // A chunk is read before the pause check, so that chunk is held and written after
            // resuming.
            while ( (numBytes = audio.stream.read(data)) != -1 )
            {
                // wait and notifyAll need this monitor, shared with doResume and doStop.
                synchronized (this)
                {
                    while (pauseRequested || stopRequested)
                    {
                        // Stopping the line halts output but keeps its buffered data for resume.
                        if ( audio.line.isRunning() )
                        {
                            audio.line.stop();
                        }

                        if (stopRequested)
                        {
                            // This only leaves the wait loop; the check below ends playback.
                            break;
                        }

                        try
                        {
                            // Sent again each time the wait loop repeats, including after an
                            // interrupt.
                            dispatch(Mp3Event.PLAYBACK_PAUSED);
                            wait();
                        }
                        catch (InterruptedException ex)
                        {
                            // This could happen either when pausing or stopping.
                        }
                    }

                    if (stopRequested)
                    {
                        dispatch(Mp3Event.PLAYBACK_STOPPED);
                        // The finally block still runs, so a stop produces PLAYBACK_STOPPED
                        // followed by PLAYBACK_FINISHED.
                        return;
                    }

                    // Also true before the first write, because a started line only counts as
                    // running once data reaches it. This is how the first PLAYBACK_STARTED is
                    // sent.
                    if ( !audio.line.isRunning() )
                    {
                        audio.line.start();
                        dispatch(Mp3Event.PLAYBACK_STARTED);
                    }

                    audio.line.write(data, 0, numBytes);
                    totalNumBytes += numBytes;
                    updateProgress();
                }
            }
        }
        finally
        {
            audio.line.drain();
            audio.line.stop();
            audio.line.close();
            audio.stream.close();

            totalNumBytes = 0;
            totalNumSeconds = 0;
            dispatch(Mp3Event.PLAYBACK_FINISHED);
        }
    }

    private void updateProgress()
    {
        // Whole seconds only: at 176400 bytes per second, 400000 bytes gives 2. An event is sent
        // only when this number grows.
        int numSeconds = (int) (totalNumBytes / audio.bytesPerSecond);
        if (numSeconds > totalNumSeconds)
        {
            Mp3Event event = Mp3Event.PLAYBACK_PROGRESSED;
            totalNumSeconds = numSeconds;
            event.setElapsedSeconds(numSeconds);
            dispatch(event);
        }
    }

    private void dispatch(Mp3Event event)
    {
        if (this.dispatcher != null)
        {
            // Listeners get this event only after run has returned, so isAlive is false. A Play
            // click then builds a new task instead of resuming a dead one.
            if (event == Mp3Event.PLAYBACK_FINISHED)
            {
                // Deliver the finished event only after this thread has ended
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Returns as soon as fetchAudioData's finally block finishes, which
                            // happens right after this thread is started.
                            Playback.this.join();
                        }
                        catch (InterruptedException ex)
                        {
                            // will not happen
                        }
                        dispatcher.dispatch(event);
                    }
                }).start();
            }
            else
            {
                this.dispatcher.dispatch(event);
            }
        }
    }

}
