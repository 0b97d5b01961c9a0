/*
 * Immutable record of one duplicated contact: its display name, a master id, its phone numbers and
 * the raw contact id used when merging.
 */
package com.ixmenix.newapp.model;

import java.util.List;

/**
 * A contact whose display name is shared with another contact, with its numbers and the raw
 * contact that a merge joins.
 */
public class DuplicateContact {
    private final String name;
    private final String masterId;
    /**
     * The list is kept as passed, not copied, so later changes by the caller show through
     * getNumbers and getMobileNo.
     */
    private final List<String> numbers;
    private final String rawContactId;

    public DuplicateContact(String name, String masterId, List<String> numbers, String rawContactId) {
        this.name = name;
        this.masterId = masterId;
        this.numbers = numbers;
        this.rawContactId = rawContactId;
    }

    public String getName() {
        return name;
    }

    public String getMasterId() {
        return masterId;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    /**
     * The first number, or "" for a contact without one.
     */
    public String getMobileNo() {
        // numbers must not be null; only emptiness is handled.
        return numbers.isEmpty() ? "" : numbers.get(0);
    }

    public String getRawContactId() {
        return rawContactId;
    }
}
