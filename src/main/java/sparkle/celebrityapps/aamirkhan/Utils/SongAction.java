/*
 * The two actions a listener can be asked to take on a song: play or save.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

public enum SongAction {
    PLAY, SAVE
}
