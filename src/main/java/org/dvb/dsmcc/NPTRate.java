package org.dvb.dsmcc;

public class NPTRate {

    /**
     * No instances can be made outside this class; both getters always return 0.
     */
    private NPTRate() {};

    /**
     * Get the denominator of the {@code NPTRate}.
     * @return denominator
     */
    public int getDenominator() {
        return 0;
    }


    /**
     * Get the numerator of the {@code NPTRate}.
     * @return numerator
     */
    public int getNumerator() {
        return 0;
    }
}
