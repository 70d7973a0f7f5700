/*
 * Binder interface: send a hit's params, timestamp, type and list, read a version, or call wR.
 */
package com.google.android.gms.analytics.b;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface f extends IInterface {
    void a(Map params, long timestamp, String hitType, List values) throws RemoteException;

    String getVersion() throws RemoteException;

    void wR() throws RemoteException;
}
