/*
 * Swing window with a Play/Pause button, a Stop button and an elapsed-time label; it drives one
 * Mp3 and listens to its events. A click disables both buttons and sends a request. The buttons
 * come back only when the matching event returns from the playback side, so a second request
 * cannot be sent before the first is answered. Events are moved onto the event dispatch thread
 * before any component is touched.
 */
package peltabex.view;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import peltabex.event.EventListener;
import peltabex.mp3.Mp3;
import peltabex.mp3.Mp3Event;

public class MainWindow extends JFrame implements EventListener<Mp3Event>
{

    private static final long serialVersionUID = 1L;
    private JButton playButton;
    private JButton stopButton;
    private JLabel timeLabel;
    private Mp3 mp3;

    
    public MainWindow(Mp3 mp3)
    {
        this.mp3 = mp3;
        this.mp3.addEventListener(this);
        initGui();
    }

    private void initGui()
    {
        // Children are added before setupWindow calls pack, so the packed size fits them.
        addChildren();
        setupWindow();
        setVisible(true);
    }

    private void addChildren()
    {
        addPlayButton();
        addStopButton();
        addTimeLabel();
    }

    private void addPlayButton()
    {
        this.playButton = new JButton("Play");
        this.playButton.setPreferredSize(new Dimension(80, 25));
        this.playButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Both buttons stay disabled until a STARTED, PAUSED, STOPPED or FINISHED event
                // re-enables them.
                MainWindow.this.disableButtons();
                // isPlaying is false while paused, so a click on a paused song goes through play,
                // which resumes the live thread.
                if (MainWindow.this.mp3.isPlaying())
                {
                    MainWindow.this.mp3.pause();
                }
                else
                {
                    try
                    {
                        MainWindow.this.mp3.play();
                    }
                    catch (Exception ex)// UnsupportedAudioFileException | IOException | LineUnavailableException
                    {
                        // Raised when the song could not be found or opened.
                        ex.printStackTrace();
                        // No event follows a failed start, so Play is re-enabled here to allow a
                        // retry. Stop stays disabled.
                        MainWindow.this.playButton.setEnabled(true);
                    }
                }
            }
        });
        add(this.playButton);
    }
 
    private void addStopButton()
    {
        this.stopButton = new JButton("Stop");
        // Stop starts disabled and is first enabled by a STARTED or PAUSED event, by which time a
        // Playback exists.
        this.stopButton.setEnabled(false);
        this.stopButton.setPreferredSize(new Dimension(80, 25));
        this.stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                MainWindow.this.disableButtons();
                MainWindow.this.mp3.stop();
            }
        });
        add(this.stopButton);
    }

    private void addTimeLabel()
    {
        this.timeLabel = new JLabel("00:00");
        add(this.timeLabel);
    }

    private void setupWindow()
    {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setTitle("Mp3 Player");
        setLayout(new FlowLayout());
        setResizable(false);
        pack();
        setLocationRelativeTo(null);
    }

    private void disableButtons()
    {
        this.playButton.setEnabled(false);
        this.stopButton.setEnabled(false);
    }

    @Override
    public void handle(final Mp3Event event)
    {
        // handle is called on the playback thread, or on the helper thread that delivers FINISHED.
        // All component changes are therefore deferred to the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            
            public void run()
            {
                // PAUSED keeps Stop enabled so a paused song can still be stopped. STOPPED and
                // FINISHED both disable Stop and reset the label to zero.
                switch (event)
                {
                    case PLAYBACK_PROGRESSED:
                    {
                        MainWindow.this.updateProgress(event);
                        break;
                    }
                    case PLAYBACK_STARTED:
                    {
                        MainWindow.this.playButton.setText("Pause");
                        MainWindow.this.playButton.setEnabled(true);
                        MainWindow.this.stopButton.setEnabled(true);
                        break;
                    }
                    case PLAYBACK_PAUSED:
                    {
                        MainWindow.this.playButton.setText("Play");
                        MainWindow.this.playButton.setEnabled(true);
                        MainWindow.this.stopButton.setEnabled(true);
                        break;
                    }
                    case PLAYBACK_STOPPED:
                    case PLAYBACK_FINISHED:
                    {
                        MainWindow.this.playButton.setText("Play");
                        MainWindow.this.playButton.setEnabled(true);
                        MainWindow.this.stopButton.setEnabled(false);
                        MainWindow.this.timeLabel.setText("00:00");
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                // Repacked because the button text and the label width can change, and the window
                // cannot be resized by the user.
                MainWindow.this.pack();
            }
        });
    }

    /**
     * For example, 125 seconds gives 2 minutes and 5 seconds, shown as 02:05. Minutes above 99
     * widen the field rather than wrap.
     */
    private void updateProgress(Mp3Event event)
    {
        int time = event.getElapsedSeconds();
        int minutes = time / 60;
        int seconds = time - (minutes * 60);
        String value = String.format("%02d:%02d", minutes, seconds);
        this.timeLabel.setText(value);
    }
}
