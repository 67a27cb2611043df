import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Gui;
import webwisdom.tango.TDataListener;

class VideoTest {
  @AfterEach
  void close() {
    Gui.closeAll();
  }

  static Applet videoPage() throws Exception {
    return Gui.applet(Gui.start("site/video.html", 1).get(0), "H263Applet");
  }

  static TextField field(Applet applet) {
    return Gui.await("the URL field", () -> Gui.find(applet, TextField.class, t -> true));
  }

  /** A window showing, of that type, whose title is title. */
  static <T extends Window> T window(Class<T> type, String title) {
    return Gui.await(title, () -> {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()
            && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
          return type.cast(w);
      return null;
    });
  }

  /** The frames decoded so far by the decoder of the applet's machine. */
  static int decoded(Applet applet) {
    try {
      Field f = applet.getClass().getClassLoader().loadClass("globals").getDeclaredField("times");
      f.setAccessible(true);
      return f.getInt(null);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** The pixels the player's display shows. */
  static int[] shown(Frame player) {
    return Gui.onEdt(() -> {
      BufferedImage img = new BufferedImage(176, 144, BufferedImage.TYPE_INT_RGB);
      Gui.find(player, Canvas.class, c -> true).paint(img.getGraphics());
      return img.getRGB(0, 0, 176, 144, null, 0, 176);
    });
  }

  @Test
  void clipPlaysPacedByTheAudioClock() throws Exception {
    Applet applet = videoPage();
    Gui.enter(field(applet), "site/media/clip.263");
    Frame player = window(Frame.class, "H.263 Player");
    long start = System.currentTimeMillis();
    Gui.click(Gui.button(player, "Play"));
    Gui.await("10 frames", () -> decoded(applet) >= 10);
    int[] frame = shown(player);
    assertTrue(Arrays.stream(frame).distinct().count() > 8, "a test pattern is shown");

    // Stop shuts only the audio: with its clock the video stands still.
    Gui.click(Gui.button(player, "Stop"));
    int stopped = decoded(applet);
    Thread.sleep(800);
    assertTrue(decoded(applet) <= stopped + 1, "no frames while stopped");
    Gui.click(Gui.button(player, "Play"));
    Gui.await("all 20 frames", () -> decoded(applet) == 20);
    long took = System.currentTimeMillis() - start;
    assertTrue(took > 1600 + 800, took + " ms for 20 frames at 10 a second and the pause");
    assertFalse(Arrays.equals(frame, shown(player)), "the picture moved on");

    // Rewind, from stopped, plays the clip again from its start.
    Gui.click(Gui.button(player, "Stop"));
    Gui.click(Gui.button(player, "Rewind"));
    Gui.click(Gui.button(player, "Play"));
    Gui.await("the clip again", () -> decoded(applet) == 40);
  }

  @Test
  void missingFileShowsTheErrorAndEarlyCommandsAreIgnored() throws Exception {
    Applet applet = videoPage();
    // A command before any player exists.
    assertDoesNotThrow(() -> ((TDataListener) applet).receive(new byte[] {100}));

    TextField f = field(applet);
    // The error window is modal, so Enter is not waited for.
    EventQueue.invokeLater(() -> {
      f.setText("site/media/none.263");
      f.dispatchEvent(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, f.getText()));
    });
    Dialog error = window(Dialog.class, "ERROR !!");
    assertTrue(Gui.shows(error, "Audio file site/media/none.263.aud not found."));
    Gui.closeBox(error);
    Gui.await("the error window closed", () -> !error.isShowing());
  }

  @Test
  void versionRaisesTheCompileNumber() throws Exception {
    Path file = Files.createDirectories(Path.of("006_part/target")).resolve("Compile.java");
    Files.writeString(file, "class Compile {\n  String compile = \"0027\";\n}\n");
    Version.main(new String[] {file.toString()});
    assertEquals("class Compile {\nString compile = \"0028\";\n}\n", Files.readString(file));
  }
}
