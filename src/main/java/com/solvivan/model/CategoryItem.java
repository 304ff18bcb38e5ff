/*
 * Plain holder that CategoryFragment fills from each reply entry's cid, category_name and
 * category_image; nothing is checked, and unset fields stay null.
 */
package com.solvivan.model;

/**
 * A category of the home grid: its id, name and image URL.
 */
public class CategoryItem {

    /**
     * Kept as a string, as read with getString.
     */
    private String id;
    private String categoryName;
    private String categoryImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
