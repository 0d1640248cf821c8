/*
 * Holds seven strings, set once by the constructor and read through getters. The id is stored but
 * has no getter, so outside code cannot read it back. Quantity, total and weight stay text, so
 * callers must parse them before any arithmetic.
 */
package info.brarorex.sweespo.Models;

/**
 * One product line of an order.
 */
public class OrderModel {
    private String id, title, prdct_img, qty, total, weight, unit;

    public OrderModel(String id, String title, String prdct_img, String qty, String total, String weight, String unit) {
        this.id = id;
        this.title = title;
        this.prdct_img = prdct_img;
        this.qty = qty;
        this.total = total;
        this.weight = weight;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getPrdct_img() {
        return prdct_img;
    }

    public String getQty() {
        return qty;
    }

    public String getTotal() {
        return total;
    }

    public String getWeight() {
        return weight;
    }

    public String getUnit() {
        return unit;
    }
}
