/*
 * Holds one product entry as plain strings for cart and listing screens, with no parsing,
 * validation or arithmetic on prices, quantities or offers. Each constructor fills a different
 * subset of fields and leaves the rest null until a setter runs. A reader must therefore know
 * which constructor built an instance before trusting a getter. Values that look numeric, such as
 * price, quantities and offer figures, stay as text, so any math belongs to the caller.
 */
package info.brarorex.sweespo.Models;

public class CartModel {
    private String id, mname, description;
    private String status;
    private String outletID;
    /**
     * There are two quantity fields. The thirteen- and six-argument constructors fill pqty, while
     * the five- and three-argument ones fill qty, and neither value is copied into the other.
     */
    private String title, price, qty, image, pqty, cart_id, unit, quick_rvw;
    private String unitprice;
    private String productMRP;

    private String off_price, off_perc, off_qty, off_unit;

    private String hotdeal, offer;
    private String recp;

    public String getProductMRP() {
        return productMRP;
    }

    public void setProductMRP(String productMRP) {
        this.productMRP = productMRP;
    }

    /**
     * Stores only the title. The int argument is accepted but not kept, so every other field,
     * including id and price, starts null.
     */
    public CartModel(String title,int index) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Fills the listing fields, the four offer fields, and the hotdeal and offer values. Fields it
     * does not name, such as qty, cart_id, outletID, status and productMRP, stay null.
     */
    public CartModel(String image, String title, String price, String pqty, String id, String unit, String quick_rvw, String off_price, String off_perc, String off_qty, String off_unit, String hotdeal, String offer) {
        this.image = image;
        this.title = title;
        this.price = price;
        this.pqty = pqty;
        this.id = id;
        this.unit = unit;
        this.quick_rvw = quick_rvw;
        this.off_price = off_price;
        this.off_perc = off_perc;
        this.off_qty = off_qty;
        this.off_unit = off_unit;
        this.hotdeal = hotdeal;
        this.offer = offer;
    }

    /**
     * The argument order differs from the four- and five-argument forms because pqty comes before
     * id here. Since every parameter is a String, a call with swapped positions still compiles.
     */
    public CartModel(String image, String title, String price, String pqty, String id, String unit) {
        this.image = image;
        this.title = title;
        this.price = price;
        this.pqty = pqty;
        this.id = id;
        this.unit = unit;
    }

    public String getPqty() {
        return pqty;
    }

    public void setPqty(String pqty) {
        this.pqty = pqty;
    }

    public String getRecp() {
        return recp;
    }

    public void setRecp(String recp) {
        this.recp = recp;
    }

    /**
     * Sets qty rather than pqty, so getPqty returns null for objects built this way.
     */
    public CartModel(String image, String title, String price, String id, String qty) {
        this.image = image;
        this.title = title;
        this.price = price;
        this.id = id;
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns the same field as getUnitPrice. Both read the value stored by setUnitprice, which no
     * constructor sets.
     */
    public String getUnitprice() {
        return unitprice;
    }

    public String getOutletID() {
        return outletID;
    }

    public void setOutletID(String outletID) {
        this.outletID = outletID;
    }

    public String getQuick_rvw() {
        return quick_rvw;
    }

    public void setQuick_rvw(String quick_rvw) {
        this.quick_rvw = quick_rvw;
    }

    public CartModel(String image, String title, String price, String id) {
        this.image = image;
        this.title = title;
        this.price = price;
        this.id = id;
    }

    public String getHotdeal() {
        return hotdeal;
    }

    public void setHotdeal(String hotdeal) {
        this.hotdeal = hotdeal;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    /**
     * Takes quantity first, then price and id. Image and title stay null, so display code that
     * reads them gets null.
     */
    public CartModel(String qty, String price, String id) {
        this.qty = qty;
        this.price = price;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the value set by the three- or five-argument constructor or by setQty, independent
     * of getPqty.
     */
    public String getQty() {
        return qty;
    }

    public String getUnitPrice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getOff_perc() {
        return off_perc;
    }

    public void setOff_perc(String off_perc) {
        this.off_perc = off_perc;
    }

    public String getOff_price() {
        return off_price;
    }

    public void setOff_price(String off_price) {
        this.off_price = off_price;
    }

    public String getOff_qty() {
        return off_qty;
    }

    public void setOff_qty(String off_qty) {
        this.off_qty = off_qty;
    }

    public String getOff_unit() {
        return off_unit;
    }

    public void setOff_unit(String off_unit) {
        this.off_unit = off_unit;
    }
}
