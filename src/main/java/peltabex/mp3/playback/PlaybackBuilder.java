/*
 * Builds a Playback for one file through chained setters: from() supplies the file and set() the
 * dispatcher, and both return the builder so calls can be strung together. build() reads the file
 * field, so from() must come first. It turns the file's stream into signed 16-bit PCM at the
 * file's own rate and channel count, gets a line for that PCM format, and hands the stream, line,
 * format and dispatcher on to a new Playback.
 */
package peltabex.mp3.playback;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import peltabex.event.EventDispatcher;
import peltabex.mp3.Mp3Event;

/**
 * Builds a <code>Playback</code> for a file: decodes it to 16-bit PCM and
 * gets a line for that format. The line is opened by the playback itself.
 */
public class PlaybackBuilder
{
    private File file;
    private EventDispatcher<Mp3Event> dispatcher;

    public PlaybackBuilder from(File file)
    {
        this.file = file;
        return this;
    }

    public PlaybackBuilder set(EventDispatcher<Mp3Event> dispatcher)
    {
        this.dispatcher = dispatcher;
        return this;
    }

    public Playback build()
        throws UnsupportedAudioFileException, IOException, LineUnavailableException
    {
        AudioInputStream mp3Stream = AudioSystem.getAudioInputStream(this.file);
        AudioFormat mp3Format = mp3Stream.getFormat();
        // Each 16-bit sample takes two bytes, so the frame size is channels * 2 (stereo gives
        // 4-byte frames). The frame rate equals the sample rate because one PCM frame holds one
        // sample per channel, and the final false asks for little-endian byte order.
        AudioFormat pcmFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
            mp3Format.getSampleRate(), 16, mp3Format.getChannels(),
            mp3Format.getChannels() * 2, mp3Format.getSampleRate(), false);
        // The target format has to differ only in encoding and sample size, so AudioSystem can
        // find a decoder from the file's encoding to PCM.
        AudioInputStream pcmStream = AudioSystem.getAudioInputStream(pcmFormat, mp3Stream);
        // The line is asked for with the converted PCM format, so the bytes read from pcmStream
        // can be written to it as they are.
        SourceDataLine line = AudioSystem.getSourceDataLine(pcmFormat);
        return new Playback(new Audio(pcmStream, line, pcmFormat), this.dispatcher);
    }
}
