package info.brarorex.sweespo.Models;

/**
 * A product (new arrival or wishlist item) or a category shown in a grid: id, image, title and price.
 */
public class CategoryModel {
    /**
     * All four values are kept as the given text. Nothing is parsed, so formatting the price is
     * left to the view.
     */
    private String id, image, title, price;

    public CategoryModel(String id, String image, String title, String price) {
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
