/*
 * Follows a message-centre push from the notification click to NewsCenterActivity.
 * NotificationClickReceiver gets a PushData with newsType 4 and starts the activity. The test
 * rebuilds the activity from that intent and waits for the list the server answers. It then lays
 * the list out, reads a row, taps the right-hand action and waits for the read-all request.
 */
package com.syvolio.getui.news;

import static com.peltafen.login.LoginServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.getui.R;
import com.syvolio.getui.service.NotificationClickReceiver;
import com.syvolio.getui.service.PushData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterActivityTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        // The server these answers are registered on; tearDown stops it.
        server = LoginServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMessageCentrePushOpensTheListAndMarksAllRead() throws Exception {
        server.answer("POST", "/user/v1/news/center/list", JsonParser.parseString(
                "{list:[{id:'1',title:'出库提醒',content:'订单已出库',newsType:4},{id:'2',title:'入库提醒',content:'扫码入库',newsType:4}]}"));
        server.answer("POST", "/user/v1/news/center/readAllNews", "ok");
        PushData push = new PushData();
        push.setNewsType(4);
        new NotificationClickReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("pushData", push));
        // started returns the intent started for this class, so the activity is built with the
        // receiver's extras.
        Intent open = LoginServer.started(NewsCenterActivity.class.getName());

        NewsCenterActivity news = Robolectric.buildActivity(NewsCenterActivity.class, open).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerview);
        // The lambda gives null while the condition is unmet, so await keeps polling until both
        // messages are in the adapter.
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        // The RecyclerView creates rows only once measured and laid out; before that, getChildAt
        // finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The second row shows the second message, so server order is kept.
        assertEquals("入库提醒", ((TextView) list.getChildAt(1).findViewById(R.id.tv_news_title)).getText().toString());

        news.findViewById(R.id.tv_right).performClick();
        await(() -> server.requests().contains("POST /user/v1/news/center/readAllNews") ? true : null);
        // The list is fetched at least once, whether or not marking all as read reloads it.
        assertTrue(server.requests().stream().filter(r -> r.equals("POST /user/v1/news/center/list")).count() >= 1);
    }
}
