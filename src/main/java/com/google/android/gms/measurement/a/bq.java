/*
 * Compiles a numeric condition from an am once, then tests values against it. The constructor
 * validates the comparison type and parses one threshold, or two bounds for type 4, as float or
 * long. S tests longs and d tests floats. A null result means the condition cannot answer: it is
 * invalid, it holds the other numeric kind, or its type matches no case.
 */
package com.google.android.gms.measurement.a;

import com.google.android.gms.c.am;

// Comparison types: 1 less than, 2 greater than, 3 equal, 4 between (inclusive).
class bq {
    final int aCV;
    final boolean aCU;
    float aCZ;
    float aDb;
    final boolean aBt;
    long aCY;
    long aDa;
    float aCX;
    long aCW;

    public bq(am eventCondition) {
        boolean isFloat = true;
        boolean isValid = false;
        com.google.android.gms.b.b.av.l(eventCondition);
        // A type counts as valid when it is non-null and non-zero and its operands exist: both
        // bounds for type 4, otherwise the single threshold. Types above 4 still pass and later
        // match no case.
        if (!(eventCondition.axI == null || eventCondition.axI.intValue() == 0)) {
            if (eventCondition.axI.intValue() == 4) {
                if (!(eventCondition.axL == null || eventCondition.axM == null)) {
                    isValid = true;
                }
            } else if (eventCondition.axK != null) {
                isValid = true;
            }
        }
        if (isValid) {
            this.aCV = eventCondition.axI.intValue();
            // axJ set to true selects float parsing; null or false selects long.
            if (eventCondition.axJ == null || !eventCondition.axJ.booleanValue()) {
                isFloat = false;
            }
            this.aCU = isFloat;
            if (eventCondition.axI.intValue() == 4) {
                if (this.aCU) {
                    // Unparsable operand strings throw NumberFormatException out of the
                    // constructor.
                    this.aCZ = Float.parseFloat(eventCondition.axL);
                    this.aDb = Float.parseFloat(eventCondition.axM);
                } else {
                    this.aCY = Long.parseLong(eventCondition.axL);
                    this.aDa = Long.parseLong(eventCondition.axM);
                }
            } else if (this.aCU) {
                this.aCX = Float.parseFloat(eventCondition.axK);
            } else {
                this.aCW = Long.parseLong(eventCondition.axK);
            }
        } else {
            // Invalid conditions get type 0 and aBt false, so both tests return null.
            this.aCV = 0;
            this.aCU = false;
        }
        this.aBt = isValid;
    }

    /**
     * For a threshold of 10 with type 1, 9 gives true and 10 gives false. With type 4 and bounds 5
     * and 10, both 5 and 10 give true because the range is inclusive.
     */
    public Boolean S(long value) {
        Boolean matches = null;
        if (!this.aBt) {
            return matches;
        }
        if (this.aCU) {
            return matches;
        }
        boolean satisfied;
        switch (this.aCV) {
            case 1:
                if (value >= this.aCW) {
                    satisfied = false;
                } else {
                    satisfied = true;
                }
                matches = Boolean.valueOf(satisfied);
                break;
            case 2:
                if (value <= this.aCW) {
                    satisfied = false;
                } else {
                    satisfied = true;
                }
                matches = Boolean.valueOf(satisfied);
                break;
            case 3:
                if (value != this.aCW) {
                    satisfied = false;
                } else {
                    satisfied = true;
                }
                matches = Boolean.valueOf(satisfied);
                break;
            case 4:
                if (value < this.aCY || value > this.aDa) {
                    satisfied = false;
                } else {
                    satisfied = true;
                }
                matches = Boolean.valueOf(satisfied);
                break;
        }
        return matches;
    }

    public Boolean d(float value) {
        Boolean matches = null;
        if (!this.aBt) {
            return matches;
        }
        if (!this.aCU) {
            return matches;
        }
        boolean satisfied;
        switch (this.aCV) {
            case 1:
                // The negated form makes a NaN input false for every type.
                if (!(value < this.aCX)) {
                    satisfied = false;
                } else {
                    satisfied = true;
                }
                matches = Boolean.valueOf(satisfied);
                break;
            case 2:
                if (!(value > this.aCX)) {
                    satisfied = false;
                } else {
                    satisfied = true;
                }
                matches = Boolean.valueOf(satisfied);
                break;
            case 3:
                // Float equality allows a difference under two ulps of the larger operand. For a
                // threshold of 1.0f the ulp is 2^-23, so values within about 2.4e-7 of 1.0 match.
                if (value == this.aCX || Math.abs(value - this.aCX) < Math.max(Math.ulp(value), Math.ulp(this.aCX)) * 2.0f) {
                    satisfied = true;
                } else {
                    satisfied = false;
                }
                matches = Boolean.valueOf(satisfied);
                break;
            case 4:
                if (!(value >= this.aCZ) || !(value <= this.aDb)) {
                    satisfied = false;
                } else {
                    satisfied = true;
                }
                matches = Boolean.valueOf(satisfied);
                break;
        }
        return matches;
    }
}
