package com.ZaltaDex.Space.AppSolution.models;

/**
 * A material as the web service lists it; description is "High:&lt;max&gt;" or "Low:&lt;min&gt;".
 */
public class MaterialItem {
    public String name;
    public String quantity;
    public String description;
    public String date;
    public int itemId;

    public MaterialItem(String name, String quantity, String description, String date, int itemId) {
        this.name = name;
        this.quantity = quantity;
        this.description = description;
        this.date = date;
        this.itemId = itemId;
    }
}
