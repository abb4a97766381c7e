/*
 * Bundles the decoded stream and output line that a Playback reads from and writes to. It also
 * holds the byte rate that turns a count of bytes written into elapsed seconds.
 */
package peltabex.mp3.playback;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.SourceDataLine;

class Audio
{
    public final AudioInputStream stream;
    public final SourceDataLine line;
    public final int bytesPerSecond;

    public Audio(AudioInputStream audioStream, SourceDataLine dataLine,
        AudioFormat audioFormat)
    {
        this.stream = audioStream;
        this.line = dataLine;
        this.bytesPerSecond = getBytesPerSecond(audioFormat);
    }

    /**
     * For example, 44100 frames per second with 4-byte stereo 16-bit frames gives 176400 bytes per
     * second. A fractional product is truncated by the int cast.
     */
    private int getBytesPerSecond(AudioFormat audioFormat)
    {
        // How many frames represent 1 second
        float framesPerSecond = audioFormat.getFrameRate();
        // How many bytes are used to represent 1 frame, all channels included
        int bytesPerFrame = audioFormat.getFrameSize();
        return (int) (framesPerSecond * bytesPerFrame);
    }
}
