/*
 * Drives Mp3Player.main the way a user would and checks the window it shows. open() runs main and
 * then gathers the titled, showing frame and its content-pane children on the Swing event thread.
 * find() picks a button or label out of those by its exact text, and click() presses a button on
 * the same thread. Playback is followed through property-change listeners on the buttons and the
 * time label, and a latch waits for the label to fall back to 00:00.
 */
package peltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class Mp3PlayerTest
{
    private static final String USAGE = "Usage: $ java Mp3Player <filename.mp3>";

    @Test
    public void withoutAnExistingFileItPrintsUsageAndOpensNothing() throws Exception
    {
        // Counts the frames first, so the test can show that neither call opened a window.
        int frames = Frame.getFrames().length;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes into a buffer with autoflush on, so everything main prints is there to
        // compare.
        System.setOut(new PrintStream(printed, true));
        try
        {
            // Covers both ways in: no argument at all, and a path to a file that does not exist.
            Mp3Player.main(new String[0]);
            Mp3Player.main(new String[] { "no/such/file.mp3" });
        }
        finally
        {
            // Restored in finally, so later tests print normally even if main throws.
            System.setOut(out);
        }
        // The event queue runs in order, so this empty task returns only after any work main
        // posted to it has run, before the frames are counted again.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });

        // Each call must print the usage line exactly once.
        assertEquals(USAGE + System.lineSeparator() + USAGE + System.lineSeparator(),
            printed.toString());
        assertEquals(frames, Frame.getFrames().length);
    }

    @Test
    public void windowPlaysTheTrackThroughAndResets() throws Exception
    {
        List<Component> parts = open("src/test/resources/tone.mp3");
        Frame frame = (Frame) parts.get(0);
        try
        {
            final JButton play = (JButton) find(parts, "Play");
            final JButton stop = (JButton) find(parts, "Stop");
            final JLabel time = (JLabel) find(parts, "00:00");
            // Before anything plays, there is nothing to stop.
            assertFalse(stop.isEnabled());

            final List<Object> buttons = new ArrayList<Object>();
            final List<Object> labelTexts = new ArrayList<Object>();
            final CountDownLatch reset = new CountDownLatch(1);
            // Each change is recorded as "property value", for example "text Pause" or "enabled
            // true", so one list holds the changes from both buttons.
            PropertyChangeListener buttonListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    buttons.add(event.getPropertyName() + " " + event.getNewValue());
                }
            };
            play.addPropertyChangeListener("text", buttonListener);
            stop.addPropertyChangeListener("enabled", buttonListener);
            time.addPropertyChangeListener("text", new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    labelTexts.add(event.getNewValue());
                    // The label goes back to "00:00" when the track ends and the window resets,
                    // and that releases the test thread.
                    if (event.getNewValue().equals("00:00"))
                    {
                        reset.countDown();
                    }
                }
            });
            click(play);
            assertTrue(reset.await(20, TimeUnit.SECONDS));

            assertTrue(buttons.containsAll(Arrays.asList("text Pause", "enabled true")));
            assertEquals("Play", play.getText());
            assertTrue(play.isEnabled());
            assertFalse(stop.isEnabled());
            // The last text before the reset must be the final whole second of the three-second
            // tone.
            assertEquals("00:03", labelTexts.get(labelTexts.size() - 2));
        }
        finally
        {
            // Disposed in finally, so a failed test does not leave its window open to be picked up
            // by later calls to open().
            frame.dispose();
        }
    }

    @Test
    public void playOnAFileThatIsNotAudioLeavesPlayEnabled() throws Exception
    {
        List<Component> parts = open("pom.xml");
        JButton play = (JButton) find(parts, "Play");
        // pom.xml is not audio, so Play should not switch over to playing.
        click(play);
        ((Frame) parts.get(0)).dispose();
        assertTrue(play.isEnabled());
    }

    /**
     * Only a frame that is showing counts. Disposed windows from earlier tests are skipped, and
     * the frame is always first in the returned list.
     */
    private static List<Component> open(String file) throws Exception
    {
        Mp3Player.main(new String[] { file });
        final List<Component> parts = new ArrayList<Component>();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (Frame frame : Frame.getFrames())
                {
                    if (frame.isShowing() && frame.getTitle().equals("Mp3 Player"))
                    {
                        parts.add(frame);
                        parts.addAll(Arrays.asList(((JFrame) frame).getContentPane()
                            .getComponents()));
                    }
                }
            }
        });
        return parts;
    }

    private static void click(final JButton button) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
    }

    /**
     * The first part whose text matches wins, and having none fails the test with the text that
     * was looked for.
     */
    private static Component find(List<Component> parts, String text)
    {
        for (Component part : parts)
        {
            if (part instanceof JButton && ((JButton) part).getText().equals(text)
                || part instanceof JLabel && ((JLabel) part).getText().equals(text))
            {
                return part;
            }
        }
        throw new AssertionError("no part showing " + text);
    }
}
