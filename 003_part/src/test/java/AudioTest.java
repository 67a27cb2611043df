import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Gui;

class AudioTest {
  @AfterEach
  void close() {
    Gui.closeAll();
  }

  static Applet audioPage(String page) throws Exception {
    return Gui.applet(Gui.start(page, 1).get(0), "AudioApplet");
  }

  static <T extends Window> T window(Class<T> type, String title) {
    return Gui.await(title, () -> {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()
            && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
          return type.cast(w);
      return null;
    });
  }

  static void awaitEnabled(Button b, boolean enabled) {
    Gui.await(b.getLabel() + (enabled ? " enabled" : " disabled"), () -> b.isEnabled() == enabled);
  }

  /** Two presses on a row of the navigator's page, as a double click. */
  static void doubleClick(Canvas page, int row) {
    Gui.onEdt(() -> {
      int y = row * Math.max(page.getFontMetrics(page.getFont()).getHeight(), 18) + 5;
      for (int n = 1; n <= 2; n++)
        page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 30, y, n, false));
      return null;
    });
  }

  @Test
  void samplePicksThroughTheNavigatorAndPlays() throws Exception {
    Applet applet = audioPage("site/audio.html");
    Gui.click(Gui.button(applet, "Browse >>"));
    Frame navigator = window(Frame.class, "File Open");
    Gui.await("the site map", () -> Gui.shows(navigator, "Loaded."));
    doubleClick(Gui.find(navigator, Canvas.class, c -> true), 2);

    TextField field = Gui.find(applet, TextField.class, t -> true);
    assertTrue(field.getText().startsWith("file:") && field.getText().endsWith("site/media/tone_gsm.aud"));
    Button play = Gui.button(applet, "Play"), stop = Gui.button(applet, "Stop"), rewind = Gui.button(applet, "Rewind");
    awaitEnabled(play, true);
    Gui.click(play);
    awaitEnabled(stop, true);
    Gui.click(stop);
    awaitEnabled(rewind, true);
    Gui.click(rewind);
    awaitEnabled(play, true);
    assertFalse(stop.isEnabled() || rewind.isEnabled());
  }

  /** u-law to 16 bit linear (G.711). */
  static int linear(byte ulaw) {
    int u = ~ulaw & 0xff, t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
    return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
  }

  /** Decodes a file the way the applet does and gives the tone's frequency. */
  static double tone(String file, Class<?> decoderType) throws Exception {
    AudioIOStream stream = new AudioIOStream(new AVSynchronizer());
    AudioProvider provider = new AudioProviderFactory().createProvider(stream, file);
    DecoderFactory factory = new DecoderFactory();
    AudioDecoder decoder;
    do
      decoder = factory.getNextDecoder();
    while (!provider.setDecoder(decoder));
    assertInstanceOf(decoderType, decoder);
    assertTrue(provider.isDecoderOK());
    provider.run();
    byte[] b = stream.readAllBytes();
    int crossings = 0;
    for (int i = 801; i < b.length; i++)
      if (linear(b[i]) >= 0 != linear(b[i - 1]) >= 0)
        crossings++;
    return crossings / 2.0 / ((b.length - 801) / 8000.0);
  }

  @Test
  void samplesDecodeToTheirTones() throws Exception {
    assertEquals(440, tone("site/media/tone_ima.aud", ADPCMdecoder.class), 5);
    assertEquals(880, tone("site/media/tone_gsm.aud", GSMDecoder.class), 9);

    // A file with neither header: every decoder refuses it.
    AudioProvider provider = new AudioProviderFactory().createProvider(new AudioIOStream(new AVSynchronizer()), "site/audio.cfg");
    DecoderFactory factory = new DecoderFactory();
    assertFalse(provider.setDecoder(factory.getNextDecoder()) || provider.setDecoder(factory.getNextDecoder()));
    assertNull(factory.getNextDecoder());
  }

  @Test
  void errorsShowTheirMessages() throws Exception {
    // A page whose configuration names no site map.
    Path dir = Files.createDirectories(Path.of("003_part/target/nomap"));
    Files.writeString(dir.resolve("audio.cfg"), "defaultURL none\n");
    Files.writeString(dir.resolve("audio.html"), "<applet code=AudioApplet codebase=../classes/ width=320 height=70></applet>");
    Applet applet = audioPage(dir + "/audio.html");
    assertDoesNotThrow(applet::destroy, "nothing loaded yet");

    Gui.click(Gui.button(applet, "Browse >>"));
    Frame navigator = window(Frame.class, "File Open");
    Gui.await("the site map's error", () -> Gui.shows(navigator, "NullPointerException"));
    Gui.closeBox(navigator);

    TextField field = Gui.find(applet, TextField.class, t -> true);
    Gui.enter(field, "site/media/none.aud");
    Dialog error = window(Dialog.class, "ERROR !!");
    assertTrue(Gui.shows(error, "Audio file site/media/none.aud not found."));
    Gui.closeBox(error);

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Gui.enter(field, "site/audio.cfg");
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("UNKNOWN AUDIO FORMAT"));
    assertFalse(Gui.button(applet, "Play").isEnabled());
  }
}
