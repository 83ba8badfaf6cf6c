/*
 * The two playback states a player can report: playing or paused.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

public enum PlayerState {
    PLAYING, PAUSED
}
