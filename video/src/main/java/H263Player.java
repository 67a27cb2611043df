import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.DirectColorModel;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import sun.audio.AudioPlayer;

/**
 * A class that provides the functionality of a H263Player. It is responsible
 * for managing the selection of the multimedia data and displaying the user
 * interface. After the file was selected this class starts several threads
 * which retrieve the data, decode the data, display it and play the audio.
 * The class implements the Player interface so that playback can be controlled
 * from outside.
 * 
 */

class H263Player extends Frame implements Player, ActionListener, WindowListener {
  /** Principal data bundle for the whole application. */
  static globals mainglobals;

  /**
   * The providers and the decoder run from construction on; the player thread is only created here
   * and started by the first Play.
   */
  private Thread audioProviderThread, videoProviderThread, decoderThread, playerThread;

  private H263Player ui; /* Observer object */
  private VideoPlayer player;
  private H263Decoder videoDecoder;
  private AudioDecoder audioDecoder;
  private AudioIOStream stream;
  private StreamController controller;
  private AudioProvider provider;
  private Synchronizer synchro;

  // 0-initializing
  // 1-initialized and ready to play
  // 2-playing
  // 3-stopped
  private int state = 0;
  private String videoName; /* file name of the video */
  private String audioName;
  private DecoderFactory factory;
  private VideoProviderFactory videoFactory;
  private AudioProviderFactory audioFactory;

  Tango tangoLink;

  // Button panel
  private Panel panelButtons;

  private Display panelDisplay;

  private Button buttonPlay;
  private Button buttonStop;
  private Button buttonRewind;
  /**
   * Set from the link at construction and by setMaster; the handlers ask tangoLink.isMaster()
   * instead of reading this field.
   */
  private boolean master;

  /**
   * The constructor starts the creation of the H263Player. It requires the
   * title of the frame, the width and the height of the video, the video and
   * audio sources and the Tango link.
   * 
   * @param item
   *          the title of the frame
   * @param width
   *          the width of the video (and the Display object)
   * @param height
   *          the height of the video (and the Display object)
   * @param video
   *          the name of the video source
   * @param audio
   *          the name of the audio source for the video
   * @param tangoObject
   *          the Tango link used for control
   */
  public H263Player(String item, int width, int height, String video, String audio, Tango tangoObject) {
    super(item);
    setLayout(new BorderLayout(0, 0));
    addNotify();

    setSize(width, height);
    // H263 display
    panelDisplay = new Display();
    add("Center", panelDisplay);

    // Button panel
    panelButtons = new Panel();
    panelButtons.setLayout(new GridLayout(1, 1, 0, 0));
    // Button Play
    buttonPlay = new Button("Play");
    buttonPlay.setActionCommand("play");
    buttonPlay.addActionListener(this);
    panelButtons.add(buttonPlay);
    // button Play is disabled if we are not master
    tangoLink = tangoObject;
    // Stop and Rewind are disabled below for everyone, so at start only a master's Play is
    // enabled.
    if (tangoObject.isMaster() == false) {
      buttonPlay.setEnabled(false);
      master = false;
    } else
      master = true;
    // Button Stop
    buttonStop = new Button("Stop");
    buttonStop.setActionCommand("stop");
    buttonStop.addActionListener(this);
    panelButtons.add(buttonStop);
    buttonStop.setEnabled(false);
    // Button Rewind
    buttonRewind = new Button("Rewind");
    buttonRewind.setActionCommand("rewind");
    buttonRewind.addActionListener(this);
    panelButtons.add(buttonRewind);
    buttonRewind.setEnabled(false);
    add("South", panelButtons);

    // windows listener to detect events on windows (like "CLOSE")
    addWindowListener(this);

    videoName = video;
    audioName = audio;

    // enter globals here
    mainglobals = new globals();
    mainglobals.initGlobals();
    // Pixel ints are read with red in bits 0-7, green in bits 8-15 and blue in bits 16-23, 24 bits
    // in all.
    globals.cmodel = new DirectColorModel(24, 0xff, 0xff00, 0xff0000);

    // One synchronizer is shared by the audio stream and the video player; the controller wrapping
    // the stream is what AudioPlayer plays.
    synchro = new AVSynchronizer();
    stream = new AudioIOStream(synchro);
    controller = new StreamController(stream);

    factory = new DecoderFactory();

    audioFactory = new AudioProviderFactory();
    // Audio is opened before video. Any failure here or in the video part below shows an error and
    // returns with state still 0, so no thread is started and Play, Stop and Rewind change
    // nothing.
    try {
      provider = audioFactory.createProvider(stream, audioName);
    } catch (UnknownHostException e) {
      showErrorWindow("Unknown host: " + e.getMessage());
      return;
    } catch (java.io.FileNotFoundException e) {
      showErrorWindow("Audio file " + audioName + " not found.");
      return;
    } catch (MalformedURLException e) {
      showErrorWindow("Cannot open audio. " + e.getMessage());
      return;
    } catch (IOException e) {
      showErrorWindow("Cannot open audio. " + e.getMessage());
      return;
    } catch (Exception e) {
      showErrorWindow("Cannot open audio. " + e.getMessage());
      return;
    }

    // Decoders are offered to the provider in factory order until one is accepted. A null from the
    // factory means none fit, and the constructor returns in state 0. Rewind calls factory.reset()
    // before running the same loop again.
    do {
      audioDecoder = factory.getNextDecoder();
      if (audioDecoder == null) {
        System.out.println("UNKNOWN AUDIO FORMAT");
        return;
      }
    } while (!provider.setDecoder(audioDecoder));
    // end of audio part
    // video part
    videoFactory = new VideoProviderFactory();
    try {
      // Rewind reopens the video with the same size argument.
      globals.provider = videoFactory.createProvider(videoName, 256 * 1024);
    } catch (UnknownHostException e) {
      showErrorWindow("Unknown host: " + e.getMessage());
      return;
    } catch (java.io.FileNotFoundException e) {
      showErrorWindow("Video file " + videoName + " not found.");
      return;
    } catch (MalformedURLException e) {
      showErrorWindow("Cannot open video. " + e.getMessage());
      return;
    } catch (IOException e) {
      showErrorWindow("Cannot open video. " + e.getMessage());
      return;
    } catch (Exception e) {
      showErrorWindow("Cannot open video. " + e.getMessage());
      return;
    }

    // Must be set before the decoder is created, since the decoder receives it.
    ui = this;
    player = new VideoPlayer(panelDisplay, 10.0, synchro);
    videoDecoder = new H263Decoder(player, ui);
    videoProviderThread = new Thread(globals.provider, "VideoProvider");
    decoderThread = new Thread(videoDecoder, "decoder");
    playerThread = new Thread(player, "player");
    audioProviderThread = new Thread(provider, "AudioProvider");
    videoProviderThread.start();
    decoderThread.start();
    audioProviderThread.start();
    // State 1 is reached only when both sources opened and a decoder was accepted.
    state = 1;
  }

  /**
   * Sets the visibility of the video display frame.
   * 
   * @param b
   *          the status for the visibility.
   */
  public synchronized void setVisible(boolean b) {
    if (b) {
      // Each time the frame is shown it is moved to 50, 50.
      setLocation(50, 50);
      super.setVisible(true);
    } else
      super.setVisible(false);
  }

  /**
   * Starts or resumes playback.
   */
  synchronized void buttonPlayClicked() {
    // The link is told about every request, even when the current state ignores it.
    tangoLink.Play();

    // State ready to play
    if (state == 1) {
      // check for audio
      if (tangoLink.isAudioAvailable() == false) {
        System.out.println("Audio not available.");
        showErrorWindow("Audio device not available.");
        return;
      } // end of check audio
      else {
        // Audio playback starts before the video player thread. playerThread is started only here,
        // from state 1; a Thread can be started only once, so Rewind builds new Thread objects and
        // returns to state 1 rather than resuming.
        AudioPlayer.player.start(controller);
        playerThread.start();

        // Buttons change only while the link is master; for other players they stay disabled.
        if (tangoLink.isMaster() == true) {
          buttonPlay.setEnabled(false);
          buttonStop.setEnabled(true);
          buttonRewind.setEnabled(false);
        }
        state = 2;
        System.out.println("Player: PLAYING");
      }
    }

    // State stopped
    if (state == 3) {

      // Resume from stop: the controller is reopened and the synchronizer resynced; the running
      // player thread is not restarted.
      controller.open();
      synchro.resync();
      if (tangoLink.isMaster() == true) {
        buttonPlay.setEnabled(false);
        buttonStop.setEnabled(true);
        buttonRewind.setEnabled(false);
      }
      state = 2;
      System.out.println("Player: PLAYING");
    }
  }

  /**
   * Stops playback.
   */
  synchronized void buttonStopClicked() {
    tangoLink.Stop();

    if (state == 2) {
      // Only the audio controller is shut; nothing here signals the video threads.
      controller.shut();
      if (tangoLink.isMaster() == true) {
        buttonPlay.setEnabled(true);
        buttonStop.setEnabled(false);
        buttonRewind.setEnabled(true);
      }
      state = 3; // stopped
      System.out.println("Player: STOPPED");
    }
  }

  /**
   * Shuts down the current decoders, providers and threads and creates new
   * ones, so that playback starts again from the beginning.
   */
  synchronized void buttonRewindClicked() {
    tangoLink.Rewind();

    // Rewind acts only when stopped.
    if (state == 3) {
      // Old objects are shut down before their replacements are made. The new stream and
      // controller must exist before the audio provider is created, because createProvider takes
      // the stream. Until both sources are open again the state is initializing, so that after a
      // failed reopen Play, Stop and Rewind change nothing.
      state = 0;
      buttonPlay.setEnabled(false);
      buttonRewind.setEnabled(false);
      controller.eof();
      synchro.reset();
      videoDecoder.shutdown();
      player.shutdown();
      player = new VideoPlayer(panelDisplay, 10.0, synchro);
      videoDecoder = new H263Decoder(player, ui);
      stream.shutdown();
      stream = new AudioIOStream(synchro);
      controller = new StreamController(stream);
      globals.provider.shutdown();
      globals.provider.close();
      provider.shutdown();
      provider.close();

      // Makes getNextDecoder start again from the first decoder.
      factory.reset();
      try {
        // On an open failure the method returns with state 0.
        globals.provider = videoFactory.createProvider(videoName, 256 * 1024);
      } catch (UnknownHostException e) {
        showErrorWindow("Unknown host: " + e.getMessage());
        return;
      } catch (java.io.FileNotFoundException e) {
        showErrorWindow("Video file " + videoName + " not found.");
        return;
      } catch (MalformedURLException e) {
        showErrorWindow("Cannot open video. " + e.getMessage());
        return;
      } catch (IOException e) {
        showErrorWindow("Cannot open video. " + e.getMessage());
        return;
      } catch (Exception e) {
        showErrorWindow("Cannot open video. " + e.getMessage());
        return;
      }

      try {
        provider = audioFactory.createProvider(stream, audioName);
      } catch (UnknownHostException e) {
        showErrorWindow("Unknown host: " + e.getMessage());
        return;
      } catch (java.io.FileNotFoundException e) {
        showErrorWindow("Audio file " + audioName + " not found.");
        return;
      } catch (MalformedURLException e) {
        showErrorWindow("Cannot open audio. " + e.getMessage());
        return;
      } catch (IOException e) {
        showErrorWindow("Cannot open audio. " + e.getMessage());
        return;
      } catch (Exception e) {
        showErrorWindow("Cannot open audio. " + e.getMessage());
        return;
      }

      do {
        audioDecoder = factory.getNextDecoder();
        if (audioDecoder == null) {
          System.out.println("UNKNOWN AUDIO FORMAT");
          return;
        }
      } while (!provider.setDecoder(audioDecoder));
      // end of audio part

      // re-create threads
      videoProviderThread = new Thread(globals.provider, "provider");
      decoderThread = new Thread(videoDecoder, "decoder");
      playerThread = new Thread(player, "player");
      // start the new threads
      videoProviderThread.start();
      decoderThread.start();
      audioProviderThread = new Thread(provider, "AudioProvider");
      audioProviderThread.start();

      // state after rewind
      if (tangoLink.isMaster() == true) {
        buttonPlay.setEnabled(true);
        buttonStop.setEnabled(false);
        buttonRewind.setEnabled(false);
      }
      state = 1; // ready to play
      System.out.println("Player: READY");
    }
  }

  /**
   * Adds 6 to the width and 70 to the height: 176 x 144 becomes 182 x 214.
   */
  public void setSize(int width, int height) {
    super.setSize(width + 6, height + 70);
    validate();
  }

  /**
   * Does nothing; the video is painted by the Display panel.
   * 
   * @param g
   *          the Graphics context.
   */
  public void paint(Graphics g) {
  }

  /**
   * Stops all threads and closes all streams. After that the frame is set to
   * invisible and disposed.
   */
  public void exit() {
    // Each field is checked because the constructor can return early after an open failure,
    // leaving later fields null.
    if (controller != null)
      controller.eof();
    if (videoDecoder != null)
      videoDecoder.shutdown();
    if (player != null)
      player.shutdown();
    if (synchro != null)
      synchro.shutdown();
    if (globals.provider != null)
      globals.provider.shutdown();
    if (provider != null)
      provider.shutdown();
    if (stream != null)
      stream.shutdown();
    // Closed as rewind closes them; this also closes a source the constructor opened before it gave
    // up.
    if (globals.provider != null)
      globals.provider.close();
    if (provider != null)
      provider.close();

    setVisible(false);
    dispose();
  }

  /**
   * This function implements the Play function of the Player interface.
   */
  public int Play() {
    buttonPlayClicked();
    return Tango.OK;
  }

  /**
   * This function implements the Stop function of the Player interface.
   */
  public int Stop() {
    buttonStopClicked();
    return Tango.OK;
  }

  /**
   * This function implements the Rewind function of the Player interface.
   */
  public int Rewind() {
    buttonRewindClicked();
    return Tango.OK;
  }

  /**
   * This function implements the Seek function of the Player interface.
   */
  public int Seek(long pos) {
    // pos is ignored; nothing moves and OK is always returned.
    return Tango.OK;
  }

  /**
   * This function returns the current player state.
   * 
   * @return the state of the player.
   */
  public int queryStatus() {
    // Returns one of the codes 0 to 3 listed at the state field, not a Tango constant.
    return state;
  }

  /**
   * Returns true if this player is master.
   */

  public boolean isMaster() {
    return master;
  }

  /**
   * Sets to master or not, enables or disables the buttons.
   */
  public void setMaster(boolean master) {
    this.master = master;
    // Reapplies the same button pattern that the handlers set for each state.
    if (master == true) {
      switch (state) {
        case 0: // initializing
          buttonPlay.setEnabled(false);
          buttonStop.setEnabled(false);
          buttonRewind.setEnabled(false);
          break;
        case 1: // initialized and ready to play
          buttonPlay.setEnabled(true);
          buttonStop.setEnabled(false);
          buttonRewind.setEnabled(false);
          break;
        case 2: // playing
          buttonPlay.setEnabled(false);
          buttonStop.setEnabled(true);
          buttonRewind.setEnabled(false);
          break;
        case 3: // stopped
          buttonPlay.setEnabled(true);
          buttonStop.setEnabled(false);
          buttonRewind.setEnabled(true);
          break;
        default:
          System.err.println("H263Player.setMaster() INVALID PLAYER STATE");
          break;
      }
    } else { // not master
      buttonPlay.setEnabled(false);
      buttonStop.setEnabled(false);
      buttonRewind.setEnabled(false);
    }
  }

  /**
   * Reacts upon actions like buttons pressed.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void actionPerformed(ActionEvent evt) {
    String arg = evt.getActionCommand();
    // These strings match the action commands set on the buttons in the constructor.
    if (arg.equals("play")) {
      buttonPlayClicked();
      return;
    }
    if (arg.equals("stop")) {
      buttonStopClicked();
      return;
    }
    if (arg.equals("rewind")) {
      buttonRewindClicked();
      return;
    }
  }

  /**
   * Ignored method. Used by the WindowListener Interface.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void windowActivated(WindowEvent evt) {
  }

  /**
   * Ignored method. Used by the WindowListener Interface.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void windowClosed(WindowEvent evt) {
  }

  /**
   * Handles window close action.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void windowClosing(WindowEvent evt) {
    exit();
  }

  /**
   * Ignored method. Used by the WindowListener Interface.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void windowDeactivated(WindowEvent evt) {
  }

  /**
   * Ignored method. Used by the WindowListener Interface.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void windowDeiconified(WindowEvent evt) {
  }

  /**
   * Ignored method. Used by the WindowListener Interface.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void windowIconified(WindowEvent evt) {
  }

  /**
   * Ignored method. Used by the WindowListener Interface.
   * 
   * @param evt
   *          the event which triggered this method call.
   */
  public void windowOpened(WindowEvent evt) {
  }

  /**
   * Each call opens a new error window owned by this frame.
   */
  public void showErrorWindow(String error) {
    ErrorWindow errorWindow = new ErrorWindow(this, error);
    errorWindow.setVisible(true);
  }

}
