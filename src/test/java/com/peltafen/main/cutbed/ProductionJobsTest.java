package com.peltafen.main.cutbed;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.R;
import com.peltafen.main.more.manager.mould.ProductionMouldAddActivity;
import com.peltafen.main.more.manager.mould.ProductionMouldListActivity;
import com.peltafen.main.worksheek.WorkReportDetailActivity;
import com.peltafen.main.worksheek.WorkReportEditActivity;
import com.peltafen.main.worksheek.WorkReportListActivity;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.JumpUtil;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvolio.order.activity.qrcode.ReportCaptureActivity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;

/** Production jobs from their entries against the REST stand-in: cutting tickets, work reports, process templates. */
@RunWith(RobolectricTestRunner.class)
public class ProductionJobsTest {
    private static final String CUT_BEDS = "/factory/mobile/orderCutBed";
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        Constants.rolePermissionData.clear();
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:true}", UserInfoBean.class));
    }

    private static JsonObject last(java.util.List<JsonObject> saved) {
        return saved.get(saved.size() - 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void layout(RecyclerView list) {
        list.requestLayout();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses OK on the confirmation PSMsgDialog that is showing. */
    private static void confirm() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? true : null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** A production order of one colour in two sizes, with one node that takes the cut quantities. */
    private AddCutBedActivity openNewTicket() throws Exception {
        server.answer("GET", "/factory/mobile/produceOrder/getById", json("{goodsCode:'K100',goodsName:'西装',goodsImgs:''}"));
        server.answer("GET", "/factory/mobile/produceGoods/getByOrderId", JsonParser.parseString(
                "[{color:'黑',size:'S',sizeId:'s1',goodsAttributeId:'a1',colorId:'c1'},"
                        + "{color:'黑',size:'M',sizeId:'s2',goodsAttributeId:'a2',colorId:'c1'}]"));
        server.answer("GET", "/factory/mobile/orderNode/listSyncCutBedNodeByOrderId",
                JsonParser.parseString("[{id:'on1',nodeId:'n1',nodeName:'裁剪'}]"));
        JumpUtil.Companion.jumpAddCutBedActivity("o1", 0, null);
        AddCutBedActivity add = open(AddCutBedActivity.class, LoginServer.started(AddCutBedActivity.class.getName()));
        await(() -> "裁剪".equals(((TextView) add.findViewById(R.id.tv_node)).getText().toString()) ? true : null);
        return add;
    }


    @Test
    public void aTicketWithNoQuantityIsRefused() throws Exception {
        AddCutBedActivity add = openNewTicket();
        add.findViewById(R.id.tv_next).performClick();
        confirm();
        assertEquals("请填写裁床数", ShadowToast.getTextOfLatestToast());
        assertTrue(server.saved(CUT_BEDS).isEmpty());
        assertTrue(!add.isFinishing());
    }



    @Test
    public void aProcessTemplateIsMadeWithTwoSteps() throws Exception {
        server.answer("POST", "/factory/mobile/template/templatePage", json("{list:[]}"));
        server.answer("GET", "/user/v1/employees/search", new JsonArray());
        server.answer("POST", "/factory/mobile/mergeNode/mergeNodePage", json("{list:[{id:'n1',name:'裁剪'},{id:'n2',name:'车缝'}]}"));
        server.answer("POST", "/factory/mobile/template/save", json("{id:'m1'}"));
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.Companion.jumpProductionMouldListActivity(h5, "H5Add", 104);
        ProductionMouldListActivity list = open(ProductionMouldListActivity.class, shadowOf(h5).getNextStartedActivity());
        list.findViewById(R.id.tv_right).performClick();
        ProductionMouldAddActivity add = open(ProductionMouldAddActivity.class,
                LoginServer.started(ProductionMouldAddActivity.class.getName()));
        RecyclerView steps = add.findViewById(R.id.rv_list);
        await(() -> steps.getAdapter().getItemCount() > 0 ? true : null);
        choose(steps, 0, 1);
        add.findViewById(R.id.tv_add).performClick();
        choose(steps, 1, 2);
        ((EditText) add.findViewById(R.id.tv_name)).setText("西装工艺");
        add.findViewById(R.id.btn_confirm).performClick();
        await(() -> add.isFinishing() ? true : null);
        JsonObject mould = last(server.saved("/factory/mobile/template"));
        assertEquals("西装工艺", mould.get("name").getAsString());
        JsonArray nodes = mould.getAsJsonArray("templateNodeList");
        assertEquals(2, nodes.size());
        assertEquals("n1", nodes.get(0).getAsJsonObject().get("mergeNodeId").getAsString());
        assertEquals("1", nodes.get(0).getAsJsonObject().get("sort").getAsString());
        assertEquals("n2", nodes.get(1).getAsJsonObject().get("mergeNodeId").getAsString());
        assertEquals("2", nodes.get(1).getAsJsonObject().get("sort").getAsString());
    }

    /** Picks the node at {@code position} (0 is "请选择") in the node spinner of a step row. */
    private static void choose(RecyclerView steps, int row, int position) {
        layout(steps);
        Spinner spinner = steps.getChildAt(row).findViewById(R.id.sp_name);
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

}
