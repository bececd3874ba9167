package com.cyrovel.plot;

import java.io.Serializable;

/**
 * A line colour with its name: the curve colours of the picker and the presets, and the
 * foreground, background and grid colours that follow AppSettings.blackBackground.
 */
public class Function implements Serializable {

    private static final Function RED = new Function(0xFFE53935, "Red");
    private static final Function ORANGE = new Function(0xFFFB8C00, "Orange");
    private static final Function YELLOW = new Function(0xFFFDD835, "Yellow");
    private static final Function GREEN = new Function(0xFF43A047, "Green");
    private static final Function BLUE = new Function(0xFF1E88E5, "Blue");
    private static final Function INDIGO = new Function(0xFF5E35B1, "Indigo");
    private static final Function VIOLET = new Function(0xFFAB47BC, "Violet");
    private static final Function CYAN = new Function(0xFF00ACC1, "Cyan");
    private static final Function PINK = new Function(0xFFD81B60, "Pink");
    private static final Function BROWN = new Function(0xFF8D6E63, "Brown");
    private static final Function GREY = new Function(0xFF9E9E9E, "Grey");

    private static final Function WHITE = new Function(0xFFFFFFFF, "White");
    private static final Function BLACK = new Function(0xFF000000, "Black");
    private static final Function DARK_GRID = new Function(0xFF404040, "Dark grey");
    private static final Function LIGHT_GRID = new Function(0xFFD0D0D0, "Light grey");

    /**
     * Rainbow order; the samples with seven curves take one each.
     */
    public static final Function[] defaultPresets = {RED, ORANGE, YELLOW, GREEN, BLUE, INDIGO, VIOLET};

    private static final Function[] palette = {RED, ORANGE, YELLOW, GREEN, BLUE, INDIGO, VIOLET, CYAN, PINK,
                                               BROWN, GREY};

    private static final Function[] defaultCycle = {BLUE, RED, GREEN, ORANGE, VIOLET, CYAN};

    private final int color;
    private final String label;

    private Function(int color, String label) {
        this.color = color;
        this.label = label;
    }

    /**
     * ARGB value.
     */
    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The colours the picker offers; a copy, so callers cannot change the palette.
     */
    public static Function[] getAll() {
        return palette.clone();
    }

    /**
     * The colours new equation rows take in turn, by row index modulo the length.
     */
    public static Function[] defaults() {
        return defaultCycle.clone();
    }

    /**
     * Palette entry i, wrapping around.
     */
    public static Function fromIndex(int i) {
        return palette[i % palette.length];
    }

    public static Function firstPreset() {
        return defaultPresets[0];
    }

    public static Function secondPreset() {
        return defaultPresets[1];
    }

    public static Function thirdPreset() {
        return defaultPresets[2];
    }

    public static Function fourthPreset() {
        return defaultPresets[3];
    }

    public static Function fifthPreset() {
        return defaultPresets[4];
    }

    public static Function sixthPreset() {
        return defaultPresets[5];
    }

    /**
     * The first row's colour.
     */
    public static Function getDefault() {
        return defaultCycle[0];
    }

    public static Function getInitial() {
        return defaultCycle[0];
    }

    /**
     * Foreground on the black background.
     */
    public static Function foregroundOnBlack() {
        return WHITE;
    }

    /**
     * Foreground on the white background.
     */
    public static Function foregroundOnWhite() {
        return BLACK;
    }

    /**
     * Grid colour on the black background.
     */
    public static Function gridOnBlack() {
        return DARK_GRID;
    }

    /**
     * Grid colour on the white background.
     */
    public static Function gridOnWhite() {
        return LIGHT_GRID;
    }

    /**
     * Table cells take the plot background.
     */
    public static Function getCellBackground() {
        return AppSettings.getBackground();
    }

    /**
     * The table background shows between the cells as grid lines, in the grid colour.
     */
    public static Function getTableBackground() {
        return AppSettings.getGridColor();
    }

    /**
     * Mixes each channel: ratio 0 keeps this colour, 1 gives other's.
     */
    public Function blend(Function other, float ratio) {
        int mixed = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (color >>> shift) & 0xFF;
            int b = (other.color >>> shift) & 0xFF;
            mixed |= (Math.round(a + (b - a) * ratio) & 0xFF) << shift;
        }
        return new Function(mixed, label);
    }

    /**
     * A second shade of this colour, halfway towards other.
     */
    public Function variant(Function other) {
        return blend(other, 0.5f);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Function)) {
            return false;
        }
        Function other = (Function) obj;
        return color == other.color && (label == null ? other.label == null : label.equals(other.label));
    }

    @Override
    public int hashCode() {
        return 31 * color + (label != null ? label.hashCode() : 0);
    }
}
