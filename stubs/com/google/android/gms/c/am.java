/* Stand-in for com.google.android.gms.c.am, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): a numeric filter of an event
 * condition. Only the members the files call. */
package com.google.android.gms.c;

public final class am {
    /** Comparison type: 1 less than, 2 greater than, 3 equal, 4 between. */
    public Integer axI;
    /** Whether the operands are floats. */
    public Boolean axJ;
    public String axK;
    public String axL;
    public String axM;
}
