import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * As the name suggests, this class performs the actual drawing and image
 * display for the application. The distinction between drawing and decoding is
 * to enable the synchronization. The running method of the VideoPlayer is the
 * run method of a thread, which has to synchronize with the other threads,
 * i.e. has to draw the corresponding frames at their due time.
 * 
 */
public class VideoPlayer implements Runnable {
  /** Reference to the Display object. */
  private Display display;

  /** The current image which is displayed. */
  private Image currentImage;

  /** Width of the image. */
  private int imageWidth;

  /** Height of the image. */
  private int imageHeight;

  /** Buffer for the image. */
  private int[] imageBuffer;

  /** Used for determining where in the buffer the image is valid. */
  private int imageOffset;

  /** Length of one scan line in the buffer. */
  private int imageScan;

  /** Color model of the image. */
  private ColorModel imageColorModel;

  /** The image source for the images. */
  private MemoryImageSource imageSource;

  /** Flag describing of it end of stream is reached. */
  private boolean eof;

  /** Flag describing if the player is shutdowing. */
  private boolean shutdown;

  /** Flag describing if the current Image is ready to be drawn. */
  private boolean ready;

  /** The system time to define the real time differences. */
  private long startTime;

  /** Defines the next time for playing. */
  private double currentDueTime;

  /** Current rate the images are played. */
  private double frameRate;

  /** Synchronizer object for synchronizing the frames. */
  private Synchronizer synchro;

  /** Used for changing the Synchronizer. */
  private boolean changeSynchroFlag;

  /**
   * Constructor that requires the Display, the playing frame rate and the
   * Synchronizer.
   * 
   * @param d
   *          the Display object needed for painting.
   * @param f
   *          the frame rate for the current video.
   * @param s
   *          the synchronizer for the video and the audio.
   */
  public VideoPlayer(Display d, double f, Synchronizer s) {
    display = d;
    // The initial size comes from the display until initialize replaces it.
    Dimension size = display.size();
    imageWidth = size.width;
    imageHeight = size.height;
    imageSource = null;
    eof = false;
    shutdown = false;
    ready = false;
    frameRate = f;
    synchro = s;
    changeSynchroFlag = false;
  }

  /**
   * This call sets up the data needed for creating the image. After this method
   * is called, the VideoPlayer is ready for displaying.
   * 
   * @param width
   *          the width of the Image.
   * @param height
   *          the height of the Image.
   * @param cm
   *          the ColorModel of the image.
   * @param buff
   *          the buffer containing the information for the pixels.
   * @param offset
   *          the position where the current image is in the buffer.
   * @param scan
   *          the length of one scan line in the buffer.
   */
  public void initialize(int width, int height, ColorModel cm, int buff[], int offset, int scan) {
    imageWidth = width;
    imageHeight = height;
    imageColorModel = cm;
    imageBuffer = buff;
    imageOffset = offset;
    imageScan = scan;

    // The display takes the image size.
    display.setSize(width, height);
  }

  /**
   * This method sets the framerate to the parameter.
   * 
   * @param f
   *          the new frame rate to be played.
   */
  public void setFrameRate(double f) {
    // Zero is refused because run divides by frameRate.
    if (f == 0) {
      System.err.println("VideoPlayer: illegal frame rate. Ignored.");
      return;
    }
    frameRate = f;
  }

  /**
   * This method assigns a new Synchronizer to the player.
   * 
   * @param s
   *          the new Synchronizer.
   */
  public void setSynchronizer(Synchronizer s) {
    changeSynchroFlag = true;
    // The old synchronizer is shut down before the swap.
    synchro.shutdown();
    synchro = s;
  }

  /**
   * This method is called in order to notify the player that the end of the
   * stream is reached.
   */
  public synchronized void eof() {
    eof = true;
    // Wakes draw, which loops on this flag too.
    notifyAll();
  }

  /**
   * This method notifies the player that it should stop playing the images and
   * go to shutdown.
   */
  public void shutdown() {
    synchronized (this) {
      shutdown = true;
      // Wakes both draw and dataReady, which loop on this flag.
      notifyAll();
    }
  }

  /**
   * This is the running method of the player thread, i.e. it draws all the
   * frames depending on the frame rate and the synchronizer that is present and
   * returns when it is shut down or the stream has ended.
   */
  public void run() {
    // Due times advance by 1000 / frameRate before each draw, so a late draw does not shift later
    // ones. At 10.0, waitTill gets 300, then 400, 500.
    currentDueTime = 3000 / frameRate;
    // After eof the loop still runs while a frame is ready, so the last decoded frame is drawn;
    // shutdown ends it at once.
    while ((eof == false || ready == true) && shutdown == false) {
      // The cast truncates each wait, but the fraction stays in currentDueTime: at 30, waitTill
      // gets 100, 133, 166, 200 without drift.
      synchro.waitTill((long) currentDueTime);
      if (shutdown)
        break;
      currentDueTime += 1000 / frameRate;
      draw();
    }
    System.out.println("VideoPlayer: EOF");
  }

  /**
   * This method reacts upon new data which can be drawn. As soon as the data is
   * coming it enables the player to display it.
   */
  public synchronized void dataReady() {
    // One-frame handoff: the decoder side blocks until draw has taken the previous frame, because
    // the image is built over one shared buffer.
    while (ready == true && shutdown == false) {
      try {
        wait();
      } catch (Exception e) {
        System.err.println("VideoPlayer: exception in dataReady()");
        e.printStackTrace(System.err);
      }
    }
    ready = true;

    // The image source is built once, on the first frame, from the buffer set by initialize, so
    // initialize must come first. Later frames reuse it; the flush in draw makes the image rebuild
    // from the current buffer.
    if (imageSource == null) {
      imageSource =
          new MemoryImageSource(imageWidth, imageHeight, imageColorModel, imageBuffer, imageOffset,
              imageScan);
      currentImage = display.createImage(imageSource);
      display.draw(currentImage);
    }

    notifyAll();
  }

  /**
   * The actual drawing method; waits until a frame is ready, the stream has
   * ended or the player is shut down, and draws only a ready frame.
   */
  private synchronized void draw() {
    while (ready == false && shutdown == false && eof == false) {
      try {
        wait();
      } catch (Exception e) {
        System.err.println("VideoPlayer: exception in dataReady()");
        e.printStackTrace(System.err);
      }
    }
    if (ready == false)
      return;
    // lock the image source while flushing
    synchronized (imageSource) {
      currentImage.flush();
    }
    display.draw(currentImage);
    // Clearing ready and notifying releases a dataReady call that is waiting to hand over the next
    // frame.
    ready = false;
    notifyAll();
  }
}
