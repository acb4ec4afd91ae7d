package com.solsarex.saas.easy.utils;

/**
 * Input filter for a rounding-off (floor) amount: as {@link MoneyValueFilter}, and it may start
 * with "-".
 */
public class FloorValueFilter extends MoneyValueFilter {

    public FloorValueFilter() {
        super(true);
    }
}
