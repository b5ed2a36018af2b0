/*
 * Drives the printing, POS and album-scan screens end to end under Robolectric and checks what
 * they send, show or print. Each test scripts replies on a RestServer started in setUp, then opens
 * screens through the same jumps or H5 bridge calls the app uses, clicks their views, and asserts
 * on recorded requests, request bodies, toasts or the bytes written to a shadow Bluetooth socket.
 * setUp also stores a signed-in user, and tearDown stops the server, so replies never carry over
 * between tests. Shared helpers open activities, force RecyclerView layout so rows can be clicked,
 * pick rows from the newest pop-up, pair a printer and read printed bytes.
 */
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
import com.syvolio.order.activity.qrcode.ScanHalfActivity;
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
    /**
     * Created in every setUp. Tests call answer(method, path, reply) before the screen asks;
     * requests() records "METHOD path" strings, and saved, sent and body expose what was posted.
     */
    private RestServer server;

    /**
     * Starts the server before any screen exists, then saves user u1 of provider p1 with
     * superEmployee true, so every screen built later finds that user already stored.
     */
    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:true}", UserInfoBean.class));
    }

    /**
     * Returns the newest body in the list; an empty list makes get(-1) throw, so callers either
     * wait for a body first or call it only after the screen has finished saving.
     */
    private static JsonObject last(java.util.List<JsonObject> saved) {
        return saved.get(saved.size() - 1);
    }

    /**
     * Stops the server that setUp started, so the next test's answers begin empty.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so views exist and start-up
     * requests have been issued when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Under Robolectric a RecyclerView has no size, and getChildAt returns null until a real pass
     * runs. Measuring it at exactly 1000 by 5000 and laying it out binds every row that fits,
     * which is enough for the short lists these tests click.
     */
    private static void layout(RecyclerView list) {
        list.requestLayout();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
    }

    /** The print manager as the H5 bridge opens it (navigateTo 101). */
    private PrintManagerActivity printManager() throws Exception {
        // A bare activity only hosts the bridge; navigateTo needs a context to start the screen
        // from.
        AppCompatActivity h5 = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // functionType 101 makes the bridge start the print manager; the started intent is then
        // fetched by class name, so the screen gets whatever extras the bridge set.
        new MySimpleJsListener(h5, null, null, null).navigateTo("{functionType:101}");
        return open(PrintManagerActivity.class, LoginServer.started(PrintManagerActivity.class.getName()));
    }

    /**
     * The application shadow keeps the most recently shown pop-up; await holds until one has been
     * shown and then returns it.
     */
    private static PopupWindow popup() throws Exception {
        return await(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Clicks row {@code position} of a pop-up list. */
    private static void pick(PopupWindow win, int position) throws Exception {
        // The pop-up's list is laid out first, because its rows are otherwise not attached and
        // getChildAt(position) would be null.
        RecyclerView list = win.getContentView().findViewById(R.id.rv_list);
        layout(list);
        list.getChildAt(position).performClick();
    }

    /**
     * A thread-safe list, so events added by the subscriber and reads inside await cannot clash.
     * JUnit builds a new instance for each test, so it starts empty each time.
     */
    private final List<ScanH5Data> scans = new CopyOnWriteArrayList<>();

    /**
     * Receives only while this instance is registered, which happens inside the two album tests
     * and is undone in their finally blocks.
     */
    @Subscribe
    public void onScan(ScanH5Data scan) {
        scans.add(scan);
    }

    /** Robolectric hands every album picture back blank (100x100); this reads it as the framework does. */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Media.class)
    public static class AlbumPicture {
        /**
         * Takes the place of MediaStore.Images.Media.getBitmap in the tests that list this class
         * in Config shadows: it opens the stream registered for the uri and decodes it, so the
         * screen gets the QR picture; BitmapFactory returns null for bytes it cannot decode. The
         * try block closes the stream either way.
         */
        @org.robolectric.annotation.Implementation
        protected static Bitmap getBitmap(android.content.ContentResolver resolver, Uri picture) throws java.io.IOException {
            try (java.io.InputStream in = resolver.openInputStream(picture)) {
                return android.graphics.BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A PNG of a QR code holding {@code text}, drawn with zxing, as the picture the album hands back. */
    private static Uri qrPicture(String text) throws Exception {
        // A 300 by 300 module matrix, the same size as the bitmap, so each pixel maps to exactly
        // one matrix cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Copies the matrix cell by cell: set cells become black pixels, the rest white, giving
        // the high-contrast image a decoder needs.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // Both callers run in NATIVE graphics mode, where setPixel and compress produce real image
        // data; PNG is lossless, so the 100 quality value has no effect.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A fixed media uri; the screen only uses it to open the stream registered for it below.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG bytes under the uri, so resolver.openInputStream in AlbumPicture reads
        // exactly this image.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new java.io.ByteArrayInputStream(png.toByteArray()));
        return picture;
    }

    /**
     * With wsyBindingStatus true, the manager's cloud-printer row must read 已绑定, and the status
     * must have come from the allPrinterInfos request.
     */
    @Test
    public void thePrintManagerOpensFromTheH5BridgeAndShowsTheCloudPrinterBinding() throws Exception {
        server.answer("GET", "/base/v1/allPrinterInfos", json("{wsyBindingStatus:true}"));
        PrintManagerActivity manager = printManager();
        TextView yun = manager.findViewById(R.id.tv_yun_connect);
        // The lambda yields null until the text matches, so await waits for the reply to reach the
        // view.
        await(() -> "已绑定".equals(yun.getText().toString()) ? true : null);
        assertTrue(server.requests().contains("GET /base/v1/allPrinterInfos"));
    }

    /**
     * Lists two auto-print settings, checks their order and starting states, switches the first on
     * and checks both the PUT body and the global flag.
     */
    @Test
    public void theAutoPrintSettingsAreListedAndSwitched() throws Exception {
        server.answer("GET", "/base/v1/allPrinterInfos", json("{wsyBindingStatus:false}"));
        // a1 starts off and a2 starts on, so one click on the first row has a single expected
        // outcome: a1 turning on.
        server.answer("GET", "/base/v1/autoPrintConfig/list", JsonParser.parseString(
                "[{id:'a1',billType:1,billTypeStr:'销售单',autoPrint:false},{id:'a2',billType:2,billTypeStr:'条码',autoPrint:true}]"));
        server.answer("PUT", "/base/v1/templates/setAutoPrint", "ok");
        PrintManagerActivity manager = printManager();
        manager.findViewById(R.id.ll_auto_print).performClick();
        // Clicking ll_auto_print starts the list screen; its intent is taken from the manager's
        // shadow and built here.
        AutoPrintListActivity auto = open(AutoPrintListActivity.class, shadowOf(manager).getNextStartedActivity());
        RecyclerView list = auto.findViewById(R.id.rv_list);
        // Waits until both rows are in the adapter before laying out; otherwise getChildAt(1)
        // could be null.
        await(() -> list.getAdapter().getItemCount() >= 2 ? true : null);
        layout(list);
        assertEquals("销售单", ((TextView) list.getChildAt(0).findViewById(R.id.tv_print_n)).getText().toString());
        assertEquals("条码", ((TextView) list.getChildAt(1).findViewById(R.id.tv_print_n)).getText().toString());
        // The row's tv_switch view is used as a CheckBox; the first row must start unchecked to
        // match a1's autoPrint false.
        android.widget.CheckBox sale = list.getChildAt(0).findViewById(R.id.tv_switch);
        assertTrue(!sale.isChecked());
        sale.performClick();
        // The PUT to /base/v1/templates/setAutoPrint is recorded under the /base/v1/templates
        // prefix; the newest body must name a1 with autoPrint now true.
        JsonObject sent = await(() -> server.saved("/base/v1/templates").isEmpty() ? null : last(server.saved("/base/v1/templates")));
        assertEquals("a1", sent.get("id").getAsString());
        assertTrue(sent.get("autoPrint").getAsBoolean());
        // After the switch, PrintSetUtils' shared AUTO_PRINT flag must also read true, not only
        // the server copy.
        await(() -> com.syvolio.core.utils.PrintSetUtils.Companion.getAUTO_PRINT() ? true : null);
    }

    /**
     * Prints receipt text handed over by the H5 order page and checks the exact bytes that reach
     * the paired printer's socket.
     */
    @Test
    public void receiptTextFromTheH5OrderPageIsPrintedOnThePairedPrinter() throws Exception {
        // Replies for the requests MpsMainActivity makes as it starts, so its start-up finds every
        // endpoint answered.
        server.answer("GET", "/factory/mobile/index/indexStatistics", json("{indexTaskNum:0}"));
        server.answer("GET", "/factory/mobile/employeeResource/list", new JsonArray());
        server.answer("GET", "/factory/mobile/ruleInfo/listAllByProviderId", new JsonArray());
        server.answer("GET", "/factory/mobile/provider/selectEffectDays", json("{residueDays:'300',effectEndTime:'2027-10-01 00:00:00'}"));
        server.answer("POST", "/factory/export/v1/search", json("{list:[]}"));
        server.answer("GET", "/factory/mobile/employeeResource/groupByList", new JsonArray());
        // Bluetooth connect and scan are granted so the device chooser can list bonded devices.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        // One bonded device, XP-58 at a fixed address with class value 0x0680, is the only row the
        // chooser can show.
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("XP-58");
        shadowOf(printer).setBluetoothClass(org.robolectric.util.ReflectionHelpers.callConstructor(android.bluetooth.BluetoothClass.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(printer));

        com.peltafen.main.MpsMainActivity main = Robolectric.buildActivity(com.peltafen.main.MpsMainActivity.class).setup().get();
        String receipt = "一店 销售单 XS001\n合计 2件 200.00\n";
        // printInfo takes a JSON object whose content field is the raw receipt text.
        new MySimpleJsListener(main, null, null, null).printInfo(new Gson().toJson(java.util.Collections.singletonMap("content", receipt)));
        // The device chooser dialog; await returns it once it has been shown.
        Dialog chose = await(() -> ShadowDialog.getLatestDialog());
        RecyclerView devices = chose.findViewById(R.id.rv_list);
        layout(devices);
        // The first row is the only bonded device. It is pressed and then checked, as a tap would
        // leave it, before confirming.
        android.widget.CheckBox device = devices.getChildAt(0).findViewById(R.id.cb_select);
        assertEquals("XP-58", device.getText().toString());
        device.setPressed(true);
        device.setChecked(true);
        chose.findViewById(R.id.btn_ok).performClick();
        // The success toast marks that the write has finished, so the socket can be read after
        // this.
        await(() -> "打印成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        // The print manager singleton keeps its open socket in a private field named socket, read
        // by reflection; its shadow exposes everything written as a piped stream.
        android.bluetooth.BluetoothSocket socket = org.robolectric.util.ReflectionHelpers.getField(
                cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager.getInstance(), "socket");
        java.io.PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        // available() sizes the buffer to all bytes written so far, so one read takes the whole
        // job.
        byte[] written = new byte[sink.available()];
        sink.read(written);
        // Expected output is a fixed leading byte pair, the receipt encoded in GBK, then a fixed
        // trailing sequence; assertArrayEquals fails on any extra, missing or reordered byte.
        java.io.ByteArrayOutputStream expected = new java.io.ByteArrayOutputStream();
        expected.write(new byte[]{0x1B, '@'});
        expected.write(receipt.getBytes("GBK"));
        expected.write(new byte[]{0x1B, 'd', 2, 0x1D, 'V', 66, 20});
        org.junit.Assert.assertArrayEquals(expected.toByteArray(), written);
        // Printing also stores the chosen device's name as the default.
        assertEquals("XP-58", cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager.getDefaultBluetoothDeviceName(main));
    }

    /** A sale order's detail prints its receipt: the shop's template settings, then order.vm rendered to the paired printer. */
    @Test
    public void aSaleOrderReceiptIsRenderedAndPrintedOnThePairedPrinter() throws Exception {
        // Two lines, 1 shirt and 2 trousers at 100 each, so saleNum 3 and paidAmount 300 are what
        // the receipt's 合计:3件 and 总额:300 come from.
        String order = "{id:'o1',orderNo:'XS001',storeId:'s1',customerName:'王五',saleNum:'3',refundNum:'0',paidAmount:'300',"
                + "unclearAmount:'0',customerBalance:'0',totalBalance:'0',unitPriceSum:'300',defaultPriceSum:'300',orderDetailList:["
                + "{goodsName:'衬衫',color:'白',size:'M',num:1,unitPrice:'100',defaultPrice:'100'},"
                + "{goodsName:'长裤',color:'黑',size:'L',num:2,unitPrice:'100',defaultPrice:'100'}]}";
        // The detail screen's own load; only its header fields matter, since the printed data
        // comes from printOrderDetail.
        server.answer("GET", "/order/order/o1", json("{id:'o1',orderNo:'XS001',storeId:'s1',customerName:'王五',orderDetailList:[]}"));
        server.answer("GET", "/base/v1/wsy/bindStatus/s1", json("{data:false}"));
        // The data actually rendered: the full order under orderVo plus its store s1.
        server.answer("GET", "/order/order/printOrderDetail/o1", json("{orderVo:" + order + ",storeVo:{id:'s1'}}"));
        // Template type 1 for store s1 with name, colour, size, quantity and total all checked, so
        // each detail row prints as name, colour, size and count.
        server.answer("POST", "/base/v2/blueToothTemplates/manage/getByStore", json("{billType:1,templateType:1,copies:1,allTemplates:[{templateType:1,"
                + "content:[{name:'名称',isCheck:true},{name:'颜色',isCheck:true},{name:'尺码',isCheck:true},{name:'数量',isCheck:true},{name:'总额',isCheck:true}]}]}"));
        pairPrinter();
        // Zero earlier prints, so the first print request on o1 is enough to go on.
        String receipt = printFromDetail(0);
        assertTrue(receipt, receipt.contains("单号：XS001") && receipt.contains("客户：王五"));
        assertTrue(receipt, receipt.contains("衬衫 白 M 1") && receipt.contains("长裤 黑 L 2"));
        assertTrue(receipt, receipt.contains("合计:3件") && receipt.contains("总额:300"));
    }

    /** A paired Bluetooth printer, XP-58. */
    private static void pairPrinter() {
        // Same pairing as the H5 receipt test but with only BLUETOOTH_CONNECT granted, which the
        // order-detail print path needs.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("XP-58");
        shadowOf(printer).setBluetoothClass(org.robolectric.util.ReflectionHelpers.callConstructor(android.bluetooth.BluetoothClass.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(printer));
    }

    /** Order o1's detail, 打印, the paired printer picked: what the printer received (after {@code printed} earlier prints). */
    private String printFromDetail(int printed) throws Exception {
        // jumpOrderDetail records the start of OrderDetailActivity; started returns that intent so
        // the screen opens with the same extras.
        JumpUtil.jumpOrderDetail("o1");
        Intent intent = LoginServer.started("com.syvolio.order.detail.OrderDetailActivity");
        // The controller is kept so the screen can be destroyed once its output has been read.
        org.robolectric.android.controller.ActivityController<?> screen = Robolectric.buildActivity(com.syvolio.order.detail.OrderDetailActivity.class, intent).setup();
        Activity detail = (Activity) screen.get();
        TextView title = detail.findViewById(R.id.tv_title);
        await(() -> "销售单".equals(title.getText().toString()) ? true : null); // the order has loaded
        // Clears earlier dialogs so the next getLatestDialog can only be the device chooser opened
        // by tv_print.
        ShadowDialog.reset();
        detail.findViewById(R.id.tv_print).performClick();
        Dialog chose = await(() -> ShadowDialog.getLatestDialog());
        RecyclerView devices = chose.findViewById(R.id.rv_list);
        layout(devices);
        android.widget.CheckBox device = devices.getChildAt(0).findViewById(R.id.cb_select);
        device.setPressed(true);
        device.setChecked(true);
        chose.findViewById(R.id.btn_ok).performClick();
        // Counts GET /order/order/print/o1 requests and waits until there are more than printed;
        // with printed 1, the second request is awaited, not the first.
        await(() -> java.util.Collections.frequency(server.requests(), "GET /order/order/print/o1") > printed ? true : null);

        // The print manager singleton's private socket field; its shadow sink holds what was
        // written, and available() sizes the single read.
        android.bluetooth.BluetoothSocket socket = org.robolectric.util.ReflectionHelpers.getField(
                cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager.getInstance(), "socket");
        java.io.PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] written = new byte[sink.available()];
        sink.read(written);
        screen.pause().stop().destroy(); // the detail leaves EventBus, which outlives the test
        // Decoded as GBK so the Chinese labels in the receipt can be compared as plain strings.
        return new String(written, "GBK");
    }

    /** The shop's layouts 2, 3 and 4: the receipt's lines per code and colour, per product with a row per colour, per product numbered. */
    @Test
    public void aSaleOrderReceiptIsPrintedInTheShopsOtherLayouts() throws Exception {
        // Fields shared by every detail row; the fourth row swaps code, name and goods id to make
        // a second product.
        String line = "manufacturerCode:'A01',goodsName:'衬衫',goodsId:'g1',unitPrice:'100',defaultPrice:'100',";
        // Product A01 has white M 1, white L 2 and blue M 3, six in all; B02 has black L 4. That
        // gives 10 pieces and 1000 at 100 each, with sizeTitle M and L as the size columns.
        String order = "{id:'o1',orderNo:'XS002',storeId:'s1',customerName:'赵六',saleNum:'10',refundNum:'0',paidAmount:'1000',unclearAmount:'0',"
                + "customerBalance:'0',totalBalance:'0',unitPriceSum:'1000',defaultPriceSum:'1000',sizeTitle:['M','L'],orderDetailList:[{" + line
                + "skuId:'k1',color:'白',size:'M',num:1},{" + line + "skuId:'k2',color:'白',size:'L',num:2},{" + line + "skuId:'k3',color:'蓝',size:'M',num:3},"
                + "{" + line.replace("A01", "B02").replace("衬衫", "长裤").replace("g1", "g2") + "skuId:'k4',color:'黑',size:'L',num:4}]}";
        server.answer("GET", "/order/order/o1", json("{id:'o1',orderNo:'XS002',storeId:'s1',customerName:'赵六',orderDetailList:[]}"));
        server.answer("GET", "/base/v1/wsy/bindStatus/s1", json("{data:false}"));
        server.answer("GET", "/order/order/printOrderDetail/o1", json("{orderVo:" + order + ",storeVo:{id:'s1'}}"));
        pairPrinter();
        // Expected fragments per layout. In layout 2, A01 white is M 1, L 2, total 3 at 100.
        // Layout 3 gives each product a header with its total, 6 for A01, then a grid of colours
        // against sizes. Layout 4 numbers the products 1 and 2.
        String[][] lines = {{"A01,衬衫 白 1 2  3 100", " 蓝 3    3 100", "B02,长裤 黑   4  4 100"},
                {"A01,衬衫 6 100\n M        L        \n白 1        2        \n蓝 3                 \n", "B02,长裤 4 100\n L        \n黑 4        \n"},
                {"1 A01 衬衫 6 100", "2 B02 长裤 4 100"}};
        // Each pass first sets getByStore to the layout under test, then prints; layout - 2 is the
        // number of earlier prints, so the wait inside waits for this pass's print request.
        for (int layout = 2; layout <= 4; layout++) {
            server.answer("POST", "/base/v2/blueToothTemplates/manage/getByStore", json("{billType:1,templateType:" + layout + ",copies:1,allTemplates:[{templateType:"
                    + layout + ",content:[{name:'货号',isCheck:true},{name:'名称',isCheck:true},{name:'颜色/尺码/数量',isCheck:true},"
                    + "{name:'合计数量',isCheck:true},{name:'单价',isCheck:true},{name:'总额',isCheck:true}]}]}"));
            String receipt = printFromDetail(layout - 2);
            assertTrue(receipt, receipt.contains("单号：XS002") && receipt.contains("客户：赵六"));
            // Every fragment for this layout must appear somewhere in the decoded receipt.
            for (String printed : lines[layout - 2]) assertTrue(receipt, receipt.contains(printed));
            assertTrue(receipt, receipt.contains("合计:10件") && receipt.contains("总额:1000"));
        }
    }

    /**
     * Adds a receipt template from the list screen and checks the defaults loaded from addInit and
     * the body saved.
     */
    @Test
    public void aSaleReceiptTemplateIsAddedFromTheBluetoothTemplateList() throws Exception {
        // An empty list, so the only thing the screen shows before adding is its action bar.
        server.answer("POST", "/base/v2/blueToothTemplates/manages", json("{list:[]}"));
        // addInit supplies a default printer 佳博, a default template 经典模板, size 80, one template
        // whose 手机号 field is checked, and an unchecked shop.
        server.answer("POST", "/base/v2/blueToothTemplates/manage/addInit", json("{billType:1,size:'80',"
                + "printerTypes:[{id:'1',name:'佳博',isDefault:true}],templateTypes:[{id:'1',name:'经典模板',isDefault:true}],"
                + "allTemplates:[{billType:1,templateType:1,content:[{id:'c1',name:'手机号',isCheck:true},{id:'c2',name:'订单备注'}]}],"
                + "stores:[{id:'s1',name:'一店',isCheck:false}]}"));
        server.answer("POST", "/base/v2/blueToothTemplates/manage", "ok");
        JumpUtil.Companion.jumpBluetoothPrintList();
        BluetoothTemplateListActivity templates = open(BluetoothTemplateListActivity.class,
                LoginServer.started(BluetoothTemplateListActivity.class.getName()));
        // The list request must have gone out before the action bar is clicked, so the screen has
        // finished loading.
        await(() -> server.requests().contains("POST /base/v2/blueToothTemplates/manages") ? true : null);
        templates.findViewById(R.id.action_bar).performClick();
        // Row 0 of the add pop-up is the sale receipt; the intent that follows carries isSale
        // true.
        pick(popup(), 0);
        Intent add = shadowOf(templates).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("isSale", false));
        BluetoothTemplateEditActivity edit = open(BluetoothTemplateEditActivity.class, add);
        TextView template = edit.findViewById(R.id.menu_template);
        // The defaults only appear once addInit has answered, so this waits on the template menu
        // text.
        await(() -> "经典模板".equals(template.getText().toString()) ? true : null);
        assertEquals("佳博", ((TextView) edit.findViewById(R.id.menu_name)).getText().toString());
        assertEquals("小票", ((TextView) edit.findViewById(R.id.menu_type)).getText().toString());
        // The addInit request itself carried billType 1, matching the sale choice.
        assertEquals(1, server.sent("POST", "/base/v2/blueToothTemplates/manage/addInit").get(0).get("billType").getAsInt());
        edit.findViewById(R.id.menu_size).performClick();
        pick(popup(), 0); // 110
        edit.findViewById(R.id.btn_save).performClick();
        await(() -> edit.isFinishing() ? true : null);
        JsonObject saved = JsonParser.parseString(server.body("POST", "/base/v2/blueToothTemplates/manage")).getAsJsonObject();
        assertEquals(1, saved.get("billType").getAsInt());
        // The size picked from the pop-up replaces the 80 that addInit supplied.
        assertEquals("110", saved.get("size").getAsString());
        assertEquals("手机号", saved.getAsJsonArray("allTemplates").get(0).getAsJsonObject()
                .getAsJsonArray("content").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without any screen: dealPrintData picks the entry whose templateType matches the chosen type
     * 2 and joins the names of its checked fields, each followed by &. 手机号 and 商品备注 are checked
     * and 订单备注 is not, giving 手机号&商品备注&; type 1's 货号 is ignored and copies 2 becomes the print
     * count.
     */
    @Test
    public void onlyTheCheckedFieldsOfTheChosenReceiptTemplateArePrinted() {
        com.syvolio.core.data.BluetoothPrintData receipt = new Gson().fromJson("{billType:1,templateType:2,copies:2,size:'58',"
                + "allTemplates:[{billType:1,templateType:1,content:[{id:'c1',name:'货号',isCheck:true}]},"
                + "{billType:1,templateType:2,content:[{id:'c2',name:'手机号',isCheck:true},{id:'c3',name:'订单备注',isCheck:false},"
                + "{id:'c4',name:'商品备注',isCheck:true}]}]}", com.syvolio.core.data.BluetoothPrintData.class);
        com.syvolio.core.utils.PrintSetUtils.Companion.dealPrintData(java.util.Collections.singletonList(receipt));
        assertEquals("手机号&商品备注&", com.syvolio.core.utils.PrintSetUtils.Companion.getOrderPrintData());
        assertEquals(2, com.syvolio.core.utils.PrintSetUtils.Companion.getOrderPrintCount());
        assertEquals(2, com.syvolio.core.utils.PrintSetUtils.Companion.getTemplateType());
    }

    /**
     * Binds a waybill printer by picking a warehouse and a shipper, checks the missing-serial
     * refusal, then checks every field of the saved body.
     */
    @Test
    public void aWaybillPrinterIsBoundWithItsShopAndShipperAccount() throws Exception {
        server.answer("GET", "/base/v1/wayBillPrinters", new JsonArray());
        server.answer("POST", "/base/storage/searchAll", json("{list:[{id:'w1',storageName:'一仓'}]}"));
        server.answer("GET", "/base/v1/wayBillShippers", JsonParser.parseString("[{id:'sh1',shipperCode:'SF',shipperCompany:'顺丰'}]"));
        server.answer("GET", "/base/v1/wayBillAccounts/sh1", json("{id:'acc1',customerCode:'C001',customerPassword:'pw'}"));
        server.answer("POST", "/base/v1/wayBillPrinters", "ok");
        AppCompatActivity send = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Type 3 is passed through to the printer list; the next started intent from the host
        // builds the screen.
        JumpUtil.Companion.jumpElectronPrintListActivity(send, null, null, 3);
        ElectronPrintListActivity printers = open(ElectronPrintListActivity.class, shadowOf(send).getNextStartedActivity());
        // Matched by prefix, since the list request may carry a query string after the path.
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /base/v1/wayBillPrinters")) ? true : null);
        // The action bar starts the add screen, which is then built from the intent started for
        // its class name.
        printers.findViewById(R.id.action_bar).performClick();
        ElectronPrintAddActivity<?> add = open(ElectronPrintAddActivity.class, LoginServer.started(ElectronPrintAddActivity.class.getName()));
        add.findViewById(R.id.tv_shop).performClick();
        // The shop pop-up lists warehouses from storage/searchAll; row 0 is 一仓, id w1.
        pick(popup(), 0);
        assertEquals("一仓", ((TextView) add.findViewById(R.id.tv_shop)).getText().toString());
        // Kept so the next wait can skip it: until the express pop-up shows, the latest pop-up is
        // still this one.
        PopupWindow shops = popup();
        add.findViewById(R.id.tv_express).performClick();
        pick(await(() -> {
            PopupWindow latest = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != shops ? latest : null;
        }), 0);
        EditText code = add.findViewById(R.id.et_code);
        // Picking shipper sh1 triggers GET wayBillAccounts/sh1, whose customerCode C001 fills
        // et_code; waiting on it means the account id acc1 is loaded too.
        await(() -> "C001".equals(code.getText().toString()) ? true : null);
        assertEquals("顺丰", ((TextView) add.findViewById(R.id.tv_express)).getText().toString());
        // With no serial entered, confirm shows 请先设置打印机序列码 and saves nothing.
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先设置打印机序列码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_print_id)).setText("KM-100");
        add.findViewById(R.id.btn_confirm).performClick();
        await(() -> add.isFinishing() ? true : null);
        // The newest body posted under /base/v1 is the bind: serial from the field, w1 from the
        // warehouse, SF and sh1 from the shipper, C001 and acc1 from the account.
        JsonObject bound = last(server.saved("/base/v1"));
        assertEquals("KM-100", bound.get("deviceCode").getAsString());
        assertEquals("w1", bound.get("storageId").getAsString());
        assertEquals("SF", bound.get("shipperCode").getAsString());
        assertEquals("sh1", bound.get("shipperId").getAsString());
        assertEquals("C001", bound.get("customerCode").getAsString());
        assertEquals("acc1", bound.get("waybillAccountId").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Picks a QR picture from the album in the full scan screen and checks the decoded text and
     * the path come back as a ScanH5Data event.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(shadows = AlbumPicture.class)
    public void aQrPictureFromTheAlbumIsDecodedInTheScanScreen() throws Exception {
        // Registers before the screen opens, so the event cannot be posted while nobody is
        // listening.
        EventBus.getDefault().register(this);
        try {
            AppCompatActivity h5 = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // /stock-check is the path later expected back as the scan's url.
            JumpUtil.Companion.jumpCaptureActivity(h5, 5, -1, "/stock-check", null);
            CaptureActivity capture = open(CaptureActivity.class, shadowOf(h5).getNextStartedActivity());
            // tv_photo starts an ACTION_PICK for a result; that intent is taken from the shadow to
            // answer it.
            capture.findViewById(R.id.tv_photo).performClick();
            Intent album = shadowOf(capture).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, album.getAction());
            // Answers the pick with the QR picture's uri; the screen loads it through the shadowed
            // getBitmap and decodes it.
            shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(qrPicture("SKU-20230001")));
            // The first event received must carry the encoded text and the same path.
            ScanH5Data scan = await(() -> scans.isEmpty() ? null : scans.get(0));
            assertEquals("SKU-20230001", scan.getData());
            assertEquals("/stock-check", scan.getUrl());
            // The screen finishes itself once the result has been posted.
            assertTrue(capture.isFinishing());
        } finally {
            // Unregistered in finally because the default EventBus outlives this test instance.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Same album flow as the full scan screen, through jumpScanHalfActivityV2 and
     * ScanHalfActivity.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(shadows = AlbumPicture.class)
    public void aQrPictureFromTheAlbumIsDecodedInTheHalfScanScreen() throws Exception {
        EventBus.getDefault().register(this);
        try {
            AppCompatActivity h5 = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            JumpUtil.Companion.jumpScanHalfActivityV2(h5, -1, null, "/goods-scan", true);
            ScanHalfActivity half = open(ScanHalfActivity.class, shadowOf(h5).getNextStartedActivity());
            half.findViewById(R.id.tv_photo).performClick();
            Intent album = shadowOf(half).getNextStartedActivityForResult().intent;
            shadowOf(half).receiveResult(album, Activity.RESULT_OK, new Intent().setData(qrPicture("ORDER-77")));
            ScanH5Data scan = await(() -> scans.isEmpty() ? null : scans.get(0));
            assertEquals("ORDER-77", scan.getData());
            // Only the ending is checked, so whatever the screen puts before the path still
            // passes.
            assertTrue(scan.getUrl().endsWith("/goods-scan"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Opens the cloud-printer binding and picks the shop 一店. */
    private YunPrintCreateActivity<?> cloudPrinterForShop() throws Exception {
        // One shop, 一店 with id s1, is the only row the shop pop-up can show.
        server.answer("GET", "/base/store/selections", JsonParser.parseString("[{id:'s1',storeName:'一店'}]"));
        JumpUtil.Companion.jumpYunPrintCreateActivity(null);
        YunPrintCreateActivity<?> create = open(YunPrintCreateActivity.class, LoginServer.started(YunPrintCreateActivity.class.getName()));
        create.findViewById(R.id.tv_shop).performClick();
        // The shop pop-up; its list is laid out and row 0 is clicked, as pick does.
        PopupWindow shops = await(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        RecyclerView list = shops.getContentView().findViewById(R.id.rv_list);
        layout(list);
        list.getChildAt(0).performClick();
        assertEquals("一店", ((TextView) create.findViewById(R.id.tv_shop)).getText().toString());
        return create;
    }

    /**
     * With a shop but no scanned printer, confirm shows 请先扫码配置打印机 and nothing is posted under
     * /base/api/v1/wsy.
     */
    @Test
    public void aCloudPrinterWithNoScannedSerialIsRefused() throws Exception {
        YunPrintCreateActivity<?> create = cloudPrinterForShop();
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先扫码配置打印机", ShadowToast.getTextOfLatestToast());
        assertTrue(server.saved("/base/api/v1/wsy").isEmpty());
    }

    /**
     * Binds a cloud printer from a scanned code: the token gives device id and key, the printer
     * list gives the printer, and the shop gives the store.
     */
    @Test
    public void aCloudPrinterIsBoundFromItsScannedCode() throws Exception {
        server.answer("POST", "/base/v1/wsy/getPrinterList",
                JsonParser.parseString("[{id:'pr1',printer_name:'XP-58',driver_type:'1',driver_name:'xp',port:'USB'}]"));
        server.answer("POST", "/base/api/v1/wsy/bindingPrintDevice", json("{}"));
        YunPrintCreateActivity<?> create = cloudPrinterForShop();
        // tv_print_id starts CaptureActivity for a result, checked by its class name.
        create.findViewById(R.id.tv_print_id).performClick();
        Intent scan = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The token is Base64 of "dev1:key1" without line wrapping, so no newline ends up in the
        // URL.
        String token = Base64.encodeToString("dev1:key1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The scan result is a URL with a token parameter; the bound body later has deviceId dev1
        // and deviceKey key1, split from the decoded token.
        shadowOf(create).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://wsy.example/bind?token=" + token));
        TextView printer = create.findViewById(R.id.tv_print_id);
        // The printer name appears once getPrinterList has answered; confirm before that would
        // have no printer to send.
        await(() -> "XP-58".equals(printer.getText().toString()) ? true : null);
        create.findViewById(R.id.btn_confirm).performClick();
        await(() -> create.isFinishing() ? true : null);
        // The newest body under /base/api/v1/wsy must join the token's id and key, shop s1 and
        // printer pr1.
        JsonObject bound = last(server.saved("/base/api/v1/wsy"));
        assertEquals("dev1", bound.get("deviceId").getAsString());
        assertEquals("key1", bound.get("deviceKey").getAsString());
        assertEquals("s1", bound.get("storeId").getAsString());
        assertEquals("pr1", bound.get("printerId").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Binds a POS terminal through the dialog, checks the posted body, then unbinds it from the
     * refreshed list.
     */
    @Test
    public void aPosTerminalIsBoundAndUnbound() throws Exception {
        // The list starts empty; it is rescripted just before confirm so the refresh after binding
        // shows the new terminal.
        server.answer("GET", "/base/v1/posBindList", new JsonArray());
        server.answer("GET", "/base/store/search", json("{list:[{id:'s1',storeName:'一店'}]}"));
        server.answer("POST", "/base/v1/posBind", json("{}"));
        JumpUtil.Companion.jumpPosConfig();
        PosConfigActivity pos = open(PosConfigActivity.class, LoginServer.started(PosConfigActivity.class.getName()));
        pos.findViewById(R.id.tv_right).performClick();
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog());
        // The dialog fills its store spinner from /base/store/search, so that reply must be in
        // before selecting.
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /base/store/search")) ? true : null);
        // Idling the main looper runs the posted updates that put the stores into the spinner
        // adapters.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.sp_store)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.sp_type)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.et_code)).setText("SN001");
        // With only one store in the reply, selection 1 is what yields storeId s1 in the bound
        // body.
        server.answer("GET", "/base/v1/posBindList", JsonParser.parseString(
                "[{id:'pos1',deviceNo:'SN001',deviceType:'1',storeId:'s1',storeName:'一店',directFlag:false}]"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Waits for any body under /base/v1; the newest is the posBind request.
        await(() -> server.saved("/base/v1").isEmpty() ? null : true);
        JsonObject bound = last(server.saved("/base/v1"));
        assertEquals("SN001", bound.get("deviceNo").getAsString());
        assertEquals("1", bound.get("deviceType").getAsString());
        assertEquals("s1", bound.get("storeId").getAsString());

        RecyclerView list = pos.findViewById(R.id.recyclerview);
        // Waits for the refreshed list to hold pos1 before laying out, so row 0 exists.
        await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty() ? null : true);
        layout(list);
        // The unbind reply is set before the delete click so the request is answered.
        server.answer("POST", "/base/v1/posUnBind/pos1", json("{}"));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Delete opens a confirm dialog; waiting for one other than the bind dialog avoids
        // clicking the old one.
        await(() -> ShadowDialog.getLatestDialog() != dialog ? true : null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Unbind goes to /base/v1/posUnBind/pos1, and the toast 操作成功 confirms its reply was
        // handled.
        await(() -> server.requests().contains("POST /base/v1/posUnBind/pos1") ? true : null);
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
