/*
 * Runs MPMPSRest calls against a local RestServer. A Retrofit interface comes from the shared
 * MPMPSRest instance. DebugUtils.init, given a Configuration carrying the server's url, picks the
 * gateway. The server gives canned answers or error envelopes. setUp keeps MpsUrlConstants.domain,
 * and tearDown stops the server and puts the domain back, so later tests do not see this server's
 * address.
 */
package com.syvolio.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peltafen.common.http.exception.DealException;
import com.syvolio.core.MpsUrlConstants;
import com.syvolio.core.utils.Configuration;
import com.syvolio.core.utils.DebugUtils;
import com.syvolio.factory.stub.RestServer;
import io.reactivex.Flowable;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class MPMPSRestTest {

    static class Shop {
        String id;
        String storeName;
    }

    /**
     * shop returns the bare data type, and save returns the whole HttpPSResponse envelope,
     * covering both ways a result is handed back.
     */
    interface Api {
        @GET("/factory/mobile/store/detail")
        Flowable<Shop> shop();

        @GET("/factory/mobile/store/save")
        Flowable<HttpPSResponse<String>> save();
    }

    private RestServer server;
    private String domain;

    @Before
    public void setUp() throws Exception {
        domain = MpsUrlConstants.domain;
        server = new RestServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
        MpsUrlConstants.domain = domain;
    }

    @Test
    public void callsGoToTheConfiguredServerAndGiveTheData() {
        // The call still reaches the server, so the address is taken when the call is made, not
        // when the interface is created.
        Api api = MPMPSRest.getInstance().create(Api.class); // built before the gateway is chosen
        DebugUtils.init(new Configuration(1, "手动配置", server.url(), "", "", "", "", "", "", "", ""));
        Shop data = new Shop();
        data.id = "s1";
        data.storeName = "一店";
        server.answer("GET", "/factory/mobile/store/detail", data);

        Shop shop = api.shop().blockingFirst();

        assertEquals("一店", shop.storeName);
        // Exactly one request is recorded, so the call is neither repeated nor preceded by
        // another.
        assertEquals(Collections.singletonList("GET /factory/mobile/store/detail"), server.requests());
    }

    @Test
    public void errorEnvelopeEndsTheCallWithDealException() {
        DebugUtils.init(new Configuration(1, "手动配置", server.url(), "", "", "", "", "", "", "", ""));
        // The failing envelope's code and message come back on the DealException that ends the
        // stream.
        server.fail("GET", "/factory/mobile/store/save", "790029", "库存不足");
        try {
            MPMPSRest.getInstance().create(Api.class).save().blockingFirst();
            fail("no error");
        } catch (DealException e) {
            assertEquals("790029", e.getCode());
            assertEquals("库存不足", e.getMessage());
        }
        // the whole envelope is given when the service asks for it
        server.answer("GET", "/factory/mobile/store/save", "new-id");
        // With the envelope as the return type, success and data are read from the envelope rather
        // than the call failing or unwrapping.
        HttpPSResponse<String> ok = MPMPSRest.getInstance().create(Api.class).save().blockingFirst();
        assertTrue(ok.isSuccess());
        assertEquals("new-id", ok.getData());
    }
}
