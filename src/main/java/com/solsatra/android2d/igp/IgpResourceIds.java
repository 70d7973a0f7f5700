/*
 * Holds one int constant, resourceIdLabel, fixed as a literal.
 */
package com.solsatra.android2d.igp;

public final class IgpResourceIds
{
    public final static int resourceIdLabel     = 2131230730;
}
