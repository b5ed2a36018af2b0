/*
 * Walks client and supplier screens end to end under Robolectric, each test against a fresh stub
 * REST server whose answers are set before the step that needs them. Screens are reached the way
 * the app reaches them: a home-grid permission code through FunctionJumpUtils, a
 * started-for-result intent, or a call on the JavaScript bridge the H5 page's WebView exposes, and
 * each next screen is built from the intent the previous one recorded. Results are relayed by hand
 * with result, so a screen's outcome reaches its caller only when the test passes it back.
 * Assertions read the last request body the server got for a method and path, its request log, and
 * toasts or dialogs Robolectric captured.
 */
package com.peltafen.main.client;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.FunctionJumpUtils;
import com.peltafen.main.R;
import com.peltafen.main.client.address.ClientAddressListActivity;
import com.peltafen.main.client.address.ClientModifyAddressActivity;
import com.peltafen.main.client.detail.BillExportPDFActivity;
import com.peltafen.main.client.detail.ClientBillActivity;
import com.peltafen.main.client.detail.ClientDetailActivity;
import com.peltafen.main.client.detail.ClientLogActivity;
import com.peltafen.main.client.list.ClientListActivity;
import com.peltafen.main.client.modify.ClientAddModifyActivity;
import com.peltafen.main.client.modify.ClientBeginingPriceActivity;
import com.peltafen.main.data.AreaBean;
import com.peltafen.main.more.manager.supplier.EditSupplerActivity;
import com.peltafen.main.more.manager.supplier.SupplerDetailsNewActivity;
import com.peltafen.main.more.manager.supplier.SupplierManagerNewActivity;
import com.peltafen.res.LeftMenuTextView;
import com.syvolio.core.RolePermission;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.h5.H5Activity;
import com.syvolio.core.h5.H5Fragment;
import com.syvolio.core.h5.MobileJsInterface;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Clients (list, filter, add with an address, detail, log, edit, bill export) and suppliers (list, add, open, edit). */
@RunWith(RobolectricTestRunner.class)
public class ClientsAndSuppliersTest {
    private static final String CLIENTS = "/member/v1/customers";
    private static final String SUPPLIERS = "/base/v1/suppliers";
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // The permission store is static, so it is reset and given only the add-supplier code for
        // every test.
        Constants.rolePermissionData.clear();
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getADD_SUPPLIER());
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:true}", UserInfoBean.class));
        // Client type 'ct1' is the only, default type; the add test waits for its name to appear
        // and expects 'ct1' in the saved body.
        server.answer("GET", "/base/v1/customerTypes/selections/auth", JsonParser.parseString("[{id:'ct1',name:'批发',isDefault:true}]"));
        // An empty opening-balance list by default; the balance test answers this path again with
        // two stores.
        server.answer("GET", CLIENTS + "/getCustomerInitAccountList", JsonParser.parseString("[]"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- how the app gets there ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home grid's item with this permission code, clicked (the grid hands on its screen). */
    private static <T extends Activity> T fromGrid(String code, Class<T> screen) throws InterruptedException {
        // A blank Activity serves only as the launcher for typeToJump; the target screen is then
        // built from the intent recorded under its class name.
        HomeFunctionBean bean = new HomeFunctionBean();
        bean.setCode(code);
        FunctionJumpUtils.INSTANCE.typeToJump(Robolectric.buildActivity(Activity.class).setup().get(), bean);
        return Robolectric.buildActivity(screen, LoginServer.started(screen.getName())).setup().get();
    }

    /** The screen {@code from} started for a result, started. */
    private static <T extends Activity> T forResult(Activity from, Class<T> screen) {
        // peek leaves the pending request in place, so result() can still take it afterwards; the
        // assertion keeps a test from building the wrong screen from it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands {@code screen}'s result back to {@code to}, which started it. */
    private static void result(Activity screen, Activity to) {
        // The caller's own pending for-result request supplies the intent, and it is consumed
        // here; the screen's result code and data are replayed into the caller.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The system WebView under the H5 page shown in {@code activity}. */
    private static WebView webView(FragmentActivity activity) throws InterruptedException {
        // Searches top-level fragments and their direct children for an H5 fragment whose web view
        // exists, then digs the platform WebView out of it; null keeps await polling.
        return await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                H5Fragment h5 = f instanceof H5Fragment ? (H5Fragment) f : find(f);
                if (h5 != null && h5.getMWebView() != null) return systemWebView(h5.getMWebView());
            }
            return null;
        });
    }

    private static H5Fragment find(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof H5Fragment) return (H5Fragment) f;
        }
        return null;
    }

    /**
     * Depth-first over the view tree; returns the first WebView found, or null when the subtree
     * holds none.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the H5 page in {@code activity} calls the app through. */
    private static MobileJsInterface bridge(FragmentActivity activity) throws InterruptedException {
        // The bridge is looked up under the name the page calls, androidJSBridge, and cast so
        // tests can call its methods as the page would.
        return (MobileJsInterface) shadowOf(webView(activity)).getJavascriptInterface("androidJSBridge");
    }

    /**
     * Waits until the adapter exists and holds exactly count rows, then hands the same list back
     * for chaining.
     */
    private static RecyclerView rows(RecyclerView list, int count) throws InterruptedException {
        await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count ? true : null);
        return list;
    }

    /** Row {@code i} of {@code list}, laid out. */
    private static View row(RecyclerView list, int i) {
        // A fixed 1000 by 3000 layout gives the RecyclerView child views to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(i);
    }

    /** Clicks the area {@code name} once the address picker lists it. */
    private static void pick(Dialog picker, String name) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // The picker reuses one list for every level, so the wait also checks the lone area's
        // name; otherwise a click could land on the previous level's entry.
        await(() -> {
            List<?> areas = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            return areas.size() == 1 && ((AreaBean) areas.get(0)).getName().equals(name) ? true : null;
        });
        row(list, 0).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last body sent to this method and path, waiting while none has arrived; earlier
     * bodies are ignored when several exist.
     */
    private JsonObject sent(String method, String path) throws InterruptedException {
        return await(() -> {
            List<JsonObject> bodies = server.sent(method, path);
            return bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
        });
    }

    // ---- job 22: clients ----

    @Test
    public void clientsAreListedSearchedAndFiltered() throws Exception {
        server.answer("POST", CLIENTS + "/list", json("{pages:1,list:[{id:'c1',name:'张三',phone:'13800000001'}]}"));
        server.answer("GET", "/member/v1/customerLabels/selections", JsonParser.parseString("[{id:'t1',name:'老客户'}]"));
        ClientListActivity list = fromGrid(RolePermission.INSTANCE.getCUSTOMER_LIST(), ClientListActivity.class);
        WebView page = webView(list);
        // The client list itself is an H5 page, so its loaded URL is checked for the list route.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/app/customer/#/list?"));

        ((EditText) list.findViewById(R.id.et_search)).setText("张");
        // Typing alone triggers the search; the request body must carry the typed word and the
        // list must end with the one stubbed client.
        RecyclerView found = rows(list.findViewById(R.id.rl_search), 1);
        assertEquals("张", sent("POST", CLIENTS + "/list").get("searchWord").getAsString());
        assertEquals("张三", ((TextView) row(found, 0).findViewById(R.id.tv_name)).getText().toString());

        list.findViewById(R.id.ll_filter).performClick();
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        // The drawer slides open through its drag helper, so each poll advances the main looper 50
        // ms and calls computeScroll until the tag list can be found.
        RecyclerView tags = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return list.findViewById(R.id.rl_tag);
        });
        row(rows(tags, 2), 1).performClick(); // 0 is 全部
        list.findViewById(R.id.tv_confirm).performClick();
        // Confirming reloads the H5 page with the chosen tag's id in its query, here labelIds=t1.
        await(() -> shadowOf(page).getLastLoadedUrl().contains("labelIds=t1") ? true : null);
    }

    @Test
    public void aClientIsAddedWithAnAddressThenOpenedLoggedAndEdited() throws Exception {
        // Creating a client answers with id c9, which the later detail, log and edit steps all
        // use.
        server.answer("POST", CLIENTS, json("{id:'c9',name:'李四'}"));
        ClientListActivity list = fromGrid(RolePermission.INSTANCE.getCUSTOMER_LIST(), ClientListActivity.class);
        list.findViewById(R.id.tv_right).performClick();
        // The add screen is started plainly, not for a result, so it is taken from the
        // application's next started activity.
        ClientAddModifyActivity add = Robolectric.buildActivity(ClientAddModifyActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        await(() -> "批发".equals(text(add, R.id.menu_type)) ? true : null);
        ((EditText) add.findViewById(R.id.et_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000009");

        // 收货地址：列表 → 新建 → 省市区 → 详细地址
        add.findViewById(R.id.menu_address).performClick();
        // Address list and address editor are both started for results; each result is relayed
        // back by hand further down.
        ClientAddressListActivity addresses = forResult(add, ClientAddressListActivity.class);
        addresses.findViewById(R.id.tv_right).performClick();
        ClientModifyAddressActivity address = forResult(addresses, ClientModifyAddressActivity.class);
        ((LeftMenuTextView) address.findViewById(R.id.et_person)).setText("李四");
        ((LeftMenuTextView) address.findViewById(R.id.et_phone)).setText("13800000009");
        // Area stubs are set before the picker opens; province 33 and city 3301 are the parent ids
        // the later child requests must carry.
        server.answer("GET", "/base/v1/area/areaParent", JsonParser.parseString("[{id:'33',name:'浙江省'}]"));
        server.answer("GET", "/base/v1/area/areaChild", JsonParser.parseString("[{id:'3301',name:'杭州市'}]"));
        address.findViewById(R.id.menu_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, "浙江省");
        // Choosing the province must request its children with parentId=33 before the city can be
        // picked.
        await(() -> server.requests().contains("GET /base/v1/area/areaChild?parentId=33") ? true : null);
        pick(picker, "杭州市");
        // The same child path is answered again with the county level for the next request, under
        // parent 3301.
        server.answer("GET", "/base/v1/area/areaChild", JsonParser.parseString("[{id:'330106',name:'西湖区'}]"));
        await(() -> server.requests().contains("GET /base/v1/area/areaChild?parentId=3301") ? true : null);
        pick(picker, "西湖区");
        // The three chosen names are joined without separators in the address field.
        assertEquals("浙江省杭州市西湖区", text(address, R.id.menu_address));
        ((EditText) address.findViewById(R.id.et_address_detail)).setText("文三路100号");
        address.findViewById(R.id.btn_confirm).performClick();
        // Results travel back one hop at a time: editor to address list, then, once the list
        // finishes, address list to the add screen.
        result(address, addresses);
        addresses.finish();
        result(addresses, add);
        assertEquals("已建：1", text(add, R.id.menu_address));

        add.findViewById(R.id.btn_confirm).performClick();
        // The saved body carries the default type id and the address list built above, with the
        // county in area and the detail line in address.
        JsonObject saved = sent("POST", CLIENTS);
        assertEquals("李四", saved.get("name").getAsString());
        assertEquals("ct1", saved.get("customerTypeId").getAsString());
        JsonObject savedAddress = saved.getAsJsonArray("addressList").get(0).getAsJsonObject();
        assertEquals("西湖区", savedAddress.get("area").getAsString());
        assertEquals("文三路100号", savedAddress.get("address").getAsString());
        await(() -> add.isFinishing() ? true : null);

        // 详情（列表 H5 点客户）→ 日志
        server.answer("GET", CLIENTS + "/getStatus/c9", false); // a disabled client
        server.answer("GET", CLIENTS + "/getOperateLog", json("{pages:1,list:[{operateType:'新增客户',employeeName:'张三'}]}"));
        // The H5 list's click is simulated through the bridge with the new client's id, as the
        // page would send it.
        bridge(list).yeb_customer_list_click("{customerId:'c9'}");
        ClientDetailActivity detail = Robolectric.buildActivity(ClientDetailActivity.class,
                LoginServer.started(ClientDetailActivity.class.getName())).setup().get();
        assertTrue(shadowOf(webView(detail)).getLastLoadedUrl().contains("/app/customer/#/detail?customerId=c9"));
        TextView enable = detail.getPopWin().getContentView().findViewById(R.id.tv_change_open);
        // The more button is clicked on each poll until the popup's toggle reads the re-enable
        // text.
        await(() -> {
            detail.findViewById(R.id.iv_more).performClick();
            return "取消禁用".equals(enable.getText().toString()) ? true : null;
        });
        assertTrue(server.requests().contains("GET " + CLIENTS + "/getStatus/c9"));
        detail.getPopWin().getContentView().findViewById(R.id.tv_log).performClick();
        ClientLogActivity log = Robolectric.buildActivity(ClientLogActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        rows(log.findViewById(R.id.recyclerview), 1);
        // The log request asks for page 1 with 20 rows for client c9.
        assertTrue(server.requests().contains("GET " + CLIENTS + "/getOperateLog?id=c9&pageNo=1&pageSize=20"));

        // 编辑（详情 H5 的“编辑”）
        server.answer("GET", CLIENTS + "/basic/c9", json("{id:'c9',name:'李四',phone:'13800000009',customerTypeId:'ct1',customerTypeName:'批发'}"));
        server.answer("PUT", CLIENTS, "");
        bridge(detail).yeb_customer_edit_info("{customerId:'c9'}");
        ClientAddModifyActivity edit = Robolectric.buildActivity(ClientAddModifyActivity.class,
                LoginServer.started(ClientAddModifyActivity.class.getName())).setup().get();
        // The edit screen loads the basic record first, so the name is awaited before it is
        // replaced.
        await(() -> "李四".equals(text(edit, R.id.et_name)) ? true : null);
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四四");
        edit.findViewById(R.id.btn_confirm).performClick();
        JsonObject modified = sent("PUT", CLIENTS);
        // An update is a PUT to the base client path, identified by the id in the body rather than
        // in the URL.
        assertEquals("c9", modified.get("id").getAsString());
        assertEquals("李四四", modified.get("name").getAsString());
    }

    @Test
    public void theBillIsExportedForTheChosenPeriodAndType() throws Exception {
        server.answer("GET", "/base/store/search", json("{list:[{id:'s1',storeName:'总店'}]}"));
        // The export answer is a file URL on the stub server itself, so the later download shows
        // up in its request log.
        server.answer("POST", "/export/v1/customerAccounts/exportByCusAccount", server.url() + "files/bill.pdf");
        ClientListActivity list = fromGrid(RolePermission.INSTANCE.getCUSTOMER_LIST(), ClientListActivity.class);
        bridge(list).yeb_customer_bill_list("{customerId:'c9',customerName:'李四'}");
        ClientBillActivity bill = Robolectric.buildActivity(ClientBillActivity.class,
                LoginServer.started(ClientBillActivity.class.getName())).setup().get();
        WebView page = webView(bill);
        // The right-hand button asks the page for its filters through JavaScript; the test answers
        // the evaluated script's callback with the JSON the page would return.
        bill.findViewById(R.id.tv_right).performClick();
        // the bill page answers with its chosen stores and period
        shadowOf(page).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("{\"storeIds\":\"s1\",\"createTimeStart\":\"2026-12-01\",\"createTimeEnd\":\"2026-12-10\"}");
        Dialog export = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rb_detail) != null ? ShadowDialog.getLatestDialog() : null);
        export.findViewById(R.id.rb_detail).performClick();
        export.findViewById(R.id.btn_confirm).performClick();
        // The PDF screen is built from its recorded intent so the export request and the file
        // download can run.
        Robolectric.buildActivity(BillExportPDFActivity.class, LoginServer.started(BillExportPDFActivity.class.getName())).setup();
        JsonObject asked = sent("POST", "/export/v1/customerAccounts/exportByCusAccount");
        assertEquals("c9", asked.get("customerId").getAsString());
        // Choosing the detail option sends type 2, alongside the customer id from the bridge call
        // and the stores and period from the page's answer.
        assertEquals(2, asked.get("type").getAsInt());
        assertEquals("s1", asked.get("storeIds").getAsString());
        assertEquals("2026-12-01", asked.get("createTimeStart").getAsString());
        await(() -> server.requests().contains("GET /files/bill.pdf") ? true : null);
    }

    @Test
    public void aClientWithoutANameIsNotSaved() throws Exception {
        // Opened directly with extra type 0, without the list screen, to test validation on its
        // own.
        ClientAddModifyActivity add = Robolectric.buildActivity(ClientAddModifyActivity.class,
                new Intent(app(), ClientAddModifyActivity.class).putExtra("type", 0)).setup().get();
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000009");
        add.findViewById(R.id.btn_confirm).performClick();
        // The main looper is idled once so the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
        assertTrue(server.sent("POST", CLIENTS).isEmpty());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void openingBalancesAreKeptPerStoreAndAddedUp() throws Exception {
        // s2 carries initBalanceStatus true and a balance of 5, the store whose field the test
        // expects locked; s1 has neither.
        server.answer("GET", CLIENTS + "/getCustomerInitAccountList", JsonParser.parseString(
                "[{storeId:'s1',storeName:'总店'},{storeId:'s2',storeName:'分店',initBalanceStatus:true,initBalance:5}]"));
        server.answer("POST", CLIENTS, json("{id:'c9',name:'王五'}"));
        ClientAddModifyActivity add = Robolectric.buildActivity(ClientAddModifyActivity.class,
                new Intent(app(), ClientAddModifyActivity.class).putExtra("type", 0)).setup().get();
        // accountList is private, so it is read by reflection; the wait ends once the screen has
        // loaded it, before the balance screen is opened.
        java.lang.reflect.Field accountList = ClientAddModifyActivity.class.getDeclaredField("accountList");
        accountList.setAccessible(true);
        await(() -> { try { return accountList.get(add); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        ((EditText) add.findViewById(R.id.et_name)).setText("王五");
        add.findViewById(R.id.menu_balance).performClick();
        ClientBeginingPriceActivity balance = forResult(add, ClientBeginingPriceActivity.class);
        RecyclerView stores = rows(balance.findViewById(R.id.recyclerview), 2);
        EditText first = row(stores, 0).findViewById(R.id.et_price);
        EditText second = row(stores, 1).findViewById(R.id.et_price);
        assertTrue(!second.isEnabled()); // 已生成期初单的门店不可再改
        first.setText("100.5");
        balance.findViewById(R.id.btn_confirm).performClick();
        result(balance, add);
        // The field shows the total across stores: 100.5 typed for s1 plus the stubbed 5 for s2
        // gives 105.5.
        assertEquals("105.5", text(add, R.id.menu_balance));

        add.findViewById(R.id.btn_confirm).performClick();
        // 修改了期初金额：先提示将生成期初单
        Dialog tip = await(() -> ShadowDialog.getLatestDialog());
        tip.findViewById(R.id.btn_ok).performClick();
        JsonObject saved = sent("POST", CLIENTS);
        // Each store's balance is sent in store order: the edited 100.5 first, the kept 5 second.
        assertEquals(100.5, saved.getAsJsonArray("initAccountList").get(0).getAsJsonObject().get("initBalance").getAsDouble(), 0);
        assertEquals(5.0, saved.getAsJsonArray("initAccountList").get(1).getAsJsonObject().get("initBalance").getAsDouble(), 0);
    }

    // ---- job 23: suppliers ----

    @Test
    public void suppliersAreListedAddedOpenedAndEdited() throws Exception {
        // Two suppliers; s1 has a full detail record with totals and address, s2 a minimal one.
        server.answer("GET", SUPPLIERS, json("{list:[{id:'s1',name:'华纺'},{id:'s2',name:'锦绣'}]}"));
        server.answer("GET", SUPPLIERS + "/balanceTotal", json("{debtTotal:0,balanceTotal:0}"));
        server.answer("GET", SUPPLIERS + "/s1", json("{id:'s1',name:'华纺',totalNum:'13',totalAmount:260,balance:-20,"
                + "isEnable:true,isDefault:false,province:'浙江省',city:'杭州市',area:'西湖区',initBalance:0,isOpen:false,remindDay:0,returnCycle:0}"));
        server.answer("GET", SUPPLIERS + "/s2", json("{id:'s2',name:'锦绣',totalNum:'0',balance:0,isEnable:true}"));
        // Two months of purchase totals, which the chart must turn into two bar entries.
        server.answer("POST", "/bi/v1/supplier/purchase/trend/month", JsonParser.parseString(
                "[{dateKeyStr:'202612',totalNum:8},{dateKeyStr:'202611',totalNum:5}]"));
        server.answer("PUT", SUPPLIERS, "");
        SupplierManagerNewActivity suppliers = fromGrid(RolePermission.INSTANCE.getSUPPLIER_LIST(), SupplierManagerNewActivity.class);
        RecyclerView rows = rows(suppliers.findViewById(R.id.rv_list), 2);
        assertEquals("华纺", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());

        // 新增是 H5 页
        suppliers.findViewById(R.id.tv_right).performClick();
        // Adding a supplier starts the H5 screen whose URL ends with the add route.
        assertTrue(LoginServer.started(H5Activity.class.getName()).getStringExtra("intent_name_url").endsWith("/supplier-add"));

        // 打开两个供应商
        row(rows, 1).performClick();
        // Building s2's detail takes its pending request off the queue, so the later forResult
        // call peeks the request made for s1.
        Robolectric.buildActivity(SupplerDetailsNewActivity.class, shadowOf(suppliers).getNextStartedActivityForResult().intent).setup();
        await(() -> server.requests().contains("GET " + SUPPLIERS + "/s2") ? true : null);
        row(rows, 0).performClick();
        SupplerDetailsNewActivity detail = forResult(suppliers, SupplerDetailsNewActivity.class);
        await(() -> "13".equals(text(detail, R.id.tv_all_count)) ? true : null);
        com.github.mikephil.charting.data.BarData bars = await(() -> ((com.github.mikephil.charting.charts.BarChart) detail.findViewById(R.id.bar_chart)).getData());
        assertEquals(2, bars.getEntryCount());
        assertEquals("2026年", text(detail, R.id.tv_title_time));

        // 编辑（详情 H5 的“编辑”）
        bridge(detail).yeb_supplier_edit_info("{supplierId:'s1'}");
        // Editing is reached through the detail page's bridge with supplier id s1.
        EditSupplerActivity edit = Robolectric.buildActivity(EditSupplerActivity.class,
                LoginServer.started(EditSupplerActivity.class.getName())).setup().get();
        LeftMenuTextView name = edit.findViewById(R.id.et_manufacturer_name);
        await(() -> "华纺".equals(name.getText()) ? true : null);
        name.setText("华纺集团");
        // Counted before saving so the final wait can require more list GETs than this baseline.
        int listed = (int) server.requests().stream().filter(r -> r.startsWith("GET " + SUPPLIERS + "?")).count();
        edit.findViewById(R.id.btn_confirm).performClick();
        JsonObject modified = sent("PUT", SUPPLIERS);
        assertEquals("s1", modified.get("id").getAsString());
        assertEquals("华纺集团", modified.get("name").getAsString());
        // Fields left untouched, such as the province from the loaded record, are sent back with
        // the update.
        assertEquals("浙江省", modified.get("province").getAsString());
        // the list reloads
        await(() -> server.requests().stream().filter(r -> r.startsWith("GET " + SUPPLIERS + "?")).count() > listed ? true : null);
    }

    @Test
    public void aSupplierWithoutANameIsNotSaved() throws Exception {
        // Opened with a bare intent and confirmed with every field empty.
        EditSupplerActivity add = Robolectric.buildActivity(EditSupplerActivity.class,
                new Intent(app(), EditSupplerActivity.class)).setup().get();
        add.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入供应商名称", ShadowToast.getTextOfLatestToast());
        assertTrue(server.sent("POST", SUPPLIERS).isEmpty());
    }
}

