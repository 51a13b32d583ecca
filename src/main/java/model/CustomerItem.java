/*
 * Holds one customer row as six strings that Gson maps to and from the JSON keys named in the
 * SerializedName annotations; the constructor and getters pass values through unchanged.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the customer list; sent to CustomerActivity as JSON with the keys it reads.
 */
public class CustomerItem {
    /**
     * The annotation values, not the field names, set the JSON keys Gson writes and reads, so a
     * field can be renamed without changing the format, but changing a key changes what the
     * receiving screen reads.
     */
    @SerializedName("CustomerID")
    private String id;
    @SerializedName("CustomerName")
    private String name;
    @SerializedName("CustomerAddress")
    private String address;
    @SerializedName("CustomerContact")
    private String contact;
    @SerializedName("CustomerArea")
    private String area;
    @SerializedName("CustomerEmail")
    private String email;

    public CustomerItem(String id, String name, String address, String contact, String area, String email) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.contact = contact;
        this.area = area;
        this.email = email;
    }

    public String getCustomerID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getArea() {
        return area;
    }

    public String getEmail() {
        return email;
    }
}
