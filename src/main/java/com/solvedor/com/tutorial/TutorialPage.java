/*
 * Serializable model of one tutorial page, filled by Gson from the JSON keys named in the
 * annotations. The title and description are passed through LocalizedStringDao.getMessage before
 * display. Of the two image URLs, the service and the view model each pick one based on device
 * width.
 */
package com.solvedor.com.tutorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TutorialPage implements Serializable {

    @SerializedName("id")
    private int id;
    /**
     * Passed to LocalizedStringDao.getMessage to get the displayed text, rather than shown
     * directly.
     */
    @SerializedName("tutorial_description")
    private String description;
    @SerializedName("tutorial_title")
    private String title;
    @SerializedName("image_medium")
    private String imageMediumUrl;
    @SerializedName("image_high")
    private String imageHighUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageMediumUrl() {
        return imageMediumUrl;
    }

    public void setImageMediumUrl(String imageMediumUrl) {
        this.imageMediumUrl = imageMediumUrl;
    }

    public String getImageHighUrl() {
        return imageHighUrl;
    }

    public void setImageHighUrl(String imageHighUrl) {
        this.imageHighUrl = imageHighUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
