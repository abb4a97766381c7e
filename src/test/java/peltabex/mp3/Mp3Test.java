/*
 * Plays a short tone through Mp3 and checks the order of events its listeners receive during a
 * full run, a pause and resume, a stop and fresh start, and listener add and remove. Each Recorder
 * turns events into strings and opens a latch at PLAYBACK_FINISHED, and the test thread waits on
 * that latch. Subclasses call pause, stop or removeEventListener from inside handle, on the thread
 * that sends the events. It also checks that a non-audio file is refused when played and how equal
 * compares files.
 */
package peltabex.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.junit.Test;

import peltabex.event.EventListener;

/**
 * Plays a 3 second tone on the stand-in sound card (stubs/asound.conf), which
 * paces nothing, so each test acts from inside a listener.
 */
public class Mp3Test
{
    private static final String TONE = "src/test/resources/tone.mp3";

    /**
     * A full run sends one progress event per elapsed whole second of the three-second tone,
     * between start and finish.
     */
    private static final List<String> TO_THE_END = Arrays.asList("PLAYBACK_STARTED",
        "PROGRESSED 1", "PROGRESSED 2", "PROGRESSED 3", "PLAYBACK_FINISHED");

    /** Records the events as the playback thread sends them. */
    private static class Recorder implements EventListener<Mp3Event>
    {
        /**
         * These collections are thread-safe because the playback thread writes the events and the
         * test thread reads and compares them.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();
        final CountDownLatch finished = new CountDownLatch(1);

        /**
         * A progress event carries its elapsed seconds, so second 2 is recorded as "PROGRESSED 2";
         * any other event is recorded by its enum name.
         */
        public void handle(Mp3Event event)
        {
            if (event == Mp3Event.PLAYBACK_PROGRESSED)
            {
                this.events.add("PROGRESSED " + event.getElapsedSeconds());
            }
            else
            {
                this.events.add(event.name());
            }
            if (event == Mp3Event.PLAYBACK_FINISHED)
            {
                this.finished.countDown();
            }
        }

        void awaitFinished() throws InterruptedException
        {
            // Fails with the message "finished" if no PLAYBACK_FINISHED arrives within 20 seconds.
            assertTrue("finished", this.finished.await(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void playsToTheEnd() throws Exception
    {
        final Mp3 mp3 = new Mp3(TONE);
        final List<Boolean> playing = new CopyOnWriteArrayList<Boolean>();
        Recorder recorder = new Recorder()
        {
            public void handle(Mp3Event event)
            {
                super.handle(event);
                if (event == Mp3Event.PLAYBACK_PROGRESSED)
                {
                    // isPlaying is sampled while playback is under way, and it must be true at all
                    // three progress events.
                    playing.add(mp3.isPlaying());
                }
            }
        };
        mp3.addEventListener(recorder);
        assertFalse(mp3.isPlaying());

        mp3.play();
        recorder.awaitFinished();

        assertEquals(TO_THE_END, recorder.events);
        assertEquals(Arrays.asList(true, true, true), playing);
        assertFalse(mp3.isPlaying());
    }

    @Test
    public void pauseHoldsAndPlayResumes() throws Exception
    {
        final Mp3 mp3 = new Mp3(TONE);
        final CountDownLatch paused = new CountDownLatch(1);
        Recorder recorder = new Recorder()
        {
            public void handle(Mp3Event event)
            {
                super.handle(event);
                // Pausing at the first second shows that resuming goes on from second 2 rather
                // than starting over.
                if (event == Mp3Event.PLAYBACK_PROGRESSED && event.getElapsedSeconds() == 1)
                {
                    mp3.pause();
                }
                if (event == Mp3Event.PLAYBACK_PAUSED)
                {
                    paused.countDown();
                }
            }
        };
        mp3.addEventListener(recorder);

        mp3.play();
        // Playing again only after the pause event arrives means the second play() resumes a
        // playback that has really paused.
        assertTrue(paused.await(20, TimeUnit.SECONDS));
        assertFalse(mp3.isPlaying());
        mp3.play();
        recorder.awaitFinished();

        assertEquals(Arrays.asList("PLAYBACK_STARTED", "PROGRESSED 1", "PLAYBACK_PAUSED",
            "PLAYBACK_STARTED", "PROGRESSED 2", "PROGRESSED 3", "PLAYBACK_FINISHED"),
            recorder.events);
    }

    @Test
    public void stopEndsAndPlayStartsAnew() throws Exception
    {
        final Mp3 mp3 = new Mp3(TONE);
        Recorder stopped = new Recorder()
        {
            public void handle(Mp3Event event)
            {
                super.handle(event);
                if (event == Mp3Event.PLAYBACK_PROGRESSED)
                {
                    // Stopping still ends with PLAYBACK_FINISHED after PLAYBACK_STOPPED, which is
                    // what lets awaitFinished return.
                    mp3.stop();
                }
            }
        };
        mp3.addEventListener(stopped);
        mp3.play();
        stopped.awaitFinished();
        // Removed so that the next run is recorded only by the fresh recorder.
        mp3.removeEventListener(stopped);

        assertEquals(Arrays.asList("PLAYBACK_STARTED", "PROGRESSED 1", "PLAYBACK_STOPPED",
            "PLAYBACK_FINISHED"), stopped.events);

        Recorder again = new Recorder();
        mp3.addEventListener(again);
        // After a stop, play starts from the beginning and runs the whole tone again.
        mp3.play();
        again.awaitFinished();
        assertEquals(TO_THE_END, again.events);
    }

    @Test(expected = UnsupportedAudioFileException.class)
    public void fileThatIsNotAudioIsRefused() throws Exception
    {
        new Mp3("pom.xml").play();
    }

    @Test
    public void listenersAndEquality() throws Exception
    {
        final Mp3 mp3 = new Mp3(TONE);
        Recorder twice = new Recorder();
        Recorder removed = new Recorder()
        {
            public void handle(Mp3Event event)
            {
                super.handle(event);
                // Removing itself during the first event means this recorder keeps only
                // PLAYBACK_STARTED, so removal takes effect for every later event.
                mp3.removeEventListener(this);
            }
        };
        mp3.addEventListener(twice);
        // Adding the same listener twice still gives one copy of each event, as the TO_THE_END
        // check below shows.
        mp3.addEventListener(twice);
        mp3.addEventListener(removed);

        mp3.play();
        twice.awaitFinished();

        assertEquals(TO_THE_END, twice.events);
        assertEquals(Arrays.asList("PLAYBACK_STARTED"), removed.events);
        // equal treats the relative path and the absolute path of the same file as equal, and a
        // different file as not equal.
        assertTrue(mp3.equal(new Mp3(new File(TONE).getAbsolutePath())));
        assertFalse(mp3.equal(new Mp3("pom.xml")));
    }
}
