/*
 * Binds a context to PlayerService and keeps a static reference to the bound service for other
 * code to read. bind starts the service, binds it through a ConnectionProxy and records the proxy
 * in a weak map keyed by a new ContextWrapper. The proxy fills the static service field from the
 * LocalBinder and forwards callbacks to the caller's ServiceConnection. Callers keep the returned
 * ServiceHandle and pass it to unbind, which clears service once no binding is left.
 */
package com.elmeno.app.musicplayergo.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.WeakHashMap;

public class PlayerServiceConnector {
    public static PlayerService service = null;
    private static final WeakHashMap<Context, ConnectionProxy> mConnectionMap = new WeakHashMap<>();

    /**
     * bindService gets flags 0, which does not auto-create the service, so the startService call
     * is what ensures it exists. Returns null when binding fails.
     */
    public static final PlayerServiceConnector.ServiceHandle bind(Context context, ServiceConnection callback) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        Intent intent = new Intent(contextWrapper, PlayerService.class);
        contextWrapper.startService(intent);
        PlayerServiceConnector.ConnectionProxy proxy = new PlayerServiceConnector.ConnectionProxy(callback);
        PlayerServiceConnector.ServiceHandle retVal = null;
        if (contextWrapper.bindService((new Intent()).setClass(contextWrapper, PlayerService.class), proxy, 0)) {
            // Each call uses a new wrapper as its key, so binding one context twice makes two
            // entries. The handle holds the wrapper strongly, which keeps the weak entry alive
            // while the handle is kept.
            mConnectionMap.put(contextWrapper, proxy);
            retVal = new PlayerServiceConnector.ServiceHandle(contextWrapper);
        }

        return retVal;
    }

    /**
     * A null token does nothing, and a second unbind with the same token finds no proxy and does
     * nothing.
     */
    public static void unbind(PlayerServiceConnector.ServiceHandle token) {
        if(token != null) {
            ContextWrapper contextWrapper = token.context;
            PlayerServiceConnector.ConnectionProxy proxy = mConnectionMap.remove(contextWrapper);
            if (proxy != null) {
                contextWrapper.unbindService(proxy);
                if (mConnectionMap.isEmpty()) {
                    service = null;
                }
            }
        }

    }

    public static boolean isBound() {
        return !mConnectionMap.isEmpty();
    }

    public static final class ConnectionProxy implements ServiceConnection {
        private final ServiceConnection delegate;

        public ConnectionProxy(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        public void onServiceConnected(ComponentName classname, IBinder obj) {
            // The cast only succeeds for the in-process LocalBinder returned by PlayerService.
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) obj;
            PlayerServiceConnector.service = binder.getService();
            if(this.delegate != null) {
                this.delegate.onServiceConnected(classname, binder);
            }

        }

        public void onServiceDisconnected(ComponentName classname) {
            if(this.delegate != null) {
                this.delegate.onServiceDisconnected(classname);
            }

            // The field is cleared only after the delegate has been notified.
            PlayerServiceConnector.service = null;
        }
    }

    public static final class ServiceHandle {
        public ContextWrapper context;

        public ServiceHandle(ContextWrapper context) {
            this.context = context;
        }
    }
}
