/*
 * Encodes bytes to Base64 text and decodes it back, writing output to a stream. The constructor
 * fills a reverse lookup from the 64-entry alphabet for decoding, while encode indexes the
 * alphabet directly. Decode skips whitespace and handles full four-character groups in a loop. It
 * then decodes the final group, where padding decides how many bytes that group yields.
 */
package util.base64;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64Codec {

    public final byte[] alphabet = new byte[]{
            65, 66, 67, 68, 69, 70, 71, 72,
            73, 74, 75, 76, 77, 78, 79, 80,
            81, 82, 83, 84, 85, 86, 87, 88,
            89, 90,
            97, 98, 99, 100, 101, 102, 103, 104,
            105, 106, 107, 108, 109, 110, 111, 112,
            113, 114, 115, 116, 117, 118, 119, 120,
            121, 122,
            48, 49, 50, 51, 52, 53, 54, 55,
            56, 57,
            43, 47,
    };
    /**
     * Indexed by character code: codes 128 or above throw, and characters outside the alphabet map
     * to 0.
     */
    public final byte[] decodeTable = new byte[128];

    public Base64Codec() {
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }

    public final boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    public final int skipWhitespace(String string, int position, int until) {
        int i = position;
        while (i < until && isWhitespace(string.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * Only the first length bytes of data are read, and each group of three becomes four alphabet
     * characters. The return value is the character count, e.g. length 5 gives one full group plus
     * one padded group, 8.
     */
    public final int encode(byte[] data, int length, OutputStream outputStream) throws IOException {
        int remainder = length % 3;
        int fullLength = length - remainder;
        for (int index = 0; index < fullLength; index += 3) {
            int b1 = data[index] & 255;
            int b2 = data[index + 1] & 255;
            int b3 = data[index + 2] & 255;
            outputStream.write(alphabet[(b1 >>> 2) & 63]);
            outputStream.write(alphabet[((b1 << 4) | (b2 >>> 4)) & 63]);
            outputStream.write(alphabet[((b2 << 2) | (b3 >>> 6)) & 63]);
            outputStream.write(alphabet[b3 & 63]);
        }
        // One leftover byte yields two characters and two padding bytes, and two leftover bytes
        // yield three characters and one padding byte.
        if (remainder == 1) {
            int b1 = data[fullLength] & 255;
            outputStream.write(alphabet[(b1 >>> 2) & 63]);
            outputStream.write(alphabet[(b1 << 4) & 63]);
            outputStream.write(61);
            outputStream.write(61);
        } else if (remainder == 2) {
            int b1 = data[fullLength] & 255;
            int b2 = data[fullLength + 1] & 255;
            outputStream.write(alphabet[(b1 >>> 2) & 63]);
            outputStream.write(alphabet[((b1 << 4) | (b2 >>> 4)) & 63]);
            outputStream.write(alphabet[(b2 << 2) & 63]);
            outputStream.write(61);
        }
        return fullLength / 3 * 4 + (remainder != 0 ? 4 : 0);
    }

    /**
     * Returns the number of bytes written. After trailing whitespace is trimmed, an empty string
     * gives 0. Otherwise at least four non-whitespace characters are needed, or the backward scan
     * runs below index 0 and charAt throws.
     */
    public final int decode(String str, OutputStream outputStream) throws IOException {
        int length = str.length();
        while (length > 0 && isWhitespace(str.charAt(length - 1))) {
            length--;
        }
        if (length == 0) {
            return 0;
        }
        // the tail quad starts at the fourth character from the end that is not whitespace
        int end = length;
        int left = 4;
        while (left > 0) {
            end--;
            if (!isWhitespace(str.charAt(end))) {
                left--;
            }
        }
        int written = 0;
        int position = skipWhitespace(str, 0, end);
        // Assumes the characters before end come in complete groups of four. Each group gives
        // three bytes, and write keeps only the low eight bits of each shifted value.
        while (position < end) {
            byte value1 = decodeTable[str.charAt(position)];
            position = skipWhitespace(str, position + 1, end);
            byte value2 = decodeTable[str.charAt(position)];
            position = skipWhitespace(str, position + 1, end);
            byte value3 = decodeTable[str.charAt(position)];
            position = skipWhitespace(str, position + 1, end);
            byte value4 = decodeTable[str.charAt(position)];
            outputStream.write((value1 << 2) | (value2 >> 4));
            outputStream.write((value2 << 4) | (value3 >> 2));
            outputStream.write((value3 << 6) | value4);
            written += 3;
            position = skipWhitespace(str, position + 1, end);
        }
        // the last four characters that are not whitespace may carry '=' padding
        int position2 = skipWhitespace(str, end + 1, length);
        int position3 = skipWhitespace(str, position2 + 1, length);
        char char1 = str.charAt(end);
        char char2 = str.charAt(position2);
        char char3 = str.charAt(position3);
        char char4 = str.charAt(length - 1);
        int tail;
        // '=' in the third place means two padding characters and one output byte, '=' only in the
        // last place gives two bytes, and no padding gives three, so a 12-character input without
        // padding returns 6 + 3 = 9.
        if (char3 == '=') {
            byte value1 = decodeTable[char1];
            outputStream.write((decodeTable[char2] >> 4) | (value1 << 2));
            tail = 1;
        } else if (char4 == '=') {
            byte value1 = decodeTable[char1];
            byte value2 = decodeTable[char2];
            byte value3 = decodeTable[char3];
            outputStream.write((value1 << 2) | (value2 >> 4));
            outputStream.write((value3 >> 2) | (value2 << 4));
            tail = 2;
        } else {
            byte value1 = decodeTable[char1];
            byte value2 = decodeTable[char2];
            byte value3 = decodeTable[char3];
            byte value4 = decodeTable[char4];
            outputStream.write((value1 << 2) | (value2 >> 4));
            outputStream.write((value2 << 4) | (value3 >> 2));
            outputStream.write(value4 | (value3 << 6));
            tail = 3;
        }
        return written + tail;
    }
}
