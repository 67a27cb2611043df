// Stand-in for the collaboration client's local facts: whether this machine can play sound.
package webwisdom.tango.structures;

import javax.sound.sampled.AudioSystem;

public class LocalBase {
  public static boolean isAudioAvailable() {
    return AudioSystem.getMixerInfo().length > 0;
  }
}
