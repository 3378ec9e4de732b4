/*
 * Reads the favorites file afresh on every createFavoritesDataClient call and wraps the parsed
 * folders in a client; nothing here writes the file. The singleton needs init before any client is
 * made.
 */
package com.mm.dss.favorites.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's favorites folders, kept in the app's files as favorites.json:
 * [{"name": folder, "channels": [{"id": channel id, "name": channel name}]}].
 */
public class FavoritesDataService {
    private static final FavoritesDataService instance = new FavoritesDataService();
    /**
     * Null until init, and createFavoritesDataClient throws NullPointerException before then.
     */
    private File file;

    public static FavoritesDataService getInstance() {
        return instance;
    }

    public void init(Context context) {
        file = new File(context.getFilesDir(), "favorites.json");
    }

    public FavoritesDataClient createFavoritesDataClient() {
        List<FavoritesFolder> folders = new ArrayList<FavoritesFolder>();
        // No file yet means no folders, not an error.
        if (file.exists()) {
            try {
                // Files and Path come from java.nio.file, which Android offers only from API level
                // 26.
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    FavoritesFolder folder = new FavoritesFolder(array.getJSONObject(i).getString("name"));
                    JSONArray channels = array.getJSONObject(i).getJSONArray("channels");
                    for (int j = 0; j < channels.length(); j++) {
                        JSONObject channel = channels.getJSONObject(j);
                        folder.getChannels().add(new FavoritesChannel(channel.getString("id"), channel.getString("name")));
                    }
                    folders.add(folder);
                }
            } catch (Exception e) {
                // Any failure, whether in reading, decoding or a missing "name", "channels" or
                // "id" key, drops every folder parsed so far, so the client gets all folders or
                // none.
                folders.clear();
            }
        }
        return new FavoritesDataClient(folders);
    }

    public static class FavoritesDataClient {
        private final List<FavoritesFolder> folders;

        FavoritesDataClient(List<FavoritesFolder> folders) {
            this.folders = folders;
        }

        public List<FavoritesFolder> getFolders() {
            // Returns the list itself, so callers' changes show in this client but are not saved.
            return folders;
        }
    }
}
