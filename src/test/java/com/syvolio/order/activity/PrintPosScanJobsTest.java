package com.syvolio.order.activity;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.more.posmanager.PosConfigActivity;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.h5.MySimpleJsListener;
import com.syvolio.core.utils.JumpUtil;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.order.R;
import com.syvolio.order.activity.qrcode.CaptureActivity;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvolio.core.data.ScanH5Data;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Printing and POS jobs from their entries against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintPosScanJobsTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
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

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void layout(RecyclerView list) {
        list.requestLayout();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
    }

    @Test
    public void thePrintManagerOpensFromTheH5BridgeAndShowsTheCloudPrinterBinding() throws Exception {
        server.answer("GET", "/base/v1/allPrinterInfos", json("{wsyBindingStatus:true}"));
        AppCompatActivity h5 = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new MySimpleJsListener(h5, null, null, null).navigateTo("{functionType:101}");
        PrintManagerActivity manager = open(PrintManagerActivity.class, LoginServer.started(PrintManagerActivity.class.getName()));
        TextView yun = manager.findViewById(R.id.tv_yun_connect);
        await(() -> "已绑定".equals(yun.getText().toString()) ? true : null);
        manager.findViewById(R.id.ll_auto_print).performClick();
        assertEquals(AutoPrintListActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the cloud-printer binding and picks the shop 一店. */
    private YunPrintCreateActivity<?> cloudPrinterForShop() throws Exception {
        server.answer("GET", "/base/store/selections", JsonParser.parseString("[{id:'s1',storeName:'一店'}]"));
        JumpUtil.Companion.jumpYunPrintCreateActivity(null);
        YunPrintCreateActivity<?> create = open(YunPrintCreateActivity.class, LoginServer.started(YunPrintCreateActivity.class.getName()));
        create.findViewById(R.id.tv_shop).performClick();
        PopupWindow shops = await(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        RecyclerView list = shops.getContentView().findViewById(R.id.rv_list);
        layout(list);
        list.getChildAt(0).performClick();
        assertEquals("一店", ((TextView) create.findViewById(R.id.tv_shop)).getText().toString());
        return create;
    }

    @Test
    public void aCloudPrinterWithNoScannedSerialIsRefused() throws Exception {
        YunPrintCreateActivity<?> create = cloudPrinterForShop();
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先扫码配置打印机", ShadowToast.getTextOfLatestToast());
        assertTrue(server.saved("/base/api/v1/wsy").isEmpty());
    }

    @Test
    public void aCloudPrinterIsBoundFromItsScannedCode() throws Exception {
        server.answer("POST", "/base/v1/wsy/getPrinterList",
                JsonParser.parseString("[{id:'pr1',printer_name:'XP-58',driver_type:'1',driver_name:'xp',port:'USB'}]"));
        server.answer("POST", "/base/api/v1/wsy/bindingPrintDevice", json("{}"));
        YunPrintCreateActivity<?> create = cloudPrinterForShop();
        create.findViewById(R.id.tv_print_id).performClick();
        Intent scan = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        String token = Base64.encodeToString("dev1:key1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        shadowOf(create).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://wsy.example/bind?token=" + token));
        TextView printer = create.findViewById(R.id.tv_print_id);
        await(() -> "XP-58".equals(printer.getText().toString()) ? true : null);
        create.findViewById(R.id.btn_confirm).performClick();
        await(() -> create.isFinishing() ? true : null);
        JsonObject bound = last(server.saved("/base/api/v1/wsy"));
        assertEquals("dev1", bound.get("deviceId").getAsString());
        assertEquals("key1", bound.get("deviceKey").getAsString());
        assertEquals("s1", bound.get("storeId").getAsString());
        assertEquals("pr1", bound.get("printerId").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPosTerminalIsBoundAndUnbound() throws Exception {
        server.answer("GET", "/base/v1/posBindList", new JsonArray());
        server.answer("GET", "/base/store/search", json("{list:[{id:'s1',storeName:'一店'}]}"));
        server.answer("POST", "/base/v1/posBind", json("{}"));
        JumpUtil.Companion.jumpPosConfig();
        PosConfigActivity pos = open(PosConfigActivity.class, LoginServer.started(PosConfigActivity.class.getName()));
        pos.findViewById(R.id.tv_right).performClick();
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog());
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /base/store/search")) ? true : null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.sp_store)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.sp_type)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.et_code)).setText("SN001");
        server.answer("GET", "/base/v1/posBindList", JsonParser.parseString(
                "[{id:'pos1',deviceNo:'SN001',deviceType:'1',storeId:'s1',storeName:'一店',directFlag:false}]"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> server.saved("/base/v1").isEmpty() ? null : true);
        JsonObject bound = last(server.saved("/base/v1"));
        assertEquals("SN001", bound.get("deviceNo").getAsString());
        assertEquals("1", bound.get("deviceType").getAsString());
        assertEquals("s1", bound.get("storeId").getAsString());

        RecyclerView list = pos.findViewById(R.id.recyclerview);
        await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty() ? null : true);
        layout(list);
        server.answer("POST", "/base/v1/posUnBind/pos1", json("{}"));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        await(() -> ShadowDialog.getLatestDialog() != dialog ? true : null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> server.requests().contains("POST /base/v1/posUnBind/pos1") ? true : null);
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
