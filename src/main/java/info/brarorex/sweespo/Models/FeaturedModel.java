/*
 * Carries four strings (id, image, title and price), fixed by the constructor and exposed only
 * through getters. Price stays text, so any arithmetic needs parsing by the caller.
 */
package info.brarorex.sweespo.Models;

/**
 * One featured product on the home page.
 */
public class FeaturedModel {
    private String id, image, title, price;

    public FeaturedModel(String id, String image, String title, String price) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.price = price;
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

    public String getPrice() {
        return price;
    }
}
