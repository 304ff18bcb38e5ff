/*
 * Plain holder for one channel row, filled through its setters and read back through its getters;
 * nothing is validated or derived. String fields stay null until set, and live, a primitive, stays
 * false, so a row built without setLive counts as not live.
 */
package com.solvivan.model;

/**
 * A channel row: its id, name, thumbnail, stream URL, user agent and player, and whether it is
 * live.
 */
public class Favourite {

    private String id;
    private String url;
    private String name;
    private String thumbnail;
    private String userAgent;
    /**
     * The player is kept as a name string; this class maps it to no app.
     */
    private String player;
    private boolean live;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
