package com.tellalix.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class EconomyUtils {

    private static final int MAX_DECIMALS = 2;

    private EconomyUtils() {
    }

    /**
     * Normalizes a currency amount to two decimal places using
     * {@link RoundingMode#HALF_UP}.
     *
     * @param amount raw currency value.
     * @return normalized value, or 0 for NaN or infinite input.
     */
    public static double normalizeCurrency(double amount) {
        // NaN and infinities cannot become a BigDecimal, so they collapse to 0.
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return 0D;
        }
        // valueOf goes through the double's shortest decimal string, so 1.005 rounds to 1.01
        // instead of following its inexact binary value.
        BigDecimal decimal = BigDecimal.valueOf(amount);
        // HALF_UP rounds ties away from zero: 2.345 becomes 2.35 and -2.345 becomes -2.35.
        decimal = decimal.setScale(MAX_DECIMALS, RoundingMode.HALF_UP);
        return decimal.doubleValue();
    }
}
