/*
 * Type tag and byte size that BinaryStreamWriter.packHeader packs into one byte.
 */
package com.solsatra.android.LATAM.GloftZOM2;

class FieldHeader {
    public int type;
    public int size;

    public FieldHeader() {
        type = 0;
        size = 0;
    }
}
