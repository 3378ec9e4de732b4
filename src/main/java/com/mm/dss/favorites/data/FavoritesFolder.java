/*
 * A named favorites folder whose channel list starts empty and is filled in place through
 * getChannels, as FavoritesDataService does while parsing.
 */
package com.mm.dss.favorites.data;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFolder {
    private final String name;
    private final List<FavoritesChannel> channels = new ArrayList<FavoritesChannel>();

    public FavoritesFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<FavoritesChannel> getChannels() {
        return channels;
    }
}
