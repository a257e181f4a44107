/*
 * Checks PasswordEncrypt's editing, per-id storage and hashing by driving it directly, with no
 * view involved. Each test builds text through typed, which appends one character at a time at the
 * next index under an id. It then reads the result back with GetPass or GetHash under the same id.
 * Tests use separate ids because contents follow the id rather than the instance.
 */
package com.example.legusafekeyboard;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in Robolectric's sandbox like the field tests, as the native library binds to one class loader. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEncryptTest {

    private static PasswordEncrypt typed(String text, int id) {
        PasswordEncrypt encrypt = new PasswordEncrypt(id);
        for (int i = 0; i < text.length(); i++) {
            encrypt.AppendPass(text.charAt(i), i, id);
        }
        return encrypt;
    }

    @Test
    public void editsAtPositionsAndRanges() {
        PasswordEncrypt encrypt = typed("abcdef", 100);
        encrypt.AppendPass('x', 2, 100);
        assertEquals("abxcdef", encrypt.GetPass(100));
        // DeletePass removes the character before the given position, like a backspace. At 3 it
        // drops the x at index 2, and at 0 there is nothing before it, so the text stays abcdef.
        encrypt.DeletePass(3, 100);
        encrypt.DeletePass(0, 100);
        assertEquals("abcdef", encrypt.GetPass(100));
        // Ranges are start-inclusive and end-exclusive, so 1 to 3 drops b and c, and
        // AppendPassString then replaces d and e with y.
        encrypt.DeletePassString(1, 3, 100);
        assertEquals("adef", encrypt.GetPass(100));
        encrypt.AppendPassString('y', 1, 3, 100);
        assertEquals("ayf", encrypt.GetPass(100));
        // DeleteAll(2) removes everything before position 2, leaving only f.
        encrypt.DeleteAll(2, 100);
        assertEquals("f", encrypt.GetPass(100));
    }

    @Test
    public void idsStayApartAcrossKeyChanges() {
        PasswordEncrypt first = typed("ab", 200);
        first.SetKey("k1");
        PasswordEncrypt second = typed("cd", 201);
        first.AppendPass('e', 2, 200);
        second.SetKey("abcdefgh");
        assertEquals("abe", first.GetPass(200));
        assertEquals("cd", second.GetPass(201));
        // A new instance under an existing id empties that id's text, so the earlier instance then
        // reads an empty string.
        new PasswordEncrypt(200);
        assertEquals("", first.GetPass(200));
    }

    @Test
    public void hashesWhatIsTypedAndEmptyIdsGiveNothing() throws Exception {
        PasswordEncrypt encrypt = typed("abc", 300);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("abc".getBytes("UTF-8"));
        // %064x on a positive BigInteger gives the digest as 64 lowercase hex digits, zero-padded,
        // which is the form GetHash must match.
        assertEquals(String.format("%064x", new BigInteger(1, digest)), encrypt.GetHash(300));
        assertEquals("", encrypt.GetHash(301));
        assertEquals("", encrypt.GetPass(999));
        encrypt.Destructor();
        assertEquals("", encrypt.GetPass(300));
    }
}
