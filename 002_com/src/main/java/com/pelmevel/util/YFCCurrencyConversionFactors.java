package com.pelmevel.util;

/**
 * The factors YFCCurrencyUtils.getConversionFactors returns: an amount in the from-currency times
 * both multiplication factors, divided by the division factor, is the amount in the to-currency.
 */
public class YFCCurrencyConversionFactors {
    /**
     * All three factors start at 0. For example, amount 100 with factors 2 and 3 and division
     * factor 4 gives 150. A division factor left at 0 gives infinity or NaN.
     */
    private double multiplicationFactor1;
    private double multiplicationFactor2;
    private double divisionFactor;

    public double getMultiplicationFactor1() { return multiplicationFactor1; }
    public void setMultiplicationFactor1(double factor) { multiplicationFactor1 = factor; }
    public double getMultiplicationFactor2() { return multiplicationFactor2; }
    public void setMultiplicationFactor2(double factor) { multiplicationFactor2 = factor; }
    public double getDivisionFactor() { return divisionFactor; }
    public void setDivisionFactor(double factor) { divisionFactor = factor; }
}
