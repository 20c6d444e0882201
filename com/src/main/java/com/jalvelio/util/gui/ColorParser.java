/*
 * Converts between Colors and text. parse accepts "[r,g,b]", hex starting with 0x, or a name
 * looked up as a Color constant. stream writes a Color back as a constant name or a 0x hex string.
 */
package com.jalvelio.util.gui;

import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;

public class ColorParser {

    /**
     * Mask for public static fields, used in stream to find Color's named constants.
     */
    private static final int CONSTANT = Modifier.PUBLIC | Modifier.STATIC;

    public Color parse(String value) throws ParseException {
        if (!StringUtils.hasText(value)) return null;
        value = value.trim();
        if (value.startsWith("[")) return parseRGB(value);
        if (value.toLowerCase().startsWith("0x")) return parseHexRGB(value);
        // Names are upper-cased before lookup, so "red" and "Red" both ask for RED.
        return Cast.getConstant(Color.class, value.toUpperCase(), Color.class);
    }

    public Color parseRGB(String value) throws ParseException {
        if (!StringUtils.hasText(value)) return null;
        value = value.trim().toUpperCase();
        if (!value.startsWith("[")) throw new ParseException("\"[\" expected", 0);
        if (!value.endsWith("]")) throw new ParseException("\"]\" expected", value.length());
        value = value.substring(1, value.length() - 1);
        String[] rgb = value.split(",");
        if (rgb.length < 3) throw new ParseException("\",\" expected", value.length() - 1);
        if (rgb.length > 3) throw new ParseException("too many arguments (3 expected)", value.length());
        // Integer.parseInt allows no spaces, so "[255,0,0]" parses while "[255, 0, 0]" throws
        // NumberFormatException.
        int r = Integer.parseInt(rgb[0]);
        int g = Integer.parseInt(rgb[1]);
        int b = Integer.parseInt(rgb[2]);
        float[] hsb = new float[3];
        Color.RGBtoHSB(r, g, b, hsb);
        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    public Color parseHexRGB(String value) throws ParseException {
        if (!StringUtils.hasText(value)) return null;
        long rgb = Cast.parseHex(value);
        // The low three bytes become blue, green and red, so 0x336699 gives red 0x33, green 0x66
        // and blue 0x99; higher bits are dropped.
        int b = (int) (rgb & 0xFF);
        int g = (int) ((rgb >>= 8) & 0xFF);
        int r = (int) ((rgb >>= 8) & 0xFF);
        float[] hsb = new float[3];
        Color.RGBtoHSB(r, g, b, hsb);
        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    public String stream(Color value) {
        if (value == null) return "";
        // Color declares both lower- and upper-case names for the same colors, and
        // getDeclaredFields has no fixed order, so either spelling may come back.
        for (Field f : Color.class.getDeclaredFields())
            if (f.getType() == Color.class && (f.getModifiers() & CONSTANT) == CONSTANT
                    ) {
                try {
                    Object val = f.get(null);
                    if (val != null && val.equals(value)) {
                        return f.getName();
                    }
                }
                catch (IllegalArgumentException e) {
                }
                catch (IllegalAccessException e) {
                }
            }
        long r = value.getRed(), g = value.getGreen(), b = value.getBlue();
        // Packs the channels as red*65536 + green*256 + blue and passes width 6 to Cast.toHex,
        // with alpha left out. Red 18, green 52 and blue 86 give 1193046, which is 0x123456.
        return "0x" + Cast.toHex((r * 256L + g) * 256L + b, 6);
    }
}
