package com.solvivan.model;

/**
 * A video row. MovieActivity fills it as VideoAdapter reads it: logo holds the title, description
 * the thumbnail, name the video type and category the YouTube video id.
 */
public class Channel {

    private String id;
    private String logo;
    private String description;
    private String name;
    private String url;
    private String category;

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
