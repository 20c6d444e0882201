/*
 * Encrypts or decrypts a whole file in place with an initialized BlockCipher. The file is read in
 * 8192-byte chunks and each chunk goes through engineUpdate. The chunk after which the stream
 * reports no bytes available goes through engineDoFinal instead, to add or strip padding. Output
 * goes to a sibling .tmp file, which then replaces the original. An optional progress indicator
 * gets the starting available() count as its maximum and the running count of bytes read.
 */
package com.jalvelio.util.crypto;

import com.jalvelio.util.ProgressIndicatorI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Using a specified <code>BlockCipher</code>, use the cipher on the content of
 * a file, saving the result back in the specified file.
 */
public class FileCipher {

	public static final int DECRYPT = BlockCipher.DECRYPT_MODE;
	public static final int ENCRYPT = BlockCipher.ENCRYPT_MODE;


	BlockCipher cipher;
	ProgressIndicatorI progress;
	byte[] buf;
	
	
	/**
	 * Simple constructor that take the <code>BlockCipher</code> to use.
	 * Note: the <code>BlockCipher</code> must be fully initialized!
	 * 
	 * @param cipherImplementation The <code>BlockCipher</code> to use.
	 */
	public FileCipher( BlockCipher cipherImplementation ) {
		cipher = cipherImplementation;
		buf = new byte[8192];
	}
	
	
	/**
	 * Constructor to create a FileCipher based on the Blowfish <code>BlockCipher</code>
	 * implementation with the specified key and mode.
	 * 
	 * @param key String password to use as encryption key.
	 * @param mode {@link #DECRYPT} or {@link #ENCRYPT}
	 * @throws EncryptionException
	 */
	public FileCipher( String key, int mode ) throws EncryptionException {
		cipher = new Blowfish();
		// Only this constructor initializes the cipher; the other one expects it ready.
		cipher.engineInit( mode, key );
		buf = new byte[8192];
	}
	
	
	/**
	 * 
	 * @param progress Indicator to use to display any progress information.
	 */
	public void setProgressIndicator( ProgressIndicatorI progress ) {
		this.progress = progress;
	}


	/**
	 * 
	 * @param cipher The <code>BlockCipher</code> implementation to use for
	 * 		the file encryption / decryption.
	 */
	public void setCipher( BlockCipher cipher ) {
		this.cipher = cipher;
	}
	
	
	/**
	 * 
	 * @param file Input file that will be encrypted or decrypted depending on
	 * 		the way the underlying <code>BlockCipher</code> is initialized.
	 * @return The temporary file the results were written to before being renamed to <code>file</code>.
	 * @throws EncryptionException Thrown for any invalid <code>BlockCipher</code> input.
	 * @throws java.io.IOException If anything goes wrong with reading or writing the temp files.
	 */
	public File doCipher( File file ) throws EncryptionException, IOException {
		int len;
		int pos;
		// The temp file sits beside the input, so the rename stays in one directory.
		File outfile = new File( file.getParent(), file.getName() + ".tmp" );
		try( FileInputStream fin = new FileInputStream( file ) ) {
			pos = fin.available();
			if( progress != null ) {
				progress.setMaximum( pos );
			}
			pos = 0;
			try( FileOutputStream fout = new FileOutputStream( outfile ) ) {
				byte[] outbuf;
				while( ( len = fin.read( buf ) ) > -1 ) {
					// A read after which nothing is available is taken as the last, so padding is
					// finalized here and the cipher is reset for a later file.
					if( fin.available() == 0 ) {
						outbuf = cipher.engineDoFinal( buf, 0, len );
					} else {
						outbuf = cipher.engineUpdate( buf, 0, len );
					}
					fout.write( outbuf );
					if( progress != null ) {
						pos += len;
						progress.setValue( pos );
					}
				}
			} catch( IOException io ) {
				// Removes the partial output before rethrowing; the original file is still
				// untouched at this point.
				outfile.delete();
				throw io;
			}
		}
		// The original is deleted before the rename, so a failed rename leaves the content only in
		// the .tmp file.
		file.delete();
		if( !outfile.renameTo( file ) ) {
			throw new IOException( "Unable to rename " + outfile + " to " + file );
		}
		// The returned File names the .tmp path, which no longer exists after a successful rename.
		return outfile;
	}
}
