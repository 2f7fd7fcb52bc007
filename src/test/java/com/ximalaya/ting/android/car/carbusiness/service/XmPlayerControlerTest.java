/*
 * Drives the control service the way an outside car system would: Robolectric creates
 * XmPlayerControler, the test binds to it, and then it sends numbered binder transactions whose
 * parcels carry the arguments and a request id. The service answers through the IDataCallback stub
 * passed in at bind time. That stub flattens each answer into a "requestId:code:msg" string in
 * results. Tests wait on the player or on results and compare those strings. Every call must go
 * through transact, which writes the interface token first.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ximalaya.ting.android.car.carbusiness.ModuleTestSupport.Result;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlayerTestBase;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.datatrasfer.IotUserSessionManager;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The car system bound to the control service, writing the IControler parcels and reading IDataCallback's. */
@RunWith(RobolectricTestRunner.class)
public class XmPlayerControlerTest extends PlayerTestBase {
    private static final String DESCRIPTOR = "com.ximalaya.ting.android.car.carbusiness.service.IControler";
    /**
     * A copy-on-write list lets the callback add entries while the test reads or polls the list,
     * with no locking.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final IDataCallback.Stub callback = new IDataCallback.Stub() {
        @Override
        public void onItemChanged(String msg, int code, long requestId) {
            // Success entry: request 7 with code 0 and message "Harbour Detective" becomes
            // "7:0:Harbour Detective".
            results.add(requestId + ":" + code + ":" + msg);
        }

        @Override
        public void onItemRemoved(int code, String msg, long requestId) {
            // This callback takes the code before the message, and its entry is marked with
            // "error", e.g. "9:error -3:code:-3,msg:search result is empty".
            results.add(requestId + ":error " + code + ":" + msg);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder the service receives through writeStrongBinder.
            return this;
        }
    };
    private ServiceController<XmPlayerControler> service;
    private IBinder binder;

    @Before
    public void bind() throws RemoteException {
        service = Robolectric.buildService(XmPlayerControler.class).create();
        // The binder returned by onBind is local, so transact on it calls the service's onTransact
        // in the test's own thread.
        binder = service.get().onBind(new Intent());
        // Code 4 hands the callback to the service before any test sends a request, so answers
        // have somewhere to go.
        transact(4, p -> p.writeStrongBinder(callback));
    }

    @After
    public void unbind() throws RemoteException {
        // The callback is handed back with code 5 before destroy, while the service can still
        // handle the transaction.
        transact(5, p -> p.writeStrongBinder(callback));
        service.destroy();
    }

    @Test
    public void searchAndPlayAnAlbumThenNextAndSeek() throws RemoteException {
        List<IOTTrackFull> tracks = albumPage(1002).getItems();
        // Parcel arguments must be written in the order the service reads them: query text, type
        // selector, then the request id that comes back in the result.
        transact(20, p -> {
            p.writeString("Harbour Detective");
            p.writeInt(1); // albums
            p.writeLong(7);
        });
        // Waits until the first track of album 1002's first page is playing; only then is the
        // first result expected.
        StubServerRule.await(() -> currentId() == tracks.get(0).getId());
        assertEquals("7:0:Harbour Detective", results.get(0));

        transact(17, p -> p.writeLong(8)); // next
        StubServerRule.await(() -> currentId() == tracks.get(1).getId());
        // Checked with contains, not by index, so the entry's position in results does not matter.
        assertTrue(results.toString(), results.contains("8:202:play next success"));

        transact(2, p -> { }); // forward 15 s
        StubServerRule.await(() -> player.getCurrentPosition() >= 15_000);
        transact(3, p -> { }); // back 15 s
        StubServerRule.await(() -> player.getCurrentPosition() < 15_000);
    }

    @Test
    public void collectTheCurrentAlbumWhenSignedInAndSetThePlayMode() throws Exception {
        List<IOTTrackFull> tracks = albumPage(1002).getItems();
        transact(20, p -> {
            p.writeString("Harbour Detective");
            p.writeInt(1);
            p.writeLong(7);
        });
        StubServerRule.await(() -> currentId() == tracks.get(0).getId());
        transact(10, p -> {
            p.writeInt(1); // collect
            p.writeLong(30);
        });
        // The play answer is results[0], so the collect answer is the second entry; with nobody
        // signed in it comes back as an error.
        StubServerRule.await(() -> results.size() == 2);
        assertEquals("30:error 0:code:0,msg:need login", results.get(1));

        // Signing in through the stub server lets the same collect request succeed.
        server.signInByQr("Wu");
        try {
            transact(10, p -> {
                p.writeInt(1);
                p.writeLong(31);
            });
            StubServerRule.await(() -> results.size() == 3);
            // Only the prefix is checked: request id 31 with code 106; the message after it is not
            // pinned.
            assertTrue(results.get(2), results.get(2).startsWith("31:106:"));
            // Proves the collect reached the server: album 1002 is now the first subscribed album.
            assertEquals(1002, subscribed().get(0).getId());
            transact(10, p -> {
                p.writeInt(0); // uncollect
                p.writeLong(32);
            });
            StubServerRule.await(() -> results.size() == 4);
            assertTrue(results.get(3), results.get(3).startsWith("32:106:"));
            assertTrue(subscribed().isEmpty());
        } finally {
            // Clears both the SDK session and the login module's info even when an assertion
            // fails, so the steps after it and later tests run signed out.
            IotUserSessionManager.getInstance().clearSession();
            ModuleRegistry.get(LoginService.class).setLoginInfo((LoginInfoModel) null);
        }

        // The play mode is sent as the PlayMode constant's name.
        transact(19, p -> p.writeString("PLAY_MODEL_SINGLE_LOOP"));
        StubServerRule.await(() -> player.getPlayMode() == PlayMode.PLAY_MODEL_SINGLE_LOOP);
    }

    /**
     * Asks AlbumCollectApi for the subscribed albums (arguments 0 and 200) and blocks in
     * Result.await until its callback answers.
     */
    private static List<IOTAlbumFull> subscribed() {
        Result<List<IOTAlbumFull>> list = new Result<>();
        ModuleRegistry.get(AlbumCollectApi.class).getSubscribedAlbums(0, 200, list);
        return list.await();
    }

    @Test
    public void voiceQueryPlaysTheAlbumItNames() throws RemoteException {
        List<IOTTrackFull> tracks = albumPage(1002).getItems();
        transact(12, p -> {
            p.writeString("我想听Harbour Detective"); // sent to the NLU host, signed, as the device (SN login)
            p.writeLong(11);
        });
        // Waits for both playback and the result, since they may arrive in either order.
        StubServerRule.await(() -> currentId() == tracks.get(0).getId() && !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("11:108:"));
    }

    @Test
    public void localFmByFrequencyAnswersTheCitysRadio() throws RemoteException {
        // Arguments are latitude, longitude, frequency and request id, in the order the service
        // reads them.
        transact(8, p -> {
            p.writeDouble(39.9); // Beijing
            p.writeDouble(116.4);
            p.writeFloat(90.0f);
            p.writeLong(12);
        });
        StubServerRule.await(() -> !results.isEmpty());
        // The answer carries code 105 and names the city's station in its message.
        assertTrue(results.get(0), results.get(0).startsWith("12:105:") && results.get(0).contains("Capital News Radio"));
    }

    @Test
    public void searchWithoutResultReportsAnError() throws RemoteException {
        transact(20, p -> {
            p.writeString("no such words here");
            p.writeInt(2); // tracks
            p.writeLong(9);
        });
        StubServerRule.await(() -> !results.isEmpty());
        // A search with no hits answers through onItemRemoved with code -3; this holds for track
        // searches (type 2) as well.
        assertEquals("9:error -3:code:-3,msg:search result is empty", results.get(0));
    }

    /**
     * Sends one call to the service and surfaces any failure. The interface token goes first so
     * the stub's interface check passes, and args then writes the call's parameters. transact must
     * return true, because false means the code was not handled. readException rethrows any
     * exception the service wrote into the reply. Both parcels go back to the pool even when an
     * assertion throws.
     */
    private void transact(int code, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            args.accept(data);
            assertTrue(binder.transact(code, data, reply, 0));
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
