package org.tmatesoft.hg.core;

import java.util.Arrays;

/**
 * Stand-in for the hg4j library (not served by any registry): the 20-byte id of a Mercurial
 * changeset, written as 40 hex digits. The all-zero id stands for "no revision".
 */
public final class Nodeid {
    public static final Nodeid NULL = new Nodeid(new byte[20]);

    private final byte[] binary;

    private Nodeid(byte[] binary) {
        this.binary = binary;
    }

    /**
     * Parses 40 hex digits; anything else is rejected.
     */
    public static Nodeid fromAscii(String hex) {
        if (hex == null || hex.length() != 40) {
            throw new IllegalArgumentException("Not a 40-digit node id: " + hex);
        }
        byte[] binary = new byte[20];
        for (int i = 0; i < 20; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a 40-digit node id: " + hex);
            }
            binary[i] = (byte) ((high << 4) | low);
        }
        return new Nodeid(binary);
    }

    /**
     * The id held in 20 bytes from the offset, as in the dirstate file.
     */
    public static Nodeid fromBinary(byte[] data, int offset) {
        return new Nodeid(Arrays.copyOfRange(data, offset, offset + 20));
    }

    public boolean isNull() {
        for (byte b : binary) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Nodeid && Arrays.equals(binary, ((Nodeid) o).binary);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(binary);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(40);
        for (byte b : binary) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
