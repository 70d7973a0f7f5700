/*
 * Declares a callback contract that reports an integer state to its implementer.
 */
package com.solsatra.android2d.igp;

public interface IgpCallback
{
    void onStateChanged(int state);
}
