/*
 * One saved channel in a favorites folder: the id and name read from a channel entry of
 * favorites.json.
 */
package com.mm.dss.favorites.data;

public class FavoritesChannel {
    private final String channelId;
    private final String name;

    public FavoritesChannel(String channelId, String name) {
        this.channelId = channelId;
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
