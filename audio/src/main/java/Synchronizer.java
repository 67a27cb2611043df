/**
 * Synchronizer is the clock shared by an audio stream and the players that
 * follow it: the stream adds the time it has played, the players wait for
 * their due times.
 */
public abstract class Synchronizer {
    public abstract void reset();

    public abstract void resync();

    public abstract void addTime(long time);

    public abstract void waitTill(long time);

    public abstract void shutdown();
}
