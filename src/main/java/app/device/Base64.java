/*
 * Encodes bytes to Base64 text and decodes it back, using a 64-entry alphabet table and its
 * inverse, both built once in the static block. encode packs each 3 input bytes into 4 six-bit
 * table indexes and pads a 1- or 2-byte tail with '='. decode strips trailing '=' and reverses the
 * packing group by group. All bit handling is done by hand, so the arithmetic must work around
 * Java's signed bytes.
 */
package app.device;

public abstract class Base64 {
    private static final byte[] encodeTable;
    /**
     * Maps a character code back to its 6-bit value, or to -1 for codes outside the alphabet. It
     * is indexed by signed byte values, so only codes 0-254 can be looked up.
     */
    private static final byte[] decodeTable = new byte[255];

    static {
        int i;
        for (i = 0; i < 255; i++) {
            decodeTable[i] = -1;
        }
        // Each run here inverts the matching run in encodeTable: encodeTable[26] holds 97, and
        // decodeTable[97] = 97 - 71 = 26.
        for (i = 90; i >= 65; i--) {
            decodeTable[i] = (byte) (i - 65);
        }
        for (i = 122; i >= 97; i--) {
            decodeTable[i] = (byte) (i - 71);
        }
        for (i = 57; i >= 48; i--) {
            decodeTable[i] = (byte) (i + 4);
        }
        decodeTable[43] = (byte) 62;
        decodeTable[47] = (byte) 63;
        encodeTable = new byte[64];
        int digitOffset = 0;
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) (i + 65);
        }
        int letterOffset = 0;
        for (i = 26; i <= 51; i++) {
            encodeTable[i] = (byte) (letterOffset + 97);
            letterOffset++;
        }
        for (i = 52; i <= 61; i++) {
            encodeTable[i] = (byte) (digitOffset + 48);
            digitOffset++;
        }
        encodeTable[62] = (byte) 43;
        encodeTable[63] = (byte) 47;
    }

    public static byte[] decode(String data) {
        int end;
        // Uses the platform-default bytes of data. The input is expected to be Base64 text whose
        // length is a multiple of 4, because only whole 4-character groups are read.
        byte[] bytes = data.getBytes();
        if (bytes.length == 0) {
            return new byte[0];
        }
        int groups = bytes.length / 4;
        end = bytes.length;
        // strip trailing '=' padding
        while (bytes[end - 1] == (byte) 61) {
            end--;
            if (end == 0) {
                return new byte[0];
            }
        }
        // Each 4-character group yields 3 bytes and each '=' removes one, so end - groups gives
        // the output size. For example, 8 characters with one '=' give end 7 and groups 2, so 5
        // bytes.
        byte[] decoded = new byte[(end - groups)];
        int group = 0;
        int outPos = 0;
        while (group < groups) {
            int inPos = group * 4;
            byte third = bytes[inPos + 2];
            byte fourth = bytes[inPos + 3];
            byte firstValue = decodeTable[bytes[inPos]];
            byte secondValue = decodeTable[bytes[inPos + 1]];
            // Only the last group can be padded. '=' in the third place leaves one byte, and '='
            // only in the fourth place leaves two.
            if (third == (byte) 61 || fourth == (byte) 61) {
                if (third == (byte) 61) {
                    // Decoded values are 0-63, so the right shift needs no masking, and the byte
                    // cast drops bits shifted above bit 7.
                    decoded[outPos] = (byte) (secondValue >> 4 | (firstValue << 2));
                } else if (fourth == (byte) 61) {
                    byte thirdValue = decodeTable[third];
                    decoded[outPos] = (byte) ((secondValue >> 4) | (firstValue << 2));
                    decoded[outPos + 1] = (byte) (((thirdValue >> 2) & 15) | ((secondValue & 15) << 4));
                }
            } else {
                byte thirdValue = decodeTable[third];
                byte fourthValue = decodeTable[fourth];
                decoded[outPos] = (byte) ((secondValue >> 4) | (firstValue << 2));
                decoded[outPos + 1] = (byte) (((thirdValue >> 2) & 15) | ((secondValue & 15) << 4));
                decoded[outPos + 2] = (byte) ((thirdValue << 6) | fourthValue);
            }
            outPos += 3;
            group++;
        }
        return decoded;
    }

    public static String encode(byte[] data) {
        byte[] bytes;
        // Counts in bits, so a remainder of 8 or 16 means one or two bytes are left after the
        // whole 3-byte groups. For example, 5 bytes give 40 bits, one full group and remainder 16,
        // so 8 output characters.
        int length = data.length * 8;
        int remainder = length % 24;
        int groups = length / 24;
        if (remainder != 0) {
            bytes = new byte[((groups + 1) * 4)];
        } else {
            bytes = new byte[(groups * 4)];
        }
        int group;
        for (group = 0; group < groups; group++) {
            int inPos = group * 3;
            int outPos = group * 4;
            byte first = data[inPos];
            byte second = data[inPos + 1];
            byte third = data[inPos + 2];
            byte secondLow = (byte) (second & 15);
            byte firstLow = (byte) (first & 3);
            // shift without sign extension
            byte firstHigh = (first & Byte.MIN_VALUE) == (byte) 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
            byte secondHigh = (second & Byte.MIN_VALUE) == (byte) 0 ? (byte) (second >> 4) : (byte) ((second >> 4) ^ 240);
            byte thirdHigh = (third & Byte.MIN_VALUE) == (byte) 0 ? (byte) (third >> 6) : (byte) ((third >> 6) ^ 252);
            bytes[outPos] = encodeTable[firstHigh];
            bytes[outPos + 1] = encodeTable[(firstLow << 4) | secondHigh];
            bytes[outPos + 2] = encodeTable[(secondLow << 2) | thirdHigh];
            // Masking with 63 keeps only the low 6 bits, so this index needs no sign fix.
            bytes[outPos + 3] = encodeTable[third & 63];
        }
        int tailIn = group * 3;
        int tailOut = group * 4;
        switch (remainder) {
            case 8: {
                byte first = data[tailIn];
                byte firstLow = (byte) (first & 3);
                byte firstHigh = (first & Byte.MIN_VALUE) == (byte) 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
                bytes[tailOut] = encodeTable[firstHigh];
                // With one leftover byte, its low 2 bits become the top of the second index, and
                // two '=' characters complete the group.
                bytes[tailOut + 1] = encodeTable[firstLow << 4];
                bytes[tailOut + 2] = (byte) 61;
                bytes[tailOut + 3] = (byte) 61;
                break;
            }
            case 16: {
                byte first = data[tailIn];
                byte second = data[tailIn + 1];
                byte secondLow = (byte) (second & 15);
                byte firstLow = (byte) (first & 3);
                byte firstHigh = (first & Byte.MIN_VALUE) == (byte) 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
                byte secondHigh = (second & Byte.MIN_VALUE) == (byte) 0 ? (byte) (second >> 4) : (byte) ((second >> 4) ^ 240);
                bytes[tailOut] = encodeTable[firstHigh];
                bytes[tailOut + 1] = encodeTable[(firstLow << 4) | secondHigh];
                bytes[tailOut + 2] = encodeTable[secondLow << 2];
                bytes[tailOut + 3] = (byte) 61;
                break;
            }
        }
        // Builds the String with the platform default charset; every table entry and '=' is a
        // single-byte code.
        return new String(bytes);
    }
}
