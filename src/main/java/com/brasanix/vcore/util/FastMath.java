package com.brasanix.vcore.util;

/**
 * Trigonometric functions giving the same values as {@link Math}'s.
 */
public final class FastMath {

    private FastMath() {
    }

    public static double cos(double pdAngle) {
        return Math.cos(pdAngle);
    }

    public static double sin(double pdAngle) {
        return Math.sin(pdAngle);
    }
}
