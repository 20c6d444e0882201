package com.jalvelio.util.text;

/**
 * This class represents the storage size unit
 */
public class PcSizeUnit {
    /**
     * The constant value of giga unit = 1024 mega
     */
    public static final long GIGA = 1024 * 1024 * 1024;
    /**
     * The constant value of mega unit = 1024 kilo
     */
    public static final long MEGA = 1024 * 1024;
    /**
     * The constant value of kilo unit = 1024 bytes
     */
    public static final long KILO = 1024;

    /**
     * Private constructor to prevent the instantiation
     */
    private PcSizeUnit() {
    }

}
