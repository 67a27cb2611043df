/*
 * Runs the audio applet end to end. Several simulated users share one session, and the master's
 * address, play, stop and rewind reach the followers, while a late joiner picks up the address and
 * the playing state. The decoders are checked by counting the zero crossings of their u-law
 * output. The stream's end-of-stream wake-up and the error paths for a missing site map, a missing
 * file and an unknown format are checked too.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Control;
import host.Gui;
import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.Message;

class AudioTest {
  @AfterEach
  void close() {
    // Runs after every test, so the windows and sessions one test opens do not reach into the
    // next.
    Control.closeAll();
  }

  /** A double click on a row of the navigator's page. */
  static void pick(int row) {
    Frame navigator = Gui.shownWindow(Frame.class, "File Open");
    Gui.await("the site map", () -> Gui.shows(navigator, "Loaded."));
    Canvas page = Gui.find(navigator, Canvas.class, c -> true);
    // The y position uses the same row height as Page.lineHeight (font height, at least 18), plus
    // 5 to land inside the row. With 18-pixel rows, row 2 gives y = 41. A click count of 2 is a
    // double click, so a document row posts its URL. This assumes the page is scrolled to the top.
    Control.mouse(page, MouseEvent.MOUSE_PRESSED, 30, row * Math.max(page.getFontMetrics(page.getFont()).getHeight(), 18) + 5, 2, 0);
  }

  static TextField field(Applet p) {
    return Gui.find(p, TextField.class, t -> true);
  }

  /** The player's state (0 new, 1 ready, 2 playing, 3 stopped), its address and its enabled buttons' initials. */
  static String shows(Applet p) {
    // For example, "1 site/media/tone_ima.aud PB" is a ready player whose enabled buttons' labels
    // start with P and B.
    String s = Control.get(p, "state") + " " + field(p).getText() + " ";
    for (Component c : Gui.all(p))
      if (c instanceof Button && c.isEnabled())
        s += ((Button) c).getLabel().charAt(0);
    return s;
  }

  static void await(String shown, Applet... players) {
    for (Applet p : players)
      Gui.await(shown, () -> shows(p).equals(shown));
  }

  static Applet joins(Control c) {
    c.join();
    return Gui.applet(c.machine, "AudioApplet");
  }

  @Test
  void othersFollowTheMastersFilePlayStopRewindAndNewcomersTheAddressAndPlay() throws Exception {
    Control[] u = Control.users("alice", "bob", "carol");
    u[0].startApp("audio");
    Applet a = Gui.applet(u[0].machine, "AudioApplet");
    // The second user can only join once the first user's session has reached them.
    Gui.await("the session at bob", () -> u[1].sessions().size() == 1);
    Applet b = joins(u[1]);
    await("0 No URL ", b); // alice had no address yet
    // Keeps every message the master's applet receives; it is checked after the stop.
    Vector<Message> toA = Control.delivered(a);
    String ima = "site/media/tone_ima.aud";
    Gui.enter(field(a), ima);
    assertEquals("1 " + ima + " PB", shows(a));
    await("1 " + ima + " ", b);
    Gui.click(Gui.button(a, "Play"));
    assertEquals("2 " + ima + " SB", shows(a));
    await("2 " + ima + " ", b);
    // The follower's synchronizer time must move forward, which shows it is playing and not only
    // showing state 2.
    Gui.await("bob's clock running", () -> (Long) Control.call(Control.get(b, "synchro"), "getTime") > 0);

    // A user who joins during playback must arrive already in state 2 with the master's address.
    Applet c = joins(u[2]);
    await("2 " + ima + " ", c);
    Gui.click(Gui.button(a, "Stop"));
    await("3 " + ima + " ", b, c);
    // Of the master's messages that are not of type 30, only the third user's join may be there,
    // so play and stop send nothing back to the master.
    assertEquals(List.of(103), toA.stream().filter(m -> m.getType() != 30).map(m -> (int) ((AppEventMessage) m).getData()[0]).toList(),
        "from the others only carol's JOINED");

    u[1].session(0, 1, false);
    // After the hand-over, the new master gets Play, Rewind and Browse, and the old master has no
    // enabled buttons.
    u[1].tool("Become master");
    await("3 " + ima + " PRB", b);
    await("3 " + ima + " ", a);
    Gui.click(Gui.button(b, "Rewind"));
    await("1 " + ima + " ", a, c);
    Gui.click(Gui.button(b, "Browse >>"));
    // Row 2 of the site map is the GSM tone. The followers must take over its file URL and switch
    // to the GSM decoder.
    pick(2);
    String gsm = field(b).getText();
    assertTrue(gsm.startsWith("file:/") && gsm.endsWith("site/media/tone_gsm.aud"), gsm);
    await("1 " + gsm + " ", a, c);
    assertEquals("GSMDecoder", Control.get(c, "decoder").getClass().getName());
  }

  /** u-law to 16 bit linear (G.711). */
  static int linear(byte ulaw) {
    // Reverses linear2ulaw: complement the byte, rebuild the mantissa with the 0x84 bias, shift by
    // the exponent, then remove the bias. For 0xFF, u = 0 and t = 132, so the result is 0.
    int u = ~ulaw & 0xff, t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
    return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
  }

  /** Decodes a file the way the applet does and gives the tone's frequency. */
  static double tone(String file, Class<?> decoderType) throws Exception {
    AVSynchronizer clock = new AVSynchronizer();
    AudioIOStream stream = new AudioIOStream(clock);
    AudioProvider provider = new AudioProviderFactory().createProvider(stream, file);
    DecoderFactory factory = new DecoderFactory();
    AudioDecoder decoder;
    // Offers each decoder the factory gives to the provider until one accepts the file's header.
    do
      decoder = factory.getNextDecoder();
    while (!provider.setDecoder(decoder));
    assertInstanceOf(decoderType, decoder);
    assertTrue(provider.isDecoderOK());
    // Runs the provider in this thread, so the whole file is in the stream before readAllBytes.
    provider.run();
    byte[] b = stream.readAllBytes();
    // At 8 kHz with one byte a sample, bytes / 8 is milliseconds. The clock must agree within 5.
    assertEquals(b.length / 8, clock.getTime(), 5, "the clock counts the bytes read, not those asked for");
    int crossings = 0;
    // The first 800 samples (100 ms) are skipped.
    for (int i = 801; i < b.length; i++)
      if (linear(b[i]) >= 0 != linear(b[i - 1]) >= 0)
        crossings++;
    // A cycle crosses zero twice. For example, 880 crossings over (8801 - 801) / 8000 = 1 s give
    // 440 Hz.
    return crossings / 2.0 / ((b.length - 801) / 8000.0);
  }

  @Test
  void samplesDecodeToTheirTones() throws Exception {
    assertEquals(440, tone("site/media/tone_ima.aud", ADPCMdecoder.class), 5);
    assertEquals(880, tone("site/media/tone_gsm.aud", GSMDecoder.class), 9);

    // A network stream that gives one byte a read still hands the decoder its whole header.
    URL slow = new URL(null, "ftp://host/tone_gsm.aud", new URLStreamHandler() {
      protected URLConnection openConnection(URL u) {
        return new URLConnection(u) {
          public void connect() {}

          public InputStream getInputStream() throws IOException {
            return new FileInputStream("site/media/tone_gsm.aud") {
              public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
              }
            };
          }
        };
      }
    });
    assertTrue(new AudioProviderFactory().createProvider(new AudioIOStream(new AVSynchronizer()), slow).setDecoder(new GSMDecoder()));
  }

  @Test
  void theReaderSeesTheEndWhileOthersWaitForIt() throws Exception {
    // Two threads wait for the end of the stream before the reader waits for data.
    AudioIOStream stream = new AudioIOStream(new AVSynchronizer());
    Thread reader = new Thread(() -> assertDoesNotThrow(() -> stream.read()));
    // Each thread is started and awaited until it waits before the next one starts, which fixes
    // the order: two end-of-stream waiters, then the reader. Daemon threads do not hold the JVM if
    // one hangs.
    for (Thread t : List.of(new Thread(stream::waitForEOS), new Thread(stream::waitForEOS), reader)) {
      t.setDaemon(true);
      t.start();
      Gui.await("a thread waiting", () -> t.getState() == Thread.State.WAITING);
    }
    // Setting EOF must wake the reader too, not only the waiters.
    stream.setEOF();
    reader.join(5000);
    assertFalse(reader.isAlive(), "the reader got -1");
  }

  @Test
  void errorsShowTheirMessages() throws Exception {
    // A page whose configuration names no site map.
    Path dir = Files.createDirectories(Path.of("audio/target/nomap"));
    // The configuration names no site map, so browsing must fail with a shown error.
    Files.writeString(dir.resolve("audio.cfg"), "defaultURL none\n");
    Files.writeString(dir.resolve("audio.html"), "<applet code=AudioApplet codebase=../classes/ width=320 height=70></applet>");
    Applet applet = Gui.applet(Gui.start(dir + "/audio.html", 1).get(0), "AudioApplet");
    assertDoesNotThrow(applet::destroy, "nothing loaded yet");

    Gui.click(Gui.button(applet, "Browse >>"));
    Frame navigator = Gui.shownWindow(Frame.class, "File Open");
    Gui.await("the site map's error", () -> Gui.shows(navigator, "NullPointerException"));
    Button close = Gui.button(navigator, "Close");
    Gui.onEdt(() -> {
      // A key press on Close must leave the navigator open; only the close box closes it.
      close.dispatchEvent(new KeyEvent(close, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'x'));
      return null;
    });
    assertTrue(navigator.isShowing(), "a key on Close does not close");
    Gui.closeBox(navigator);

    Gui.enter(field(applet), "site/media/none.aud");
    Dialog error = Gui.shownWindow(Dialog.class, "ERROR !!");
    assertTrue(Gui.shows(error, "Audio file site/media/none.aud not found."));
    Gui.closeBox(error);

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The unknown format is only printed, so standard output is captured and restored in finally.
    System.setOut(new PrintStream(printed, true));
    try {
      Gui.enter(field(applet), "site/audio.cfg");
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("UNKNOWN AUDIO FORMAT"));
    // No decoder accepts a configuration file's header, so Play stays disabled.
    assertFalse(Gui.button(applet, "Play").isEnabled());
  }
}
