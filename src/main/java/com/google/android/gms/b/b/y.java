/*
 * Callback proxy with a one-shot payload. zV passes the payload to j, or calls zU if the payload
 * was cleared, then unregisters from the client's aul; unregister clears the payload first, so a
 * later zV call reaches zU.
 */
package com.google.android.gms.b.b;

import java.util.ArrayList;

public abstract class y {
  final v auu;
  private Object auv;
  private boolean auw;

  public y(v client, Object payload) {
    this.auu = client;
    this.auv = payload;
    this.auw = false;
  }

  protected abstract void j(Object payload);

  public void unregister() {
    this.zW();
    ArrayList callbacks = this.auu.aul;
    synchronized (callbacks) {
      this.auu.aul.remove(this);
    }
  }

  protected abstract void zU();

  public void zV() {
    Object payload;
    synchronized (this) {
      payload = this.auv;
      if (this.auw) {
        String message = "Callback proxy " + this + " being reused. This is not safe.";
      }
    }

    if (payload != null) {
      try {
        this.j(payload);
      } catch (RuntimeException e) {
        // The failure hook runs before rethrowing, and unregister is then not reached.
        this.zU();
        throw e;
      }
    } else {
      this.zU();
    }

    synchronized (this) {
      this.auw = true;
    }

    this.unregister();
  }

  /**
   * Clearing the payload makes any later zV call take the zU path.
   */
  public void zW() {
    synchronized (this) {
      this.auv = null;
    }
  }
}
