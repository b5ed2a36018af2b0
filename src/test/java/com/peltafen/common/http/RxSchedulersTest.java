/*
 * Checks what RxSchedulers.compose does to response envelopes and errors: a failing code becomes a
 * DealException carrying code, message and the data as JSON text; a success envelope passes
 * through unchanged; a connection error becomes an MPMBizException with a readable message. Each
 * exception is also mapped by ExceptionUtil.generateRestError. The io and main schedulers are
 * swapped for trampoline so everything runs on the test thread.
 */
package com.peltafen.common.http;

import static org.junit.Assert.assertEquals;

import com.peltafen.common.http.exception.DealException;
import com.peltafen.common.http.exception.MPMBizException;
import com.peltafen.common.http.handler.ExceptionUtil;
import com.peltafen.common.http.module.RestError;
import com.syvolio.core.base.HttpPSResponse;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxSchedulersTest {

    @Before
    public void setUp() {
        // With trampoline the scheduler hops inside compose run inline, so the TestSubscriber
        // holds every event when test() returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resetting restores the real schedulers for later tests in the same process.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds the envelope the way a parsed server answer would arrive.
     */
    private static <T> HttpPSResponse<T> envelope(String code, String msg, T data) {
        HttpPSResponse<T> r = new HttpPSResponse<>();
        r.setCode(code);
        r.setMsg(msg);
        r.setData(data);
        return r;
    }

    @Test
    public void failedEnvelopeBecomesDealExceptionAndRestError() {
        TestSubscriber<HttpPSResponse<List<String>>> ts = Flowable
                .just(envelope("790026", "未清账单", Arrays.asList("a1", "b2")))
                .compose(RxSchedulers.<HttpPSResponse<List<String>>>compose()).test();
        ts.assertNoValues();
        DealException e = (DealException) ts.errors().get(0);
        assertEquals("790026", e.getCode());
        assertEquals("未清账单", e.getMessage());
        // The list data is kept as its JSON text, ["a1","b2"], not as a list.
        assertEquals("[\"a1\",\"b2\"]", e.mData);
        // RestError is compared by value: the same code, message and JSON data.
        assertEquals(new RestError("790026", "未清账单", "[\"a1\",\"b2\"]"), ExceptionUtil.generateRestError(e));
    }

    @Test
    public void successEnvelopePassesData() {
        // SUCCESS_CODE with an empty message emits the same envelope and completes.
        HttpPSResponse<String> ok = envelope(HttpPSResponse.SUCCESS_CODE, "", "data");
        Flowable.just(ok).compose(RxSchedulers.<HttpPSResponse<String>>compose()).test()
                .assertValue(ok).assertComplete();
    }

    @Test
    public void networkErrorGetsReadableMessage() {
        // The original connection message is replaced by fixed text, and the RestError gets
        // CODE_NETWORK with no data.
        TestSubscriber<Object> ts = Flowable.error(new ConnectException("failed to connect to /10.0.0.1"))
                .compose(RxSchedulers.compose()).test();
        MPMBizException e = (MPMBizException) ts.errors().get(0);
        assertEquals("网络连接失败，请检查网络", e.getMessage());
        assertEquals(new RestError(ExceptionUtil.CODE_NETWORK, "网络连接失败，请检查网络", null), ExceptionUtil.generateRestError(e));
    }
}
