/*
 * Holds one product row as twelve strings that Gson maps to the keys in the SerializedName
 * annotations, plus a viewed flag kept only in memory. The constructor takes the values in field
 * order and the getters return them unchanged; markViewed is the only method that changes state.
 */
package network;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the product list; sent to ProductItemActivity as JSON with the keys it reads.
 */
public class ProductItem {
    @SerializedName("ProductID")
    private String id;
    @SerializedName("CategoryID")
    private String cat;
    @SerializedName("CategoryName")
    private String catName;
    /**
     * Serialized under ProductName and returned by getProductName, while the field is btype; the
     * same split applies to ntype with Desc and getDescription.
     */
    @SerializedName("ProductName")
    private String btype;
    @SerializedName("Desc")
    private String ntype;
    @SerializedName("Price")
    private String price;
    @SerializedName("Commission")
    private String commission;
    @SerializedName("Retail")
    private String retail;
    @SerializedName("Stock")
    private String stock;
    @SerializedName("Barcode")
    private String barcode;
    @SerializedName("ProductImg")
    private String image;
    @SerializedName("Pos")
    private String pos;
    /**
     * transient makes Gson leave this flag out of the JSON in both directions, so it is never
     * carried to the receiving screen.
     */
    private transient boolean viewed;

    /**
     * All values are strings, so price, commission, retail and stock stay text here and nothing is
     * parsed or checked.
     */
    public ProductItem(String id, String cat, String catName, String btype, String ntype, String price,
                       String commission, String retail, String stock, String barcode, String image, String pos) {
        this.id = id;
        this.cat = cat;
        this.catName = catName;
        this.btype = btype;
        this.ntype = ntype;
        this.price = price;
        this.commission = commission;
        this.retail = retail;
        this.stock = stock;
        this.barcode = barcode;
        this.image = image;
        this.pos = pos;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return cat;
    }

    public String getCategory() {
        return catName;
    }

    public String getProductName() {
        return btype;
    }

    public String getDescription() {
        return ntype;
    }

    public String getPrice() {
        return price;
    }

    public String getCommission() {
        return commission;
    }

    public String getRetailPrice() {
        return retail;
    }

    public String getStock() {
        return stock;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getImage() {
        return image;
    }

    /** Marks the row as opened for editing. */
    public void markViewed() {
        viewed = true;
    }
}
