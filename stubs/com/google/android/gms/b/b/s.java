/* Stand-in for com.google.android.gms.b.b.s, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): a client's settings (account,
 * scopes, client name). Only the members the files call. */
package com.google.android.gms.b.b;

import android.accounts.Account;

import java.util.Set;

public class s {
    private final Account account;
    private final Set scopes;
    private final String clientName;

    public s(Account account, Set scopes, String clientName) {
        this.account = account;
        this.scopes = scopes;
        this.clientName = clientName;
    }

    public Account zD() {
        return account;
    }

    public Set zE() {
        return scopes;
    }

    public String zF() {
        return clientName;
    }
}
