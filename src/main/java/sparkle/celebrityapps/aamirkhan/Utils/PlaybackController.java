package sparkle.celebrityapps.aamirkhan.Utils;

/**
 * The player controls that the music screens use; MediaPlayerService implements them.
 */
public interface PlaybackController {
    void play();

    void pause();

    void next();

    void previous();
}
