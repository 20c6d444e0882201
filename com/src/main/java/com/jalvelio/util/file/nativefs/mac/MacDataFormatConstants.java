package com.jalvelio.util.file.nativefs.mac;

/**
 * Layout of the 47-byte header: 4 + 1 + 8 + 8 + 8 + 4 + 4 + 10 bytes of metadata.
 */
class MacDataFormatConstants {
	/*
	 Header prepended to backup data streams:

	   int32  magic
	   int8   version
	   int64  resource fork size
	   int64  data fork size
	   int64  creator and type
	   int32  finder flags
	   int32  meta data length
	   byte[] meta data
	 */

	public static final byte VERSION = 1;
	public static final int MAGIC = 16440237;
	public static final int HEADERLEN = 47;
}
