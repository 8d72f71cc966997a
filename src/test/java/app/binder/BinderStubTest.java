/*
 * Runs a proxy straight against a stub in the same process. EchoStub is the service side and
 * counts each handleTransact call. EchoProxy builds its request with obtainRequest and sends it
 * with transactAndRead. The tests check the echo round trip, that a wrong interface token is
 * refused before the handler, that system codes are answered by Binder itself, and that unknown
 * codes are declined.
 */
package app.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinderStubTest {
    static final String DESCRIPTOR = "app.binder.IEcho";
    /**
     * Codes from FIRST_CALL_TRANSACTION upward are the range left to user interfaces.
     */
    static final int ECHO = IBinder.FIRST_CALL_TRANSACTION;

    /** The service side: answers ECHO with the text upper-cased. */
    static class EchoStub extends BinderStub {
        /**
         * The counter shows whether a call got as far as the handler.
         */
        int handled;

        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
            handled++;
            // Returning false tells transact that the code is unknown, and transact then returns
            // false itself.
            if (code != ECHO) return false;
            String text = data.readString();
            // The exception header goes before the payload. echo reads the string straight after
            // transactAndRead, so that call must consume this header.
            reply.writeNoException();
            reply.writeString(text.toUpperCase());
            return true;
        }
    }

    /** The caller side. */
    static class EchoProxy extends InterfaceProxy {
        EchoProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        String echo(String text) throws RemoteException {
            // The request carries the proxy's descriptor as its interface token, as the refusal
            // test shows.
            Parcel data = obtainRequest();
            data.writeString(text);
            Parcel reply = transactAndRead(ECHO, data);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }

    @Test
    public void proxyCallReachesTheStubInProcess() throws Exception {
        EchoStub stub = new EchoStub();
        // The stub itself is given as the IBinder, so transact is a direct in-process call.
        EchoProxy proxy = new EchoProxy(stub, DESCRIPTOR);
        assertEquals("HELLO", proxy.echo("hello"));
        assertSame(stub, proxy.asBinder());
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));
        // queryLocalInterface returns the stub only for its own descriptor.
        assertNull(stub.queryLocalInterface("other"));
    }

    @Test
    public void wrongInterfaceTokenIsRefusedBeforeTheHandler() {
        EchoStub stub = new EchoStub();
        // The SecurityException is thrown on the stub side and reaches the caller, because the
        // call runs in-process.
        assertThrows(SecurityException.class, () -> new EchoProxy(stub, "app.binder.IOther").echo("x"));
        // A count of zero proves the token check happens before handleTransact.
        assertEquals(0, stub.handled);
    }

    @Test
    public void systemCodesReachBinderAndUnknownCodesAreDeclined() throws Exception {
        EchoStub stub = new EchoStub();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // INTERFACE_TRANSACTION needs no interface token; Binder answers it with the
            // descriptor and never calls the handler.
            assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
            // The reply must be rewound before it is read.
            reply.setDataPosition(0);
            assertEquals(DESCRIPTOR, reply.readString());
            assertEquals(0, stub.handled);

            // A user code with the right token but no handling is reported unknown.
            Parcel call = Parcel.obtain();
            call.writeInterfaceToken(DESCRIPTOR);
            // ECHO + 1 passes the token check and reaches the handler, which returns false.
            // transact is then false and handled becomes 1.
            assertFalse(stub.transact(ECHO + 1, call, reply, 0));
            call.recycle();
            assertEquals(1, stub.handled);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
