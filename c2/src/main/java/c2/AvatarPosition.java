package c2;

/**
 * Position, depth and size of an avatar, in the avatar's own units.
 */
public class AvatarPosition {
  public double x, y, z, w, h;

  public AvatarPosition() {
  }

  public AvatarPosition(Avatar av) {
    x = av.x;
    y = av.y;
    z = av.z;
    w = av.w;
    h = av.h;
  }
}
