/*
 * Immutable holder of one favourite's id, name, number and image string; getMobile and
 * getPhoneNumber both return the same number field.
 */
package com.ixmenix.newapp.model;

/**
 * One favourite, as DatabaseHelper.getAllFavorites() reads it from the first four fav_contact
 * columns: id, name, number and photouri.
 */
public class Contact {
    private final String id;
    private final String name;
    private final String number;
    private final String image;

    /**
     * Values are stored as passed, with no checks, so any of them may be null.
     */
    public Contact(String id, String name, String number, String image) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return number;
    }

    public String getPhoneNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
