/*
 * Compares favourites by name with case-sensitive String.compareTo, so uppercase names sort before
 * lowercase ones and a null name throws.
 */
package com.ixmenix.newapp.model;

import java.util.Comparator;

/**
 * Orders favourites by name.
 */
public class ContactNameComparator implements Comparator<Contact> {
    @Override
    public int compare(Contact first, Contact second) {
        return first.getName().compareTo(second.getName());
    }
}
