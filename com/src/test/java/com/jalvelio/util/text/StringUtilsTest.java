/*
 * Checks that StringUtils encrypts and decrypts text, including proxy credentials, and that it
 * refuses text that was never encrypted. It also checks that encode removes the separators of the
 * streamed format and that both urlDecode and decode undo it.
 */
package com.jalvelio.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.util.crypto.EncryptionException;
import com.jalvelio.util.net.Proxy;

import org.junit.jupiter.api.Test;

/**
 * Text encrypted and decrypted through StringUtils, and text escaped for the streamed formats.
 */
class StringUtilsTest {

  @Test
  void proxyCredentialsAreStoredEncryptedAndReadBack() throws Exception {
    Proxy proxy = new Proxy(Proxy.Type.HTTP, "127.0.0.1", 3128, "user1", "s3cr3t");
    // plain userinfo is refused by decrypt and kept as it is
    assertEquals("user1", proxy.getUsername());

    String stored = proxy.stream();
    // The streamed proxy marks its encrypted userinfo with /encrypted and holds neither the name
    // nor the password in plain text.
    assertTrue(stored.contains("/encrypted"), stored);
    assertFalse(stored.contains("user1") || stored.contains("s3cr3t"), stored);

    Proxy read = Proxy.parse(stored);
    // Parsing the stored text decrypts the credentials and gives back an equal proxy.
    assertEquals(proxy, read);
    assertEquals("user1", read.getUsername());
    assertEquals("s3cr3t", read.getPassword());
  }

  @Test
  void decryptGivesBackTextAndRefusesPlainText() throws Exception {
    String text = "pässwörd 12345678";
    String encrypted = StringUtils.encrypt(text);
    assertNotEquals(text, encrypted);
    assertEquals(text, StringUtils.decrypt(encrypted));
    // Empty text also survives the round trip.
    assertEquals("", StringUtils.decrypt(StringUtils.encrypt("")));

    // not Base64, Base64 of a length that is not a multiple of 8, and Base64 of 24 bytes whose
    // padding count is past the data or whose padding is wrong
    for (String plain : new String[] {"user1:s3cr3t", "user", "", "c2VjcmV0c2VjcmV0c2VjcmV0c2VjcmV0",
        "ProxyPassword0130ProxyPassword13"}) {
      // Each input is passed as the assertion message, so a failing case names itself.
      assertThrows(EncryptionException.class, () -> StringUtils.decrypt(plain), plain);
    }
  }

  @Test
  void encodedFieldsHoldNoSeparatorsAndDecodeBack() {
    // FileConverter writes fields with encode, joined by '/', and reads them with urlDecode
    String name = "dir/a b;c:d?e%f+ü.txt";
    String encoded = StringUtils.encode(name);
    // No slash, semicolon, colon, question mark or space is left in the encoded name, so it can
    // sit between '/' separators.
    assertFalse(encoded.matches(".*[/;:? ].*"), encoded);
    assertEquals(name, StringUtils.urlDecode(encoded));
    assertEquals(name, StringUtils.decode(encoded));
  }
}
