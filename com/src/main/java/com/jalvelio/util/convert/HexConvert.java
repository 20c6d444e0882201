/*
 * Converts between raw bytes and uppercase hexadecimal text, two digits per byte, high nibble
 * first. The String helpers wrap the array routines and size the output arrays themselves.
 */
package com.jalvelio.util.convert;

public class HexConvert
{
	private HexConvert()
	{
	}

	/**
	 * Indexed by nibble value 0..15 to get that nibble's uppercase hex digit.
	 */
	private static final byte[] lut = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	/**
	 * outbuf must hold at least twice binbuf's length; byte 0x3C writes '3' then 'C'.
	 */
	public static final void BinToHex(byte[] binbuf, byte[] outbuf)
	{
		for (int i = 0; i < binbuf.length; i++) {
			int pos = i * 2;
			outbuf[pos + 1] = lut[binbuf[i] & 0x0F];
			// Masking after the shift drops the sign bits a negative byte extends.
			outbuf[pos    ] = lut[(binbuf[i] >> 4) & 0x0F];
		}
	}
	
	/**
	 * Fills digits from right to left, one nibble each, so toHex(255, 4) gives "00FF"; nibbles
	 * beyond digits are dropped.
	 */
	public static final String toHex(long value, int digits) {
    	char[] result = new char[digits];
    	for (--digits; digits >= 0; --digits) {
    		result[digits] = (char) lut[(int)(value & 0x0F)];
    		value >>= 4;
    	}
    	return new String(result);
    }
	
	public static final void BinToHex(byte[] binbuf, char[] outbuf) {
		for(int i = 0; i < binbuf.length; i++) {
			int pos = i * 2;
			outbuf[pos + 1] = (char) lut[binbuf[i] & 0x0F];
			outbuf[pos    ] = (char) lut[(binbuf[i] >> 4) & 0x0F];
		}
	}
	
	public static final void HexToBin(byte[] hexbuf, byte[] outbuf) {
		HexToBin(hexbuf, hexbuf.length, outbuf);
	}
	
	public static final void HexToBin(byte[] hexbuf, int hexLen, byte[] outbuf)
	{
		// An odd length leaves its last character unread.
		int len = hexLen >> 1;

		for (int i = 0; i < len; i++) {
			int high, low;
			int pos = i << 1;
			if (hexbuf[pos] >= 'A') {
				// Subtracting 'A' - 10 maps 'A'..'F' to 10..15; "3C" gives 3<<4 plus 12, byte 60.
				high = (hexbuf[pos] - ('A' - 10)) << 4;
			} else {
				high = (hexbuf[pos] - '0') << 4;
			}
			pos++;
			if (hexbuf[pos] >= 'A') {
				low = (hexbuf[pos] - ('A' - 10));
			} else {
				low = (hexbuf[pos] - '0');
			}
			outbuf[i] = (byte) (low + high);
		}
	}
   
   public static byte[] hexToBin(String hexText)
   {
      if(hexText == null)
         return null;
      
      if(hexText.length() % 2 == 1)
         throw new IllegalArgumentException("hexText length must be even");
      
      // Uppercasing lets lowercase digits reach the letter branch.
      byte[] hexChars = hexText.toUpperCase().getBytes();
      int len = hexChars.length / 2;
      
      byte[] result = new byte[len];
      HexConvert.HexToBin(hexChars, hexChars.length, result);
      
      return result;
   }

   public static String binToHex(byte[] data)
   {
      if(data == null)
         return null;
      
      byte[] hexData = new byte[2 * data.length];
      HexConvert.BinToHex(data, hexData);
      
      return new String(hexData);
   }
}
