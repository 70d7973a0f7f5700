/* Stand-in for com.google.android.gms.b.b.a_2, a missing class of an outside analytics library (no
 * registry serves that library, and none under obfuscated names): the request a client sends to
 * the service broker. Only the members the files call. */
package com.google.android.gms.b.b;

import android.accounts.Account;
import android.os.Bundle;

import java.util.Set;

public class a_2 {
    final int version;
    String packageName;
    Bundle extras;
    Set scopes;
    Account account;
    aj accountAccessor;

    public a_2(int version) {
        this.version = version;
    }

    public a_2 dF(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public a_2 b(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public a_2 a(Set scopes) {
        this.scopes = scopes;
        return this;
    }

    public a_2 a(Account account) {
        this.account = account;
        return this;
    }

    public a_2 a(aj accountAccessor) {
        this.accountAccessor = accountAccessor;
        return this;
    }
}
