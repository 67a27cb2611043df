// Stand-in for the old JDK's sun.audio.AudioPlayer: plays raw 8 kHz 8-bit mono u-law streams through javax.sound.
package sun.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer {
  public static final AudioPlayer player = new AudioPlayer();

  /** Plays the stream on a thread of its own until it returns -1. */
  public void start(InputStream in) {
    Thread t = new Thread(() -> play(in), "AudioPlayer");
    t.setDaemon(true);
    t.start();
  }

  private static void play(InputStream in) {
    AudioFormat ulaw = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);
    SourceDataLine line;
    AudioInputStream pcm;
    try {
      pcm = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, new AudioInputStream(in, ulaw, AudioSystem.NOT_SPECIFIED));
      line = AudioSystem.getSourceDataLine(pcm.getFormat());
      line.open(pcm.getFormat(), 1600); // 100 ms: the stream is read about as fast as it sounds
    } catch (Exception e) {
      pace(in);
      return;
    }
    try {
      line.start();
      byte[] b = new byte[800];
      for (int n; (n = pcm.read(b, 0, b.length)) != -1; )
        line.write(b, 0, n);
      line.drain();
    } catch (Exception e) {
      e.printStackTrace();
    }
    line.close();
  }

  /** No sound device: the stream is still read at 8000 bytes per second. */
  private static void pace(InputStream in) {
    byte[] b = new byte[800];
    long due = System.currentTimeMillis();
    try {
      for (int n; (n = in.read(b, 0, b.length)) != -1; ) {
        long now = System.currentTimeMillis();
        due = Math.max(due, now) + n / 8;
        Thread.sleep(due - now);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
