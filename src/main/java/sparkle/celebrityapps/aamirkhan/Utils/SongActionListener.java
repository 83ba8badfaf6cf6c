/*
 * Callback that hands a listener one song together with the SongAction requested for it.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

import sparkle.celebrityapps.aamirkhan.Models.Songs;

public interface SongActionListener {
    void onAction(Songs songs, SongAction action);

}
