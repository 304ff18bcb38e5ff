/*
 * Plain holder for one video row. Every setter stores its argument unchanged, so a field stays
 * null until set, and nothing ties url, type and videoId together.
 */
package com.solvivan.model;

/**
 * A video row of the movies screen: its id, title, thumbnail, type, URL and YouTube video id.
 */
public class Channel {

    private String id;
    private String title;
    private String thumbnail;
    private String type;
    private String url;
    /**
     * Stored apart from url; NetworkUtils.extractVideoId can produce such an id from a YouTube
     * URL.
     */
    private String videoId;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
