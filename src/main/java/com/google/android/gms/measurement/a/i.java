/*
 * Runnable that calls aB on the h held in aAK with the flag aAJ; aAK must be assigned before
 * run(), or run() throws NullPointerException.
 */
package com.google.android.gms.measurement.a;

class i
    implements Runnable
{
    h aAK;
    boolean aAJ;

    public void run()
    {
        aAK.aB(aAJ);
    }
}
