/*
 * Static helpers for reading NTFS structures: little-endian integers of up to 8 bytes, FILETIME
 * conversion to Java time, and a hex dump of a byte block.
 */
package com.jalvelio.util.os.windows.ntfs;

import com.jalvelio.util.convert.HexConvert;

/**
 * Little endian fields of variable width, NTFS times and hex dumps.
 */
public final class Utils {
    /**
     * Milliseconds from 1601-01-01 (FILETIME epoch) to 1970-01-01.
     */
    private static final long FILETIME_EPOCH_DIFF_MS = 11644473600000L;

    private Utils(){
    }

    /**
     * Unsigned little endian value of bytes from..toExcl-1 (at most 8 bytes).
     */
    public static long getUnsigned(byte[] bytes, int from, int toExcl){
        long value = 0;
        // Walks from the highest byte down, shifting the result up each step, so the bytes 0x34
        // 0x12 give 0x1234.
        for(int i=toExcl-1;i>=from;i--){
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Little endian value of bytes from..toExcl-1, sign-extended from the last (highest) byte.
     */
    public static int getSignedInt(byte[] bytes, int from, int toExcl){
        // The top byte is read as a signed value, so its sign spreads through the long: the bytes
        // 0xFE 0xFF give -2.
        long value = bytes[toExcl-1];
        for(int i=toExcl-2;i>=from;i--){
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return (int) value;
    }

    /**
     * FILETIME (100 ns units since 1601-01-01 UTC) to Java milliseconds since 1970-01-01 UTC.
     */
    public static long toJavaTime(long filetime){
        // Dividing by 10000 turns 100 ns units into milliseconds; subtracting the difference moves
        // the count to the Java epoch.
        return filetime/10000 - FILETIME_EPOCH_DIFF_MS;
    }

    /**
     * Hex dump of the block from offset to its end, 16 bytes a line: offset, hex bytes, ASCII.
     */
    public static String hexdumpBlock(byte[] block, int offset){
        StringBuilder b = new StringBuilder();
        // Offsets are printed relative to offset. A short last line is padded with three spaces
        // per missing byte so its ASCII column lines up.
        for(int line=offset;line<block.length;line+=16){
            b.append(HexConvert.toHex(line-offset, 8)).append(' ');
            StringBuilder ascii = new StringBuilder();
            for(int i=line;i<line+16;i++){
                if(i<block.length){
                    int v = block[i] & 0xFF;
                    b.append(' ').append(HexConvert.toHex(v, 2));
                    ascii.append(v>=0x20 && v<0x7F ? (char) v : '.');
                }else{
                    b.append("   ");
                }
            }
            b.append("  ").append(ascii).append('\n');
        }
        return b.toString();
    }
}
