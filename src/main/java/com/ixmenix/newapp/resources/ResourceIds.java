package com.ixmenix.newapp.resources;

import com.ixmenix.newapp.R;

/**
 * Resource IDs of the MaterialLetterIcon view: its styleable, attributes and ids.
 */
public final class ResourceIds {

  /**
   * Styleable of the MaterialLetterIcon view and the index of each of its attributes.
   */
  public static final class StyleableIds {
    /**
     * Attribute IDs of the "MaterialLetterIcon" declare-styleable
     */
    public static final int[] MaterialLetterIcon = {R.attr.mli_border, R.attr.mli_border_color, R.attr.mli_border_size, R.attr.mli_initials, R.attr.mli_initials_number, R.attr.mli_letter, R.attr.mli_letter_color, R.attr.mli_letter_size, R.attr.mli_letters_number, R.attr.mli_round_rect_rx, R.attr.mli_round_rect_ry, R.attr.mli_shape_color, R.attr.mli_shape_type};

    /**
     * Index of "mli_border" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_border = 0;

    /**
     * Index of "mli_border_color" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_border_color = 1;

    /**
     * Index of "mli_border_size" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_border_size = 2;

    /**
     * Index of "mli_initials" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_initials = 3;

    /**
     * Index of "mli_initials_number" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_initials_number = 4;

    /**
     * Index of "mli_letter" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_letter = 5;

    /**
     * Index of "mli_letter_color" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_letter_color = 6;

    /**
     * Index of "mli_letter_size" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_letter_size = 7;

    /**
     * Index of "mli_letters_number" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_letters_number = 8;

    /**
     * Index of "mli_round_rect_rx" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_round_rect_rx = 9;

    /**
     * Index of "mli_round_rect_ry" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_round_rect_ry = 10;

    /**
     * Index of "mli_shape_color" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_shape_color = 11;

    /**
     * Index of "mli_shape_type" in MaterialLetterIcon
     */
    public static final int MaterialLetterIcon_mli_shape_type = 12;
  }

  /**
   * Attribute resource IDs
   */
  public static final class Attrs {
    /**
     * Attribute resource ID for "mli_border"
     */
    public static final int mli_border = R.attr.mli_border;

    /**
     * Attribute resource ID for "mli_border_color"
     */
    public static final int mli_border_color = R.attr.mli_border_color;

    /**
     * Attribute resource ID for "mli_border_size"
     */
    public static final int mli_border_size = R.attr.mli_border_size;

    /**
     * Attribute resource ID for "mli_initials"
     */
    public static final int mli_initials = R.attr.mli_initials;

    /**
     * Attribute resource ID for "mli_initials_number"
     */
    public static final int mli_initials_number = R.attr.mli_initials_number;

    /**
     * Attribute resource ID for "mli_letter"
     */
    public static final int mli_letter = R.attr.mli_letter;

    /**
     * Attribute resource ID for "mli_letter_color"
     */
    public static final int mli_letter_color = R.attr.mli_letter_color;

    /**
     * Attribute resource ID for "mli_letter_size"
     */
    public static final int mli_letter_size = R.attr.mli_letter_size;

    /**
     * Attribute resource ID for "mli_letters_number"
     */
    public static final int mli_letters_number = R.attr.mli_letters_number;

    /**
     * Attribute resource ID for "mli_round_rect_rx"
     */
    public static final int mli_round_rect_rx = R.attr.mli_round_rect_rx;

    /**
     * Attribute resource ID for "mli_round_rect_ry"
     */
    public static final int mli_round_rect_ry = R.attr.mli_round_rect_ry;

    /**
     * Attribute resource ID for "mli_shape_color"
     */
    public static final int mli_shape_color = R.attr.mli_shape_color;

    /**
     * Attribute resource ID for "mli_shape_type"
     */
    public static final int mli_shape_type = R.attr.mli_shape_type;
  }

  /**
   * ID resources
   */
  public static final class Ids {
    /**
     * Resource ID for "circle"
     */
    public static final int circle = R.id.circle;

    /**
     * Resource ID for "rect"
     */
    public static final int rect = R.id.rect;

    /**
     * Resource ID for "round_rect"
     */
    public static final int round_rect = R.id.round_rect;

    /**
     * Resource ID for "triangle"
     */
    public static final int triangle = R.id.triangle;
  }
}
