/*
 * Value object for one contact-list row, ordered by a case-sensitive name comparison and grouped
 * by the first character of its name.
 */
package com.ixmenix.newapp.model;

/**
 * One phone contact of the contact list. The list is sorted by name and split into sections by
 * the name's first letter.
 */
public class Contact2 implements Comparable<Contact2> {
    private String name;
    private String number;
    private String photoUri;
    private String contactId;

    /**
     * Leaves every field null, and with no setters, getSection and compareTo then throw
     * NullPointerException.
     */
    public Contact2() {
    }

    public Contact2(String name, String number, String photoUri, String contactId) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getPhoto() {
        return photoUri;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * Needs a non-null, non-empty name; the character keeps its case, so "c" and "C" give
     * different sections.
     */
    public String getSection() {
        return name.substring(0, 1);
    }

    @Override
    public int compareTo(Contact2 other) {
        // String.compareTo compares char values, so names starting with digits sort before
        // uppercase ones and uppercase before lowercase; "112 ..." comes before "A...".
        return name.compareTo(other.name);
    }
}
