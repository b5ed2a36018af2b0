/*
 * Drives the warehouse receiving screens end to end under Robolectric against a stub REST server.
 * Each test registers canned JSON answers, then opens a screen through the home grid, a jump
 * helper, a push-click receiver or the H5 bridge, and fills it in. It then checks the request
 * bodies the screens posted and the texts or dialogs they show. A screen started by another is
 * rebuilt by hand from the intent LoginServer.started returns for its class name, so every hop is
 * built in the order the app would start them. Static settings in Constants are shared by all
 * tests and are reset in setUp and tearDown.
 */
package com.peltafen.main.warehousing;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static com.peltafen.login.LoginServer.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.peltafen.login.LoginServer;
import com.peltafen.main.FunctionJumpUtils;
import com.peltafen.main.R;
import com.peltafen.main.warehousing.detail.MaterialWarehouseDetailActivity;
import com.peltafen.main.warehousing.detail.MaterialWarehouseOrderProductFragment;
import com.peltafen.main.warehousing.detail.WarehouseDetailActivity;
import com.peltafen.main.warehousing.detail.WarehouseOrderProductFragment;
import com.peltafen.main.warehousing.matter.MaterialWarehouseActivity;
import com.peltafen.main.warehousing.pay.WarehousePayCenterActivity;
import com.peltafen.main.warehousing.reserve.ReserveWarehouseActivity;
import com.syvolio.core.RolePermission;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.StorehouseBean;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.data.WarehouseOrderData;
import com.syvolio.core.h5.MySimpleJsListener;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.JumpUtil;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.getui.service.NotificationClickReceiver;
import com.syvolio.getui.service.PushData;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WarehousingTest {
    /**
     * A new stub from LoginServer.start in each setUp. An answer has to be registered before the
     * click or screen start that sends its request, which is why the answers below sit just ahead
     * of those calls.
     */
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // Permissions are static and tests add to them, so they are cleared here so that one
        // test's grants do not reach the next.
        Constants.rolePermissionData.clear();
        // The lenient Gson parse accepts the unquoted keys. The userId u1 saved here is what the
        // settlement test later expects as employeeId in the posted purchase.
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',tenantId:'t1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:false}", UserInfoBean.class));
    }

    @After
    public void tearDown() {
        server.stop();
        // Undoes the static settings that receiving() and single tests change: the no_decimal
        // price precision, the sensitive cost-price flag and the storage manager permission.
        Constants.Companion.getSystemConfigMap().remove(Constants.SYSTEM_PRICE_PRECISION);
        Constants.sensitiveList.clear();
        Constants.storageManagerPermission = "";
    }

    /**
     * Builds a home-grid bean carrying only the function code and lets FunctionJumpUtils route it
     * from the application context. It returns the intent started for the expected screen class,
     * which callers pass to buildActivity so the screen gets whatever extras the grid put on it.
     */
    private Intent grid(String code, Class<?> screen) throws InterruptedException {
        HomeFunctionBean bean = new HomeFunctionBean();
        bean.setCode(code);
        FunctionJumpUtils.INSTANCE.typeToJump(RuntimeEnvironment.getApplication(), bean);
        return LoginServer.started(screen.getName());
    }

    /**
     * Depth-first search for the first RecyclerView in child order, with the view itself checked
     * first. The loop condition re-tests instanceof ViewGroup, so a leaf that is not a
     * RecyclerView ends the search with null, and so does a tree without one.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Lays out the receiving screen's goods once they are in (its rows work out the totals as they bind). */
    private static void shown(Activity screen) throws InterruptedException {
        RecyclerView goods = screen.findViewById(R.id.rv_list);
        // Each await here is given a check that yields null while the condition is unmet and a
        // value once it holds. This one waits until the goods list has at least one row, because
        // the total texts read after shown() come from bound rows.
        await(() -> goods.getAdapter().getItemCount() > 0 ? true : null);
        layout(goods);
    }

    private static String text(Activity screen, int id) {
        // Casts whatever view has this id to TextView, which also covers EditText fields such as
        // the supplier box. An id missing from the screen fails with a NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The finished-goods receiving screen from the home grid, its supplier the default one, its warehouse the user's. */
    private <A extends Activity> A receiving(String code, Class<A> screenClass) throws Exception {
        // Grants settlement, pay, cost-price edit and material pay rights, and marks cost price as
        // sensitive, before the screen is built so it reads them on creation.
        RolePermission p = RolePermission.INSTANCE;
        Constants.rolePermissionData.addAll(Arrays.asList(p.getWAREHOUSE_SETTLEMENT(), p.getWAREHOUSE_PAY(), p.getEDIT_COST_PRICE(), p.getMATTER_WAREHOUSE_PAY()));
        Constants.sensitiveList.add(Constants.SENSITIVE_COST_PRICE);
        StorehouseBean store = new StorehouseBean();
        store.setId("st1");
        store.setStorageName("一号仓");
        MUserManager.saveStorehouse(store);
        // Matches the saved storehouse id st1, the storageId the save tests expect in posted
        // bodies.
        Constants.storageManagerPermission = "st1";
        // The screen asks for the default supplier while it starts, so this answer is registered
        // before buildActivity. The await below then holds until the reply's name, 布行, has reached
        // the supplier field.
        server.answer("GET", "/base/v1/suppliers/getDefault", json("{id:'sp1',name:'布行',balance:'0'}"));
        A screen = Robolectric.buildActivity(screenClass, grid(code, screenClass)).setup().get();
        await(() -> "布行".equals(text(screen, R.id.et_supplier)) ? true : null);
        return screen;
    }

    private WarehouseActivity goodsReceiving() throws Exception {
        return receiving(RolePermission.INSTANCE.getGOODS_INSTORAGE(), WarehouseActivity.class);
    }

    /** Picks {@code nums} of the sizes M and L of goods g1 (cost 12.5) in the SKU pop-up the product search and the scanner open. */
    private SkuAddPopWindowActivity addSkus(Activity from, int type, int m, int l) throws Exception {
        // Goods g1 has two sizes, M (k1, stock 0) and L (k2, stock 5), both priced 12.5. These are
        // the prices the totals tests multiply.
        server.answer("GET", "/goods/v1/order/chooseSku", json("{goodsInfo:{goodsId:'g1',goodsName:'T恤',manufacturerCode:'A01',costPrice:'12.5',"
                + "supplier:'',picUrl:'',priceList:[]},skuStockList:[{color:'红',colorId:'c1',sizeStockList:["
                + "{size:'M',sizeId:'m',skuId:'k1',skuCode:'A01M',colorAndSize:'红-M',price:'12.5',stockNum:0},{size:'L',sizeId:'l',skuId:'k2',skuCode:'A01L',colorAndSize:'红-L',price:'12.5',stockNum:5}]}]}"));
        // Opens the SKU pop-up for g1 in storehouse st1. The type picks receiving
        // (WAREHOUSING_COMING) or a purchase plan (WAREHOUSING_RESERVE_COMING); the empty strings
        // and false are passed as they stand.
        JumpUtil.Companion.jumpSkuStoreStockAddActivity(from, "g1", "st1", type, "", "", "", false);
        SkuAddPopWindowActivity pop = Robolectric.buildActivity(SkuAddPopWindowActivity.class,
                LoginServer.started(SkuAddPopWindowActivity.class.getName())).setup().get();
        ViewPager pager = pop.findViewById(R.id.viewPager);
        // The pager gets its adapter only after the SKU answer arrives. The layout that follows
        // creates the page views, so recycler() has a RecyclerView to find.
        await(() -> pager.getAdapter() != null ? true : null);
        layout(pager);
        RecyclerView sizes = recycler(pager);
        int[] nums = {m, l};
        // Fills adapter positions 1 and 2 with m and l. The save assertions tie these to k1 (M)
        // and k2 (L). Each row is scrolled to and laid out first, because
        // findViewHolderForAdapterPosition returns null for a row that has no bound view.
        for (int row = 1; row <= 2; row++) {
            sizes.scrollToPosition(row);
            layout(sizes);
            ((EditText) sizes.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.et_num)).setText(String.valueOf(nums[row - 1]));
        }
        // Confirming hands the chosen amounts back to the screen that opened the pop-up. The
        // pop-up is returned so a caller can read its own price total, as the returns test does.
        pop.findViewById(R.id.btn_confirm).performClick();
        return pop;
    }

    @Test
    public void twoFinishedGoodsSkusAreReceivedFromASupplierAndSettled() throws Exception {
        WarehouseActivity screen = goodsReceiving();
        addSkus(screen, Constants.WAREHOUSING_COMING, 2, 3);
        shown(screen);
        // 2 of M plus 3 of L is 5 pieces, and 5 × 12.5 = 62.5.
        assertEquals("合计数量：采购5件", text(screen, R.id.tv_total_cart_num));
        assertEquals("¥62.5", text(screen, R.id.tv_total_money));

        // Both SKUs are reported valid and none short. These answers must be in place before the
        // confirm click that sends the checks.
        server.answer("POST", "/goods/v1/order/getValidSkuIds", JsonParser.parseString("['k1','k2']"));
        server.answer("POST", "/goods/v1/order/getIsShortageSkuIds", new JsonArray());
        ((CheckBox) screen.findViewById(R.id.cb_select)).setChecked(true);
        screen.findViewById(R.id.btn_confirm).performClick();
        server.answer("GET", "/base/v1/settleWays/getByStoreId", JsonParser.parseString("[{settleWayId:'w1',settleWayName:'现金'}]"));
        // The settle ways are answered before the pay screen is built, because its list of one
        // cash way loads on creation.
        WarehousePayCenterActivity pay = Robolectric.buildActivity(WarehousePayCenterActivity.class,
                LoginServer.started(WarehousePayCenterActivity.class.getName())).setup().get();
        assertEquals("¥ 62.5", text(pay, R.id.tv_totalPrice));
        RecyclerView ways = pay.findViewById(R.id.rv_list);
        await(() -> ways.getAdapter().getItemCount() == 1 ? true : null);
        layout(ways);
        ((EditText) ways.getChildAt(0).findViewById(R.id.et_pay)).setText("60");
        assertEquals("¥ 2.5", text(pay, R.id.tv_unFinishPrice));

        server.answer("POST", "/order/purchase/savePurchase", json("{amount:'2.5',purchaseId:'r9'}"));
        pay.findViewById(R.id.btn_ok).performClick();
        // The latest dialog after OK is the result dialog whose title is checked at the end.
        Dialog done = await(() -> ShadowDialog.getLatestDialog());
        JsonObject saved = server.sent("POST", "/order/purchase/savePurchase").get(0);
        assertEquals("sp1", saved.get("supplierId").getAsString());
        assertEquals("st1", saved.get("storageId").getAsString());
        assertEquals("u1", saved.get("employeeId").getAsString());
        // Both SKUs of g1 go under one goods entry. Their stockNum values keep the 2 and 3 typed
        // into the pop-up, in M then L order.
        JsonArray skus = saved.getAsJsonArray("addPurchaseGoodsList").get(0).getAsJsonObject().getAsJsonArray("skuList");
        assertEquals(2, skus.size());
        assertEquals("k1", skus.get(0).getAsJsonObject().get("skuId").getAsString());
        assertEquals(2, skus.get(0).getAsJsonObject().get("stockNum").getAsInt());
        assertEquals(3, skus.get(1).getAsJsonObject().get("stockNum").getAsInt());
        assertEquals(60.0, saved.get("paidAmount").getAsDouble(), 0.001);
        assertEquals("w1", saved.getAsJsonArray("purchaseChargeDetailAoList").get(0).getAsJsonObject().get("settleWayId").getAsString());
        assertEquals("结算成功", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void homeGridOpensTheReceivingScreens() throws Exception {
        // This test has no assertion of its own. Each line passes only if grid() gets back a
        // started intent for the screen class named beside the grid code.
        grid(RolePermission.INSTANCE.getGOODS_INSTORAGE(), WarehouseActivity.class);            // 成品入库
        grid(RolePermission.INSTANCE.getPURCHASE_TO_STORE(), WarehouseListActivity.class);     // 采购入库
        grid(RolePermission.INSTANCE.getPURCHASE_ORDER(), ReserveWarehouseActivity.class);     // 采购单
        grid(RolePermission.INSTANCE.getFACTORY_MATTER_STOCK(), MaterialWarehouseActivity.class);        // 辅料入库
        grid(RolePermission.INSTANCE.getPURCHASE_WATTER_MATTER(), MaterialWarehouseListActivity.class);  // 辅料采购单
    }

    @Test
    public void receivingRecordsListAndOpenOne() throws Exception {
        // Both list and detail answers are registered before the list screen is built, so its
        // first search and the click-through detail load each find a reply.
        server.answer("POST", "/order/purchase/purchaseSearch", json(
                "{list:[{id:'r1',purchaseNo:'CG0001',supplier:'布行',totalNum:2,totalPrice:'20',purchaseType:'1',purchaseStatus:'3'}]}"));
        server.answer("GET", "/order/purchase/r1", json(
                "{id:'r1',purchaseNo:'CG0001',supplier:'布行',totalNum:2,totalPrice:'20',purchaseType:'1',purchaseStatus:'3',"
                + "productVos:[{goodsId:'g1',goodsName:'T恤',num:2,skuList:[]}]}"));
        WarehouseListActivity list = Robolectric.buildActivity(WarehouseListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> adapter.getData().size() == 1 ? true : null);
        // Calls the adapter's own item click for row 0, as a tap would, and the started intent
        // must carry the record id r1 as orderId.
        adapter.getOnItemClickListener().onItemClick(adapter, rv, 0);
        Intent open = LoginServer.started(WarehouseDetailActivity.class.getName());
        assertEquals("r1", open.getStringExtra("orderId"));
        WarehouseDetailActivity detail = Robolectric.buildActivity(WarehouseDetailActivity.class, open).setup().get();
        // Waits until the detail has asked for r1, then checks the list's search went out too. The
        // search is matched by prefix because the recorded request may carry more after the path.
        await(() -> server.requests().contains("GET /order/purchase/r1") ? true : null);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /order/purchase/purchaseSearch")));
        assertTrue(detail.findViewById(R.id.ll_bottom) != null);
        await(() -> "采购入库单".equals(text(detail, R.id.tv_title)) ? true : null);
        assertEquals("已完成", text(detail, R.id.tv_status));
        // Lays out the whole window so the first product fragment's head text has been bound
        // before it is read.
        layout(detail.getWindow().getDecorView());
        // 2 pieces are shown, with the amount masked as ***.
        assertEquals("采购2件   金额：¥***", ((WarehouseOrderProductFragment) detail.getFragments().get(0)).getHeadTextView().getText().toString());
    }

    @Test
    public void receivingWithNoProductIsRefused() throws Exception {
        WarehouseActivity screen = goodsReceiving();
        // Confirms with an empty goods list. The screen must refuse with a toast and post no
        // purchase.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertTrue(server.sent("POST", "/order/purchase/savePurchase").isEmpty());
    }

    @Test
    public void aPurchasePlanIsMade() throws Exception {
        ReserveWarehouseActivity screen = receiving(RolePermission.INSTANCE.getPURCHASE_ORDER(), ReserveWarehouseActivity.class);
        // The same pop-up in plan mode, with 4 of M and 1 of L. The plan posts to its own
        // endpoint, and the answer true stands for a successful save.
        addSkus(screen, Constants.WAREHOUSING_RESERVE_COMING, 4, 1);
        shown(screen);
        server.answer("POST", "/goods/v1/order/getValidSkuIds", JsonParser.parseString("['k1','k2']"));
        server.answer("POST", "/order/v1/purchase/plan/save", new JsonPrimitive(true));
        screen.findViewById(R.id.btn_confirm).performClick();
        // Unlike settlement, no shortage check or checkbox comes before confirming here; success
        // shows a message dialog instead of a titled one.
        Dialog done = await(() -> ShadowDialog.getLatestDialog());
        JsonObject plan = server.sent("POST", "/order/v1/purchase/plan/save").get(0);
        assertEquals("sp1", plan.get("supplierId").getAsString());
        assertEquals("st1", plan.get("storageId").getAsString());
        JsonObject goods = plan.getAsJsonArray("addPurchaseGoodsList").get(0).getAsJsonObject();
        assertEquals("g1", goods.get("goodsId").getAsString());
        assertEquals(4, goods.getAsJsonArray("skuList").get(0).getAsJsonObject().get("stockNum").getAsInt());
        assertEquals(1, goods.getAsJsonArray("skuList").get(1).getAsJsonObject().get("stockNum").getAsInt());
        assertEquals("当前订单已成功提交", ((TextView) done.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void materialsAreReceived() throws Exception {
        MaterialWarehouseActivity screen = receiving(RolePermission.INSTANCE.getFACTORY_MATTER_STOCK(), MaterialWarehouseActivity.class);
        // the H5 material picker hands its choice over the bridge
        String picked = "{materialInfo:{goodsId:'m1',goodsName:'纽扣',manufacturerCode:'NK1',costPrice:'0.35',supplierId:'sp1',supplier:'布行',picUrl:'',"
                + "priceList:[],unitAttributeName:'粒',materialType:'1'},needNext:false,skuInfo:[{size:'大',sizeId:'s1',colorList:["
                + "{color:'黑',colorId:'c1',skuId:'mk1',skuCode:'NK1B',stockNum:0,afterNum:100,price:'0.35'},"
                + "{color:'白',colorId:'c2',skuId:'mk2',skuCode:'NK1W',stockNum:0,afterNum:50,price:'0.35'}]}]}";
        // The bridge payload is nested twice: picked goes as a string under data, and that object
        // goes as a string under query. This matches how factory_material_add is called here with
        // one JSON string.
        JsonObject query = new JsonObject();
        query.addProperty("data", picked);
        query.addProperty("needNext", false);
        JsonObject call = new JsonObject();
        call.addProperty("query", query.toString());
        new MySimpleJsListener(screen, null, null, null).factory_material_add(call.toString());
        shown(screen);
        // 100 × 0.35 + 50 × 0.35 = 35 + 17.5 = 52.5.
        assertEquals("¥52.5", text(screen, R.id.tv_total_money));

        server.answer("POST", "/goods/v1/order/getValidSkuIds", JsonParser.parseString("['mk1','mk2']"));
        server.answer("POST", "/order/material/purchase/savePurchase", json("{amount:'52.5',purchaseId:'mr1'}"));
        screen.findViewById(R.id.btn_confirm).performClick();
        Dialog done = await(() -> ShadowDialog.getLatestDialog());
        JsonObject saved = server.sent("POST", "/order/material/purchase/savePurchase").get(0);
        assertEquals("sp1", saved.get("supplierId").getAsString());
        assertEquals("1", saved.get("purchaseType").getAsString());
        JsonArray skus = saved.getAsJsonArray("addPurchaseGoodsList").get(0).getAsJsonObject().getAsJsonArray("skuList");
        assertEquals(100.0, skus.get(0).getAsJsonObject().get("stockNum").getAsDouble(), 0.001);
        assertEquals(50.0, skus.get(1).getAsJsonObject().get("stockNum").getAsDouble(), 0.001);
        assertEquals("结算成功", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aReceivingRecordIsOpenedAndVoided() throws Exception {
        // The void right and the storage permission st1, which equals the record's storageId, are
        // set before the list opens.
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getPURCHASE_WATTER_CANCEL());
        Constants.storageManagerPermission = "st1";
        server.answer("POST", "/order/material/purchase/purchaseSearch", json(
                "{list:[{id:'mr1',purchaseNo:'WL001',supplier:'布行',storageId:'st1',totalNum:150,totalPrice:'52.5',purchaseStatus:'3'}]}"));
        server.answer("GET", "/order/material/purchase/mr1", json(
                "{id:'mr1',purchaseNo:'WL001',supplier:'布行',storageId:'st1',totalNum:150,totalPrice:'52.5',purchaseStatus:'3',purchaseSourceType:0,"
                + "productVos:[{goodsId:'m1',goodsName:'棉布',manufacturerCode:'WL01',materialType:'1',size:'150',num:150}]}"));
        // Reached through the grid so the list gets the same intent extras as from the home
        // screen.
        MaterialWarehouseListActivity list = Robolectric.buildActivity(MaterialWarehouseListActivity.class,
                grid(RolePermission.INSTANCE.getPURCHASE_WATTER_MATTER(), MaterialWarehouseListActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> records = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> records.getData().size() == 1 ? true : null);
        records.getOnItemClickListener().onItemClick(records, rv, 0);
        MaterialWarehouseDetailActivity detail = Robolectric.buildActivity(MaterialWarehouseDetailActivity.class,
                LoginServer.started(MaterialWarehouseDetailActivity.class.getName())).setup().get();
        View voidButton = detail.findViewById(R.id.tv_cancel);
        // The void button becomes visible only once the record has loaded, so waiting on it also
        // waits for the detail reply.
        await(() -> voidButton.getVisibility() == View.VISIBLE ? true : null);
        layout(detail.getWindow().getDecorView());
        // The material head shows the quantity as 150.0, not the 150 the record carries, and the
        // amount masked.
        assertEquals("采购数150.0   金额：¥***", ((MaterialWarehouseOrderProductFragment) detail.getFragments().get(0)).getHeadTextView().getText().toString());
        voidButton.performClick();
        // Registered after the void click but before the dialog's OK, since the trash request goes
        // out only on confirmation.
        server.answer("POST", "/order/material/purchase/trash/mr1", new JsonPrimitive("ok"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> "已作废".equals(text(detail, R.id.tv_status)) ? true : null);
        assertTrue(server.requests().contains("POST /order/material/purchase/trash/mr1"));
        // After voiding, the status reads 已作废 and the void button is gone.
        assertEquals(View.GONE, voidButton.getVisibility());
    }

    @Test
    public void aScanImportedRecordIsConfirmed() throws Exception {
        WarehouseActivity top = goodsReceiving();
        server.answer("GET", "/goods/v1/saleCategory/list", JsonParser.parseString("[{saleCategoryId:'sc1',saleCategoryName:'常规'}]"));
        // Three scanned lines: two sizes of g1 (2 and 3 pieces) and one shirt g2. All are under
        // config cfg1, which the push below points at.
        server.answer("GET", "/goods/v1/order/getScanGoodsInfo", json("{supplierId:'sp1',supplierName:'布行',configId:'cfg1',productVos:["
                + "{goodsId:'g1',goodsName:'T恤',manufacturerCode:'A01',costPrice:'12.5',color:'红',size:'M',skuId:'k1',num:2},"
                + "{goodsId:'g1',goodsName:'T恤',manufacturerCode:'A01',costPrice:'12.5',color:'红',size:'L',skuId:'k2',num:3},"
                + "{goodsId:'g2',goodsName:'衬衫',manufacturerCode:'B02',costPrice:'20',color:'白',size:'M',skuId:'k3',num:1}]}"));
        PushData push = new PushData();
        // A push of news type 1 with third id cfg1. Handing it to the click receiver is what opens
        // the stock screen for that scan.
        push.setNewsType(1);
        push.setThirdId("cfg1");
        new NotificationClickReceiver().onReceive(top, new Intent(top, NotificationClickReceiver.class).putExtra("pushData", push));
        WarehousingStockActivity stock = Robolectric.buildActivity(WarehousingStockActivity.class,
                LoginServer.started(WarehousingStockActivity.class.getName())).setup().get();
        // The stock screen shows the user's saved storehouse.
        assertEquals("一号仓", text(stock, R.id.tv_store));
        stock.findViewById(R.id.btn_confirm).performClick();
        WarehousingSecondActivity second = Robolectric.buildActivity(WarehousingSecondActivity.class,
                LoginServer.started(WarehousingSecondActivity.class.getName())).setup().get();
        server.answer("POST", "/order/purchase/savePurchase", json("{amount:'62.5',purchaseId:'r10'}"));
        RecyclerView lines = second.findViewById(R.id.rv_list);
        layout(lines);
        // Position 1 is the shirt line, so the g1 line must be at position 0 for the later checks
        // to see only g1.
        lines.findViewHolderForAdapterPosition(1).itemView.performLongClick(); // 长按删掉衬衫，它不再入库
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.btn_ok).performClick();
        second.findViewById(R.id.btn_confirm).performClick();
        // The delete confirmation stays the latest dialog until another shows, so the wait returns
        // the first dialog that is not it.
        Dialog done = await(() -> ShadowDialog.getLatestDialog() != asked ? ShadowDialog.getLatestDialog() : null);
        JsonObject saved = server.sent("POST", "/order/purchase/savePurchase").get(0);
        assertEquals("cfg1", saved.get("configId").getAsString());
        assertEquals("sc1", saved.get("saleCategoryId").getAsString());
        // The scan-import record is sent with configId cfg1, the sale category sc1 and source type
        // 2.
        assertEquals(2, saved.get("purchaseSourceType").getAsInt());
        assertEquals(1, saved.getAsJsonArray("addPurchaseGoodsList").size());
        JsonArray skus = saved.getAsJsonArray("addPurchaseGoodsList").get(0).getAsJsonObject().getAsJsonArray("skuList");
        assertEquals(2, skus.size());
        assertEquals(2, skus.get(0).getAsJsonObject().get("stockNum").getAsInt());
        assertEquals(3, skus.get(1).getAsJsonObject().get("stockNum").getAsInt());
        assertEquals("结算成功", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void receivingTotalsAreQuantityTimesCostWithReturnsTakenOff() throws Exception {
        WarehouseActivity screen = goodsReceiving();
        // −1 for L enters a return of one piece next to 3 bought of M.
        SkuAddPopWindowActivity pop = addSkus(screen, Constants.WAREHOUSING_COMING, 3, -1);
        assertEquals("¥25", text(pop, R.id.tv_total_price));          // 12.5 × 3 − 12.5 × 1
        shown(screen);
        assertEquals("合计数量：采购3件 , 退1件", text(screen, R.id.tv_total_cart_num));
        assertEquals("¥25", text(screen, R.id.tv_total_money));
    }

    @Test
    public void withoutDecimalsTheScanImportPricesAreRounded() throws Exception {
        // Under no_decimal precision the 99.5 retail price must be posted as 100. The cost of 12.5
        // × 2 = 25 matches the stub's amount.
        Constants.Companion.getSystemConfigMap().put(Constants.SYSTEM_PRICE_PRECISION, "no_decimal");
        WarehouseOrderData data = new Gson().fromJson("{supplierId:'sp1',storageId:'st1',productVos:[{goodsId:'g1',manufacturerCode:'A01',"
                + "costPrice:'12.5',priceList:[{priceTypeId:'p1',name:'零售价',price:'99.5'}],skuList:[{skuId:'k1',color:'红',size:'M',stockNum:2}]}]}",
                WarehouseOrderData.class);
        // Opens the second step straight from prepared order data, skipping the scan and stock
        // screens.
        JumpUtil.Companion.warehousingSecondActivity(RuntimeEnvironment.getApplication(), data);
        WarehousingSecondActivity second = Robolectric.buildActivity(WarehousingSecondActivity.class,
                LoginServer.started(WarehousingSecondActivity.class.getName())).setup().get();
        server.answer("POST", "/order/purchase/savePurchase", json("{amount:'25',purchaseId:'r11'}"));
        second.findViewById(R.id.btn_confirm).performClick();
        // Waits until a savePurchase body has been recorded before reading it.
        await(() -> server.sent("POST", "/order/purchase/savePurchase").isEmpty() ? null : true);
        JsonObject goods = server.sent("POST", "/order/purchase/savePurchase").get(0).getAsJsonArray("addPurchaseGoodsList").get(0).getAsJsonObject();
        assertEquals("100", goods.getAsJsonArray("priceList").get(0).getAsJsonObject().get("price").getAsString());
    }
}
