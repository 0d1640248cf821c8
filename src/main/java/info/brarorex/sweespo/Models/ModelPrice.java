/*
 * Describes one price option of a product as strings: its id, price, unit, quantity, pack, offer
 * text and stock. These are set through the seven-argument constructor or the setters.
 */
package info.brarorex.sweespo.Models;

public class ModelPrice {
    private String price_id, pro_price, pro_unit, pro_qty, pro_pack, pro_offr;

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Package-private, unlike the other fields, so code in the same package can read it without
     * the getter.
     */
    String stock;

    /**
     * Stores only price_id. The int argument is not kept, and stock stays null.
     */
    public ModelPrice(String price_id,  int stock) {
        this.price_id = price_id;
    }

    /**
     * Takes price_id first and stock last. The body assigns the fields in a different order, which
     * has no effect because each assignment is independent.
     */
    public ModelPrice(String price_id, String pro_price, String pro_unit, String pro_qty, String pro_pack, String pro_offr, String stock) {
        this.pro_price = pro_price;
        this.pro_qty = pro_qty;
        this.pro_unit = pro_unit;
        this.price_id = price_id;
        this.pro_pack = pro_pack;
        this.pro_offr = pro_offr;
        this.stock = stock;
    }

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public String getPro_price() {
        return pro_price;
    }

    public void setPro_price(String pro_price) {
        this.pro_price = pro_price;
    }

    public String getPro_qty() {
        return pro_qty;
    }

    public void setPro_qty(String pro_qty) {
        this.pro_qty = pro_qty;
    }

    public String getPro_unit() {
        return pro_unit;
    }

    public void setPro_unit(String pro_unit) {
        this.pro_unit = pro_unit;
    }

    public String getPro_pack() {
        return pro_pack;
    }

    public void setPro_pack(String pro_pack) {
        this.pro_pack = pro_pack;
    }

    public String getPro_offr() {
        return pro_offr;
    }

    public void setPro_offr(String pro_offr) {
        this.pro_offr = pro_offr;
    }
}
