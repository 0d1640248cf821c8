/*
 * ReviewOrderActivity builds one of these from each entry of the reviewOrder response, one
 * argument per JSON field, with the image already joined to the base URL. All eight values are
 * strings read through getters and never changed after construction. The cod field holds the
 * line's own flag as sent; the screen-wide cash-on-delivery decision is made in
 * ReviewOrderActivity, not here.
 */
package info.brarorex.sweespo.Models;

/**
 * One cart line as the review-order screen lists it, with delivery and cash-on-delivery flags for the chosen pincode.
 */
public class ReviewOrderModel {
    private String product_name, vendor_name, quantity, unit, offer_price, delivery_status, cod, image;

    public ReviewOrderModel(String product_name, String vendor_name, String quantity, String unit, String offer_price, String delivery_status, String cod, String image) {
        this.product_name = product_name;
        this.vendor_name = vendor_name;
        this.quantity = quantity;
        this.unit = unit;
        this.offer_price = offer_price;
        this.delivery_status = delivery_status;
        this.cod = cod;
        this.image = image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public String getCod() {
        return cod;
    }

    public String getImage() {
        return image;
    }
}
