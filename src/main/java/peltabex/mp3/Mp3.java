/*
 * Wraps one audio file and controls its playback. play either builds a new Playback thread from
 * the file and this object's dispatcher or resumes the live one. pause and stop forward requests
 * to that thread. Listeners registered here receive that thread's Mp3Event notifications through
 * the shared dispatcher.
 */
package peltabex.mp3;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import peltabex.event.EventDispatcher;
import peltabex.event.EventListener;
import peltabex.mp3.playback.Playback;
import peltabex.mp3.playback.PlaybackBuilder;

public class Mp3
{
    /**
     * Kept across Playback threads, so listeners stay registered when the song is played again
     * after finishing.
     */
    private final EventDispatcher<Mp3Event> dispatcher;

    private Playback task;

    private final File file;

    /**
     * @param filename A path to an .mp3 file
     */
    public Mp3(String filename)
    {
        this(new File(filename));
    }

    /**
     * @param file An .mp3 file
     */
    public Mp3(File file)
    {
        this.file = file;
        dispatcher = new EventDispatcher<Mp3Event>();
    }

    public void play()
        throws LineUnavailableException, IOException, UnsupportedAudioFileException
    {
        // A finished or stopped thread is never restarted. A fresh Playback is built instead, so
        // playing after stop begins at the start of the file.
        if ( task != null && task.isAlive() )
        {
            task.doResume();
        }
        else
        {
            task = newTask();
            task.start();
        }
    }

    private Playback newTask()
        throws UnsupportedAudioFileException, IOException, LineUnavailableException
    {
        return playback()
            .from(file)
            .set(dispatcher)
            .build();
    }

    private PlaybackBuilder playback()
    {
        return new PlaybackBuilder();
    }

    /**
     * Requires play to have been called first, because task stays null until then.
     */
    public void pause()
    {
        task.doSuspend();
    }

    public void stop()
    {
        task.doStop();
    }

    public boolean isPlaying()
    {
        if (task == null)
        {
            return false;
        }
        return task.isPlaying();
    }

    /**
     * Two Mp3 objects match when their files give the same absolute path string. The path is not
     * canonicalised, so two spellings of one file differ.
     */
    public boolean equal(Mp3 m)
    {
        if (file.getAbsolutePath() == null ? m.file.getAbsolutePath() == null : file
            .getAbsolutePath().equals(m.file.getAbsolutePath()))
        {
            return true;
        }
        return false;
    }

    public void addEventListener(EventListener<Mp3Event> listener)
    {
        dispatcher.add(listener);
    }

    public void removeEventListener(EventListener<Mp3Event> listener)
    {
        dispatcher.remove(listener);
    }
}
