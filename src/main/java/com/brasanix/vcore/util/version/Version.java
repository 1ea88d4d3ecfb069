package com.brasanix.vcore.util.version;

/**
 * A version number made of its parts, e.g. {0,1,0} for 0.1.0.
 */
public class Version {

    private final int[] caiParts;

    public Version(int[] paiParts) {
        caiParts = paiParts.clone();
    }
}
