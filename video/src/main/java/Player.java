/**
 * The playback functions a player offers its controller.
 */
public interface Player {
  /* The play function */
  public int Play();

  /* The stop function */
  public int Stop();

  /* The rewind function */
  public int Rewind();

  /* The seek function */
  public int Seek(long pos);
}
