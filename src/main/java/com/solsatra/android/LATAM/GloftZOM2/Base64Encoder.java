package com.solsatra.android.LATAM.GloftZOM2;

/**
 * Emits 8 chars per 5 input bytes and pads the last block with '='.
 */
public class Base64Encoder {

    // see method char[] encode(byte[]).
    private final char[] alphabet = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();

    // convert to Crockford Base32 string
    public char[] encode(byte[] data) {

        assert data != null;

        // Keeps the buffer size below Integer.MAX_VALUE: 1342177271 gives 2147483640 chars.
        // Asserts are only checked when enabled.
        assert data.length <= 1342177271;
        // Rounds up to whole 8-char blocks, e.g. 6 bytes give 16 chars. Empty input gives an empty
        // array.
        final char[] buffer = new char[((data.length + 4) / 5) * 8];

        // 5 bits per char => 5 bytes per 8 chars
        int byte_index = 0, char_index = 0;
        
        // Each 5-byte group fills bits 39 to 0 of the long.
        while (byte_index + 5 - 1 < data.length) {
            long field = 0;

            // fill long field byte by byte, left-to-right
            for (int shift = 32; shift >= 0; shift -= 8)
                // conversion to (long) keeps unsigned bit,
                // always >= 0
                field |= (long) (data[byte_index++] & 0xFF) << shift;

            // read long field from left to right by 5-bit groups
            for (int shift = 35; shift >= 0; shift -= 5)
                // shifting to >= 0 keeps unsigned bit
                buffer[char_index++] = alphabet[(int) (field >> shift) & 0x1F];
        }

        // Always 0 to 4. With 0, no padding is written.
        int remaining_bytes = data.length - byte_index;

        // special treatment for remaining 1-4 bytes using padding '='

        if (remaining_bytes == 4) {
            // 32 bits need 7 chars. The last char carries 3 zero fill bits.
            long field = 0;

            // fill long field byte by byte, left-to-right
            for (int shift = 32; shift >= 8; shift -= 8)
                // conversion to (long) keeps unsigned bit,
                // always >= 0
                field |= (long) (data[byte_index++] & 0xFF) << shift;

            // read long field from left to right by 5-bit groups
            // initial 7 groups
            for (int shift = 35; shift >= 5; shift -= 5)
                // shifting to >= 0 keeps unsigned bit
                buffer[char_index++] = alphabet[(int) (field >> shift) & 0x1F];
            // padding
            buffer[char_index] = '=';

        } else if (remaining_bytes == 3) {
            // 24 bits need 5 chars, with 1 zero fill bit.
            long field = 0;

            // fill long field byte by byte, left-to-right
            for (int shift = 32; shift >= 16; shift -= 8)
                // conversion to (long) keeps unsigned bit,
                // always >= 0
                field |= (long) (data[byte_index++] & 0xFF) << shift;

            // read long field from left to right by 5-bit groups
            // initial 5 groups
            for (int shift = 35; shift >= 15; shift -= 5)
                // shifting to >= 0 keeps unsigned bit
                buffer[char_index++] = alphabet[(int) (field >> shift) & 0x1F];
            // add padding three times
            buffer[char_index++] = '=';
            buffer[char_index++] = '=';
            buffer[char_index] = '=';

        } else if (remaining_bytes == 2) {
            // 16 bits need 4 chars, with 4 zero fill bits.
            long field = 0;

            // fill long field byte by byte, left-to-right
            for (int shift = 32; shift >= 24; shift -= 8)
                // conversion to (long) keeps unsigned bit,
                // always >= 0
                field |= (long) (data[byte_index++] & 0xFF) << shift;

            // read long field from left to right by 5-bit groups
            // initial 4 groups
            for (int shift = 35; shift >= 20; shift -= 5)
                // shifting to >= 0 keeps unsigned bit
                buffer[char_index++] = alphabet[(int) (field >> shift) & 0x1F];
            // add padding four times
            buffer[char_index++] = '=';
            buffer[char_index++] = '=';
            buffer[char_index++] = '=';
            buffer[char_index] = '=';

        } else if (remaining_bytes == 1) {
            // 8 bits need 2 chars, with 2 zero fill bits.
            long field = 0;

            // fill long field byte by byte, left-to-right
            for (int shift = 32; shift >= 32; shift -= 8)
                // conversion to (long) keeps unsigned bit,
                // always >= 0
                field |= (long) (data[byte_index++] & 0xFF) << shift;

            // read long field from left to right by 5-bit groups
            // initial 2 groups
            for (int shift = 35; shift >= 30; shift -= 5)
                // shifting to >= 0 keeps unsigned bit
                buffer[char_index++] = alphabet[(int) (field >> shift) & 0x1F];
            // add padding six times
            buffer[char_index++] = '=';
            buffer[char_index++] = '=';
            buffer[char_index++] = '=';
            buffer[char_index++] = '=';
            buffer[char_index++] = '=';
            buffer[char_index] = '=';
        }

        return buffer;
    }
}
