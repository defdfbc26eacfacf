/*
 * Tests the IAccountSSOService and IAccountSSOCallback binder stubs both across a process boundary
 * and locally. Wrapping a stub in remote() makes asInterface return a proxy, so each call is
 * marshalled into a Parcel and unmarshalled by the stub's onTransact. The service and callback
 * stubs write to log in call order, and received keeps the callback object the service was given.
 * JUnit makes a new instance for each test, so both start empty.
 */
package com.qihoo360.mobilesafe.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAccountSSOServiceTest {
    private final List<String> log = new ArrayList<>();
    private IAccountSSOCallback received;

    /**
     * fetchLoginInfo answers at once through the callback it was given, so the answer crosses back
     * within the same call.
     */
    private final IAccountSSOService.Stub service = new IAccountSSOService.Stub() {
        @Override
        public void fetchLoginInfo(String request, IAccountSSOCallback callback) throws RemoteException {
            log.add("fetch " + request);
            received = callback;
            callback.onFinish("user of " + request);
        }

        @Override
        public void postLoginInfo(String result, IAccountSSOCallback callback) {
            log.add("post " + result);
            received = callback;
        }
    };

    private final IAccountSSOCallback.Stub callback = new IAccountSSOCallback.Stub() {
        @Override
        public void onFinish(String result) {
            log.add("finish " + result);
        }
    };

    // A binder of another process: no local interface, each transaction goes to the stub.
    private static IBinder remote(final Binder stub) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                // The wrapped stub unmarshals the call as it would an incoming one and writes its
                // reply into the same Parcel.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void fetchReachesTheStubAndOnFinishCrossesBack() throws Exception {
        IAccountSSOService proxy = IAccountSSOService.Stub.asInterface(remote(service));
        // A proxy, not the service object, so the call goes through transact.
        assertNotSame(service, proxy);
        proxy.fetchLoginInfo("token", IAccountSSOCallback.Stub.asInterface(remote(callback)));
        assertEquals(Arrays.asList("fetch token", "finish user of token"), log);
        // The callback was sent as a binder and came back as a proxy, not as the callback object
        // itself.
        assertNotSame(callback, received);
    }

    @Test
    public void postWithNullCallbackAndLocalStubsAreUsedDirectly() throws Exception {
        IAccountSSOService.Stub.asInterface(remote(service)).postLoginInfo("info", null);
        assertEquals(Arrays.asList("post info"), log);
        // A null callback is marshalled as null and reaches the service as null.
        assertNull(received);
        assertSame(service, IAccountSSOService.Stub.asInterface(service));
        // A stub in the same process is returned unchanged, with no proxy between.
        assertSame(callback, IAccountSSOCallback.Stub.asInterface(callback));
    }
}
