package sparkle.celebrityapps.aamirkhan.Models;

import sparkle.celebrityapps.aamirkhan.Utils.MediaPlayerService;

/**
 * Holds the bound MediaPlayerService so that every screen reaches the same player.
 */
public class PlayerServiceComponents {
    /**
     * A single instance is created eagerly when the class loads.
     */
    private static final PlayerServiceComponents instance = new PlayerServiceComponents();
    /**
     * Null until setPlayer is called; clearing it needs setPlayer(null). No locking guards access
     * to it.
     */
    private MediaPlayerService player;

    public static PlayerServiceComponents getPlayerServiceComponents() {
        return instance;
    }

    public MediaPlayerService getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayerService player) {
        this.player = player;
    }
}
