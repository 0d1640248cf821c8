/*
 * Four strings fixed by the constructor and read through getters, with no setters. The description
 * is free text kept beside the title, and image holds whatever reference the caller passes.
 */
package info.brarorex.sweespo.Models;

/**
 * One testimonial on the home page.
 */
public class TestModel {
    private String id, image, title, description;

    public TestModel(String id, String image, String title, String description) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
