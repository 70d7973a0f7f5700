/*
 * Keeps a connection to a bound service as a numbered state in aun, locked by aug, and stores the
 * service interface auk only while in state 3. Connecting stores progress callbacks in auj and
 * enters state 2, which binds through auf with a new aa carrying the current value of the counter
 * aur. Results and failures are posted to mHandler with that counter value in arg1, so the handler
 * in x can drop anything posted before the counter moved. Subclasses supply the binder conversion
 * c(IBinder), zG, zH and optional hooks. Service requests in a(aj, Set) are sent through aui while
 * holding auh.
 */
package com.google.android.gms.b.b;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class v {
   public static final String[] aus = new String[]{"service_esmobile", "service_googleme"};
   private int atZ;
   private long aua;
   private long aub;
   private int auc;
   private long aud;
   ap aui;
   private IInterface auk;
   private aa aum;
   /**
    * Guards aun and auk; every state read or change below takes this lock.
    */
   private final Object aug = new Object();
   /**
    * Guards aui, which a(aj, Set) reads while holding it.
    */
   final Object auh = new Object();
   com.google.android.gms.b.a.k auj = new ab(this);
   /**
    * Callback proxies of type y remove themselves from this list under the list's own lock.
    */
   final ArrayList aul = new ArrayList();
   /**
    * Starts in state 1, disconnected.
    */
   private int aun = 1;
   /**
    * Sequence number that tags each posted message; the handler compares it with arg1 and treats a
    * mismatch as stale.
    */
   protected AtomicInteger aur = new AtomicInteger(0);
   private final Context mContext;
   private final Looper ata;
   private final ae auf;
   private final com.google.android.gms.b.g atb;
   final Handler mHandler;
   private final int auq;
   private final s aue;
   private final Account asQ;
   final Set atY;
   final com.google.android.gms.b.a.i auo;
   final com.google.android.gms.b.a.j aup;

   /**
    * Delegates to the full constructor, deriving supervisor and availability from the arguments
    * instead of taking them.
    */
   protected v(Context context, Looper looper, int clientVersion, s settings, com.google.android.gms.b.a.i callbacks, com.google.android.gms.b.a.j listener) {
      this(context, looper, ae.r(context), com.google.android.gms.b.g.Ax(), clientVersion, settings, (com.google.android.gms.b.a.i)av.l(callbacks), (com.google.android.gms.b.a.j)av.l(listener));
   }

   protected v(Context context, Looper looper, ae supervisor, com.google.android.gms.b.g availability, int clientVersion, s settings, com.google.android.gms.b.a.i callbacks, com.google.android.gms.b.a.j listener) {
      this.mContext = (Context)av.c(context, "Context must not be null");
      this.ata = (Looper)av.c(looper, "Looper must not be null");
      this.auf = (ae)av.c(supervisor, "Supervisor must not be null");
      this.atb = (com.google.android.gms.b.g)av.c(availability, "API availability must not be null");
      // Handler x runs on the given looper, so every posted message is handled on that looper's
      // thread.
      this.mHandler = new x(this, looper);
      this.auq = clientVersion;
      this.aue = (s)av.l(settings);
      // May be null; zM supplies a placeholder in that case.
      this.asQ = settings.zD();
      // The settings' scopes pass through b, which throws if the overridable c hook returns any
      // scope not in them.
      this.atY = this.b(settings.zE());
      this.auo = callbacks;
      this.aup = listener;
   }

   // Moves to the given state (1 disconnected, 2 connecting, 3 connected, 4 disconnecting) and acts on it.
   private void a(int newState, IInterface service) {
      // A service must be given exactly when the new state is 3, so auk is non-null only while
      // connected.
      av.ar(newState == 3 == (service != null));
      Object lock = this.aug;
      synchronized(lock) {
         this.aun = newState;
         this.auk = service;
         // Hook b runs under the lock before the state's action.
         this.b(newState, service);
         // State 4 has no action here; the handler later moves 4 to 1 through a(4, 1, null).
         switch(newState) {
         case 1:
            this.zK();
            break;
         case 2:
            this.zJ();
            break;
         case 3:
            this.a(service);
            break;
         default:
            break;
         }
      }
   }

   // Lets the handler change the state from outside this class.
   static void access$200(v client, int newState, IInterface service) {
      client.a(newState, service);
   }

   /**
    * Compare-and-set on the state: for example a(4, 1, null) changes nothing if a reconnect has
    * already left state 4. Returns whether the change was made.
    */
   final boolean a(int expectedState, int newState, IInterface service) {
      Object lock = this.aug;
      synchronized(lock) {
         if(this.aun != expectedState) {
            return false;
         } else {
            this.a(newState, service);
            return true;
         }
      }
   }

   /**
    * If requested is {A, B}, a filtered set {A} passes but {A, C} throws; a null result from c is
    * returned as is.
    */
   private Set b(Set requested) {
      Set filtered = this.c(requested);
      if(filtered != null) {
         Iterator iterator = filtered.iterator();

         while(iterator.hasNext()) {
            if(!requested.contains((com.google.android.gms.b.a.l)iterator.next())) {
               throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
         }
      }

      return filtered;
   }

   // Binds to the service, dropping a leftover connection first.
   private void zJ() {
      // A binding left from an earlier connect is unbound and aur is bumped, so messages tagged
      // with the old number are then failed or dropped.
      if(this.aum != null) {
         String message = "Calling connect() while still connected, missing disconnect() for " + this.zG();
         this.auf.b(this.zG(), this.aum, this.zI());
         this.aur.incrementAndGet();
      }

      this.aum = new aa(this, this.aur.get());
      if(!this.auf.a(this.zG(), this.aum, this.zI())) {
         String message = "unable to connect to service: " + this.zG();
         // A failed bind is reported as status 8 through message 5, tagged with the current
         // sequence number.
         this.bJ(8, this.aur.get());
      }

   }

   /**
    * Entered on state 1: unbinds and forgets the connection object.
    */
   private void zK() {
      if(this.aum != null) {
         this.auf.b(this.zG(), this.aum, this.zI());
         this.aum = null;
      }

   }

   /**
    * Posts message 1 with the caller's sequence number in arg1; the handler fails it if that
    * number is stale or the client is no longer connecting.
    */
   protected void a(int statusCode, IBinder binder, Bundle bundle, int sequence) {
      this.mHandler.sendMessage(this.mHandler.obtainMessage(1, sequence, -1, new ac(this, statusCode, binder, bundle)));
   }

   protected abstract IInterface c(IBinder binder);

   protected abstract String zG();

   protected abstract String zH();

   /**
    * Called under aug on entering state 3; by default it only records the connection time.
    */
   protected void a(IInterface service) {
      this.aub = System.currentTimeMillis();
   }

   protected final String zI() {
      return this.aue.zF();
   }

   /**
    * Default keeps all scopes; overrides may narrow the set but b rejects any addition.
    */
   protected Set c(Set scopes) {
      return scopes;
   }

   /**
    * A non-zero availability status sets state 1, installs a fresh ab and posts message 3 with the
    * status in arg2, which the handler reports as a failure. A zero status connects with a fresh
    * ab.
    */
   public void zL() {
      int status = this.atb.t(this.mContext);
      if(status != 0) {
         this.a(1, (IInterface)null);
         this.auj = new ab(this);
         this.mHandler.sendMessage(this.mHandler.obtainMessage(3, this.aur.get(), status));
      } else {
         this.a(new ab(this));
      }

   }

   /**
    * Entering state 2 starts the bind in zJ.
    */
   public void a(com.google.android.gms.b.a.k callbacks) {
      this.auj = (com.google.android.gms.b.a.k)av.c(callbacks, "Connection progress callbacks cannot be null.");
      this.a(2, (IInterface)null);
   }

   /**
    * Records the failure code and time; the handler calls it after reporting message 3.
    */
   protected void a(com.google.android.gms.b.a_2 result) {
      this.auc = result.getErrorCode();
      this.aud = System.currentTimeMillis();
   }

   protected void hb(int cause) {
      this.atZ = cause;
      this.aua = System.currentTimeMillis();
   }

   /**
    * Posts message 5 carrying the status and the given sequence number.
    */
   protected void bJ(int statusCode, int sequence) {
      this.mHandler.sendMessage(this.mHandler.obtainMessage(5, sequence, -1, new ad(this, statusCode)));
   }

   /**
    * Posts message 4 with the cause in arg2; the handler enters state 4, notifies, then returns to
    * state 1.
    */
   public void hh(int cause) {
      this.mHandler.sendMessage(this.mHandler.obtainMessage(4, this.aur.get(), cause));
   }

   public boolean isConnected() {
      Object lock = this.aug;
      synchronized(lock) {
         return this.aun == 3;
      }
   }

   public boolean isConnecting() {
      Object lock = this.aug;
      synchronized(lock) {
         return this.aun == 2;
      }
   }

   public final Account zM() {
      return this.asQ != null?this.asQ:new Account("<<default account>>", "com.google");
   }

   protected Bundle zN() {
      return new Bundle();
   }

   /**
    * Throws unless the state is 3.
    */
   protected final void zO() {
      if(!this.isConnected()) {
         throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
      }
   }

   public Bundle zP() {
      return null;
   }

   /**
    * In state 4 callers get DeadObjectException; otherwise the client must be connected, where the
    * rule in a(int, IInterface) keeps auk non-null.
    */
   public final IInterface zQ() throws DeadObjectException {
      Object lock = this.aug;
      synchronized(lock) {
         if(this.aun == 4) {
            throw new DeadObjectException();
         } else {
            this.zO();
            av.a(this.auk != null, "Client is connected but service is null");
            IInterface service = this.auk;
            return service;
         }
      }
   }

   public boolean zR() {
      return false;
   }

   public boolean zS() {
      return false;
   }

   public void a(aj accountAccessor, Set scopes) {
      try {
         Bundle extras = this.zN();
         // The request carries the client version, this package name and the extras from zN.
         a_2 request = new a_2(this.auq).dF(this.mContext.getPackageName()).b(extras);
         if(scopes != null) {
            request.a(scopes);
         }

         // zR takes precedence and uses zM, which may be the placeholder; zS passes asQ as is,
         // possibly null.
         if(this.zR()) {
            request.a(this.zM()).a(accountAccessor);
         } else if(this.zS()) {
            request.a(this.asQ);
         }

         synchronized(this.auh) {
            // With no aui the request is not sent.
            if(this.aui != null) {
               this.aui.a(new z(this, this.aur.get()), request);
            }
         }
      } catch (DeadObjectException e) {
         // A dead remote is handled as suspension with cause 1.
         this.hh(1);
      } catch (RemoteException e) {
         ;
      }

   }

   /**
    * Hook with an empty default, called under aug on every state change.
    */
   void b(int newState, IInterface service) {
   }
}
