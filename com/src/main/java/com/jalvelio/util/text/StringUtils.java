/*
 * Static string helpers on top of Spring's StringUtils: URL encoding, CSV line parsing,
 * environment-variable templates, camel-case splitting, name=value parsing, and reversible
 * Blowfish encryption of text into Base64. encrypt and decrypt share the private cipher step,
 * which keys a fresh Blowfish instance with the fixed class key. decrypt re-encrypts its result to
 * confirm the input really came from encrypt.
 */
package com.jalvelio.util.text;

import com.jalvelio.util.convert.Base64;
import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.crypto.BlockCipher;
import com.jalvelio.util.crypto.Blowfish;
import com.jalvelio.util.crypto.EncryptionException;
import com.jalvelio.util.csv.CsvIterator;
import com.jalvelio.util.invoke.itql.Itq;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * String helpers on top of Spring's {@code StringUtils} (hasText, tokenizeToStringArray, ...).
 */
public abstract class StringUtils extends org.springframework.util.StringUtils {

    private static final Logger logger = Logger.getLogger(StringUtils.class);

    /**
     * Blowfish key of {@link #encrypt(String)} and {@link #decrypt(String)}. Settings written
     * encrypted can only be read back with the same key.
     */
    private static final String ENCRYPTION_KEY = "jalvelio.util.text.StringUtils";

    /**
     * NAME is one or more characters other than % and whitespace, so "%a b%" and "%%" are left
     * untouched.
     */
    private static final Pattern ENV_VAR = Pattern.compile("%([^%\\s]+)%");

    /**
     * URL-encodes the text as UTF-8, so '/', ';', ':', '?', '%' and spaces cannot clash with the
     * separators of the streamed formats. {@link #decode(String)} and {@link #urlDecode(String)}
     * read it back. Null gives null.
     */
    public static String encode(String text) {
        return urlEncode(text);
    }

    /**
     * Reverses {@link #encode(String)}. Null gives null.
     */
    public static String decode(String text) {
        return urlDecode(text);
    }

    public static String urlEncode(String text) {
        // The Charset overload throws no checked exception. Spaces become '+'.
        return text == null ? null : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    public static String urlDecode(String text) {
        return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /**
     * Logs, at debug level, the milliseconds elapsed since startMs.
     */
    public static void benchmark(String label, long startMs) {
        if (logger.isDebugEnabled()) {
            // The level check skips building the message when debug logging is off.
            logger.debug(label + ": " + (System.currentTimeMillis() - startMs) + " ms");
        }
    }

    /**
     * Drops a trailing comma: "a,b," gives "a,b". Null gives null.
     */
    public static String trimTrailingComma(String text) {
        if (text != null && text.endsWith(",")) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Splits one CSV line into its (trimmed, unquoted) cells. Blank text gives no cell.
     */
    public static String[] parseCsv(String text) {
        // CsvIterator yields the cells of the line, and toList drains them before they are copied
        // into the array.
        List<String> result = Itq.toList(new CsvIterator(text));
        return result.toArray(new String[result.size()]);
    }

    /**
     * Replaces each %NAME% by the value of the environment variable NAME; unset variables are
     * left as written.
     */
    public static String resolveEnvStrTemplate(String template) {
        if (template == null) {
            return null;
        }
        Matcher matcher = ENV_VAR.matcher(template);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = System.getenv(matcher.group(1));
            // quoteReplacement stops '$' and '\' in a value from being read as group references.
            // An unset variable puts the original match back, so "%HOME%/x" with HOME unset stays
            // as it is.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Turns a camel-case name into lowercase words joined by separator: ("EncryptionKey", '-')
     * gives "encryption-key".
     */
    public static String camel2Words(String camel, char separator) {
        // An uppercase letter starts a new word unless nothing has been written yet, so "URLPath"
        // with '-' gives "u-r-l-path".
        StringBuilder result = new StringBuilder(camel.length() + 4);
        for (int i = 0; i < camel.length(); i++) {
            char c = camel.charAt(i);
            if (Character.isUpperCase(c)) {
                if (result.length() > 0) {
                    result.append(separator);
                }
                result.append(Character.toLowerCase(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Reads "name=value" lines into properties.
     */
    public static Properties splitStringIntoProperties(String text) {
        return PropertiesUtils.delimitedToProperties(text, "\r\n");
    }

    /**
     * Reads "name=value" lines into a map.
     */
    public static Map<String, Object> splitStringIntoMap(String text) {
        Map<String, Object> result = new HashMap<String, Object>();
        Properties properties = splitStringIntoProperties(text);
        // stringPropertyNames covers only entries whose key and value are both strings, each
        // copied as one map entry.
        for (String name : properties.stringPropertyNames()) {
            result.put(name, properties.getProperty(name));
        }
        return result;
    }

    /**
     * Returns a new array holding first followed by the items of array.
     */
    public static String[] prepend(String first, String[] array) {
        // An empty array gives an array holding just first.
        String[] result = new String[array.length + 1];
        result[0] = first;
        System.arraycopy(array, 0, result, 1, array.length);
        return result;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Uppercase hex digits of the bytes, two per byte.
     */
    public static String hexEncode(byte[] data) {
        return HexConvert.binToHex(data);
    }

    /**
     * Encrypts the UTF-8 bytes of the text with Blowfish and returns them as Base64. Null gives
     * null.
     */
    public static String encrypt(String text) throws EncryptionException {
        if (text == null) {
            return null;
        }
        // Going through UTF-8 bytes keeps every character, and Base64 turns the ciphertext into
        // storable text.
        return Base64.encode(cipher(BlockCipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reverses {@link #encrypt(String)}. Null gives null.
     *
     * @throws EncryptionException when the text is not the output of encrypt (e.g. plain text)
     */
    public static String decrypt(String text) throws EncryptionException {
        if (text == null) {
            return null;
        }
        byte[] encrypted;
        byte[] plain;
        try {
            // Base64 text is ASCII, so its US_ASCII bytes are what the decoder reads. A runtime
            // failure in decoding or in the cipher becomes an EncryptionException.
            encrypted = Base64.decode(text.getBytes(StandardCharsets.US_ASCII));
            plain = cipher(BlockCipher.DECRYPT_MODE, encrypted);
        } catch (RuntimeException e) {
            // bad Base64
            throw new EncryptionException("Text is not encrypted: " + e.getMessage());
        }
        // BlockCipher drops as many bytes as the last one says without checking the padding:
        // only well padded data encrypts back to the same bytes.
        if (!Arrays.equals(encrypted, cipher(BlockCipher.ENCRYPT_MODE, plain))) {
            throw new EncryptionException("Text is not encrypted");
        }
        try {
            // A fresh charset decoder reports malformed bytes instead of replacing them as new
            // String would, so invalid UTF-8 is rejected as not encrypted.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
        } catch (CharacterCodingException e) {
            throw new EncryptionException("Text is not encrypted: " + e.getMessage());
        }
    }

    private static byte[] cipher(int mode, byte[] data) throws EncryptionException {
        // No cipher state is kept between calls: each call builds and keys its own Blowfish
        // instance.
        Blowfish cipher = new Blowfish();
        cipher.engineInit(mode, ENCRYPTION_KEY);
        return cipher.engineDoFinal(data);
    }
}
