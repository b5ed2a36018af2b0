/*
 * Opens StorageListActivity against the local REST server, which answers the stock and storage
 * searches, then checks that the first stock row is bound. Tapping the switch then sends
 * tokensCutover, which fails, and the server's message must appear as a toast.
 */
package com.peltafen.housekeeper.storage;

import static com.peltafen.login.LoginServer.await;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import com.peltafen.housekeeper.R;
import com.peltafen.login.LoginServer;
import com.syvolio.factory.stub.RestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorageListActivityTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void housekeeperSeesStockAndAFailedSwitchIsReported() throws Exception {
        // Answers are set before the activity is built because creating it starts the requests.
        server.answer("POST", "/stock/v1/search", LoginServer.json("{list:[{goodsName:'T恤',manufacturerCode:'A1',totalStockNum:5}],pages:1}"));
        server.answer("POST", "/base/storage/search", LoginServer.json("{list:[{id:'s1',storageName:'总仓'}]}"));
        // The refusal carries an error code and message; only the message is checked, through the
        // toast.
        server.fail("POST", "/login/v1/tokensCutover", "790020", "无管家权限");
        StorageListActivity activity = Robolectric.buildActivity(StorageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        StoreListAdapter adapter = (StoreListAdapter) list.getAdapter();
        // Requests finish on io threads, so await keeps running the main looper until the adapter
        // has data.
        await(() -> adapter.getData().isEmpty() ? null : true);
        assertEquals("T恤", adapter.getData().get(0).getGoodsName());

        activity.findViewById(R.id.tv_change).performClick();
        // The toast is shown from an asynchronous answer, so it is awaited instead of checked at
        // once.
        await(() -> "无管家权限".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
