/*
 * Persists a list of Songs as Gson JSON and a current index in one private SharedPreferences file,
 * and can wipe both. Every method reopens the preferences from the stored Context before reading
 * or writing, so the prefs field carries nothing between calls.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import sparkle.celebrityapps.aamirkhan.Models.Songs;

public class SongStorage {

    private SharedPreferences prefs;
    private Context context;
    private final String prefsName = " com.example.audioplayer.STORAGE";

    public SongStorage(Context context) {
        this.context = context;
    }

    public void saveSongs(ArrayList<Songs> songsArrayList) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();

        String json = gson.toJson(songsArrayList);

        editor.putString("audioArrayList", json);
        // apply writes in the background, while clear below uses commit, which blocks until the
        // write finishes.
        editor.apply();

    }

    public ArrayList<Songs> loadSongs() {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        Gson gson = new Gson();

        // With nothing saved this is null, and Gson turns a null string into a null result, so
        // callers get null rather than an empty list.
        String json = prefs.getString("audioArrayList", null);
        // The TypeToken keeps the generic element type, so Gson builds Songs objects instead of
        // generic maps.
        Type type = new TypeToken<ArrayList<Songs>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public void saveIndex(int index) {

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("audioIndex", index);
        editor.apply();

    }

    public int loadIndex() {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // -1 signals that no index has been saved yet.
        return prefs.getInt("audioIndex", -1);
    }

    public void clear() {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

}
