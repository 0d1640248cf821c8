/*
 * Carries one cart line as strings: cart and product ids, name, price, quantities, unit, image, a
 * total and stock info. The eleven-argument constructor fills most of these fields, and the
 * getters read them back. Nothing is computed here, so totals arrive as text already worked out by
 * the caller.
 */
package info.brarorex.sweespo.Models;

public class DataModel {
    /**
     * pro_saved is set only through setPro_saved, and the full constructor leaves it null.
     */
    private String pro_name, pro_price, pro_unit, pro_qty, pro_img, pro_total, pro_saved, prod_id, pro_quantity,cart_id;

    public String getStock_status() {
        return stock_status;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * These stock fields are package-private, so other classes in the same package can read them
     * directly as well as through the getters.
     */
    String stock;
    String stock_status;

    /**
     * Keeps only the product id. The int stock argument is not stored, so the stock field stays
     * null.
     */
    public DataModel(String prod_id, int stock) {
        this.prod_id = prod_id;
    }

    //Constructor to initialize values
    public DataModel(String cart_id,String prod_id, String pro_name, String pro_price, String pro_qty, String pro_img, String pro_total, String pro_quantity, String pro_unit,String stock,String stock_status) {
        // The parameters start with cart_id and then prod_id, unlike the field declaration order.
        // All eleven are strings, so the compiler cannot catch a swapped position.
        this.pro_img = pro_img;
        this.pro_name = pro_name;
        this.pro_price = pro_price;
        this.pro_qty = pro_qty;
        this.pro_total = pro_total;
        this.prod_id = prod_id;
        this.pro_quantity = pro_quantity;
        this.cart_id = cart_id;
        this.pro_unit = pro_unit;
        this.stock = stock;
        this.stock_status = stock_status;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    //Getter and Setter methods.
    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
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

    public String getPro_img() {
        return pro_img;
    }

    public void setPro_img(String pro_img) {
        this.pro_img = pro_img;
    }

    public String getPro_total() {
        return pro_total;
    }

    public void setPro_total(String pro_total) {
        this.pro_total = pro_total;
    }

    public String getPro_saved() {
        return pro_saved;
    }

    public void setPro_saved(String pro_saved) {
        this.pro_saved = pro_saved;
    }

    public String getPro_quantity() {
        return pro_quantity;
    }

    public void setPro_quantity(String pro_quantity) {
        this.pro_quantity = pro_quantity;
    }

    public String getPro_unit() {
        return pro_unit;
    }

    public void setPro_unit(String pro_unit) {
        this.pro_unit = pro_unit;
    }
}
