package model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the category list; sent to CategoryActivity as JSON with the keys it reads.
 */
public class Category {
    /**
     * Gson uses these keys, not the field names, so changing a SerializedName breaks the JSON
     * exchange.
     */
    @SerializedName("CategoryID")
    private String id;
    @SerializedName("CategoryName")
    private String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
