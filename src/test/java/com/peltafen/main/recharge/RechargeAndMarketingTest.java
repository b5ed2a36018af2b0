/*
 * Exercises client recharge, points adjustment, coupon sending and VIP level creation under
 * Robolectric, and enters each flow the way the app does: through an H5 bridge call on
 * MySimpleJsListener, or through the home grid's marketing code via FunctionJumpUtils. setUp saves
 * a user and tenant t1, clears the role permissions and primes the store, employee, settle-way,
 * balance and points-rule replies that these screens load on start. Each test then adds the
 * replies its own flow needs. The helpers lay out RecyclerViews by hand so that view holders
 * exist, wait for asynchronous loads with await, and read back what was posted through lastSent.
 */
package com.peltafen.main.recharge;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.FunctionJumpUtils;
import com.peltafen.main.R;
import com.peltafen.main.integral.IntegralDetailActivity;
import com.syvolio.core.MpsUrlConstants;
import com.syvolio.core.RolePermission;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.h5.MySimpleJsListener;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.order.detail.RechargeOrderDetailActivity;
import com.syvolio.order.marketing.activity.CustomerListActivity;
import com.syvolio.order.marketing.activity.MarketingMainActivity;
import com.syvolio.order.marketing.activity.NewVipLevelActivity;
import com.syvolio.order.marketing.activity.ShareCouponWindowActivity;
import com.syvolio.order.marketing.activity.VipCardActivity;
import com.syvolio.order.marketing.coupon.CouponListActivity;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge, balance and points of a client (job 29); coupons and VIP levels (job 30). */
@RunWith(RobolectricTestRunner.class)
public class RechargeAndMarketingTest {
    /**
     * These paths are used both to prime replies and to read back the bodies that were posted to
     * them.
     */
    private static final String RECHARGE = "/balance/v1/balanceRecord";
    private static final String CHANGE_POINTS = "/integral/v1/integral/editDirect";
    private static final String SEND_COUPON = "/activity/v1/coupon/send";
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三'}", UserInfoBean.class));
        MUserManager.saveTenantId("t1");
        // rolePermissionData is a static list that persists between tests, so it is emptied here;
        // openMarketing then adds only the permissions that a test grants.
        Constants.rolePermissionData.clear();
        server.answer("GET", "/base/store/search", json("{list:[{id:'s1',storeName:'一店'}]}"));
        server.answer("GET", "/user/v1/employees", json("{list:[{id:'u1',realName:'张三'}]}"));
        // Two settle ways give the recharge screen exactly two rows, which openRecharge waits for.
        // Their amounts are blank, so nothing is prefilled.
        server.answer("GET", "/base/v1/settleWays/getByStoreId", JsonParser.parseString(
                "[{settleWayId:'w1',settleWayName:'现金',amount:''},{settleWayId:'w2',settleWayName:'微信',amount:''}]"));
        server.answer("POST", "/balance/v1/account/customerBalance", "20");
        server.answer("GET", "/integral/v1/config/queryIntegralUseRule", json("{isEnable:false}"));
        server.answer("GET", "/integral/v1/config/queryStoreIntegralGenerateRule", new ArrayList<>());
    }

    /** The last body the stand-in was sent on {@code method path}, or null. */
    private JsonObject lastSent(String method, String path) {
        java.util.List<JsonObject> bodies = server.sent(method, path);
        // The last body is returned so that the latest post wins when a flow posts more than once.
        // Returning null lets await keep polling and lets tests assert that nothing was sent.
        return bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void layout(View view) {
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000 by 2000 layout gives the list
        // bounds. Without a layout pass a RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition returns null.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
    }

    /** The list once its adapter holds {@code count} rows (a load-more footer aside). */
    private static RecyclerView rows(RecyclerView list, int count) throws InterruptedException {
        // The list is laid out again on every poll because data may arrive between polls. The
        // check compares BaseQuickAdapter.getData() with count, which leaves a load-more footer
        // out, and also requires row 0 to be bound. For example, openRecharge waits for exactly 2
        // rows, one per settle way.
        return await(() -> {
            layout(list);
            return list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count
                    && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
    }

    private static View row(RecyclerView list, int position) {
        // The list scrolls first and then lays out, so that the holder for a row that was off
        // screen exists. Without that, itemView would be read from null.
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String texts(View view) {
        // A TextView, EditText included, yields its text followed by "|". A ViewGroup concatenates
        // its children depth first, and any other view yields an empty string.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The client page (H5) asks for a recharge: the screen it reaches, its store and clerk loaded. */
    private AccountRechargeActivity openRecharge() throws Exception {
        // The bridge listener is built over a bare activity with null for its other arguments.
        // yeb_customer_recharge_click with the customer JSON starts AccountRechargeActivity, whose
        // Intent is then taken from started.
        new MySimpleJsListener(Robolectric.buildActivity(AppCompatActivity.class).get(), null, null, null)
                .yeb_customer_recharge_click("{customerId:'c1',customerName:'王五'}");
        Intent open = LoginServer.started(AccountRechargeActivity.class.getName());
        AccountRechargeActivity recharge = Robolectric.buildActivity(AccountRechargeActivity.class, open).setup().get();
        TextView clerk = recharge.findViewById(R.id.menu_person);
        // The clerk row shows the saved user once the employees reply arrives. Waiting for it and
        // for both settle-way rows makes sure both loads have finished before amounts are typed.
        await(() -> "张三".contentEquals(clerk.getText()) ? true : null);
        rows(recharge.findViewById(R.id.recyclerview), 2);
        return recharge;
    }

    private static void settle(AccountRechargeActivity recharge, int position, String amount) {
        // This relies on the row already being laid out, which openRecharge ensures through rows.
        RecyclerView types = recharge.findViewById(R.id.recyclerview);
        ((EditText) types.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.et_give_price)).setText(amount);
    }

    @Test
    public void rechargeAClientThenSeeTheHistoryAndTheRechargeOrder() throws Exception {
        server.answer("POST", RECHARGE, json("{sourceId:'r1',customerId:'c1',customerName:'王五',amount:'100',"
                + "storeName:'一店',employeeName:'张三',sourceCreateTime:'2026-12-11 10:00:00'}"));
        AccountRechargeActivity recharge = openRecharge();
        settle(recharge, 0, "100");
        // a row that scrolls away is bound to the other settle way and back: the amount typed stays with its own
        RecyclerView types = recharge.findViewById(R.id.recyclerview);
        // Rebinding the first holder to position 1 and back to 0 imitates recycling. If the row's
        // text watcher wrote into whatever item it was last bound to, the 100 would move to the
        // other settle way and the order would not carry a single detail of 100.
        RecyclerView.ViewHolder first = types.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) types.getAdapter()).onBindViewHolder(first, 1);
        ((RecyclerView.Adapter) types.getAdapter()).onBindViewHolder(first, 0);
        recharge.findViewById(R.id.btn_confirm).performClick();

        Intent success = LoginServer.started(RechargeSuccessActivity.class.getName());
        JsonObject sent = lastSent("POST", RECHARGE);
        // The ids come from setUp and the bridge call: c1 from the H5 payload, s1 as the only
        // store and u1 as the saved user.
        assertEquals("c1", sent.get("customerId").getAsString());
        assertEquals("s1", sent.get("storeId").getAsString());
        assertEquals("u1", sent.get("employeeId").getAsString());
        // Only the settle way with an amount is sent, so the blank second way adds no entry.
        assertEquals(1, sent.getAsJsonArray("orderChargeDetailDTOList").size());
        assertEquals("100", sent.getAsJsonArray("orderChargeDetailDTOList").get(0).getAsJsonObject().get("amount").getAsString());
        assertTrue(success.hasExtra("rechargeData"));

        server.answer("POST", RECHARGE + "/search", json("{list:[{sourceId:'r1',amount:'100',storeName:'一店',"
                + "employeeName:'张三',paymentInfo:'现金',sourceCreateTime:'2026-12-11 10:00:00'}],pages:1}"));
        // tv_right opens the recharge history for the same customer, which is carried as the
        // customerId extra.
        recharge.findViewById(R.id.tv_right).performClick();
        Intent historyIntent = LoginServer.started(RechargeHistoryActivity.class.getName());
        assertEquals("c1", historyIntent.getStringExtra("customerId"));
        RechargeHistoryActivity history = Robolectric.buildActivity(RechargeHistoryActivity.class, historyIntent).setup().get();
        RecyclerView list = rows(history.findViewById(R.id.recyclerview), 1);
        // texts walks the whole row, so the match can come from any TextView in it.
        assertTrue(texts(row(list, 0)).contains("2026-12-11 10:00:00"));
        assertEquals("c1", lastSent("POST", RECHARGE + "/search").get("customerId").getAsString());

        server.answer("GET", RECHARGE + "/r1", json("{id:'r1',name:'王五',amount:'100',paymentAmount:'100',"
                + "sourceNo:'CZ001',storeName:'一店',employeeName:'张三',isEnable:true}"));
        // Tapping a history row opens the recharge order by its sourceId r1, which is why the GET
        // on RECHARGE + "/r1" is primed just before.
        row(list, 0).performClick();
        Intent orderIntent = LoginServer.started(RechargeOrderDetailActivity.class.getName());
        RechargeOrderDetailActivity order = Robolectric.buildActivity(RechargeOrderDetailActivity.class, orderIntent).setup().get();
        LinearLayout desc = order.findViewById(R.id.ll_base_desc);
        await(() -> texts(desc).contains("CZ001") ? true : null);
        assertTrue(texts(desc).contains("王五"));
        // With isEnable true in the reply, the order shows the completed status text.
        assertEquals("已完成", ((TextView) order.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aRechargeWithNoAmountIsRefused() throws Exception {
        AccountRechargeActivity recharge = openRecharge();
        // No amount was typed into either settle way, so confirm should only show the toast and
        // post nothing.
        recharge.findViewById(R.id.btn_confirm).performClick();
        await(() -> "请输入金额".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertNull(lastSent("POST", RECHARGE));
    }

    /** The client page (H5) opens the points detail; the points change dialog is filled for store s1. */
    private IntegralDetailActivity openPoints() throws Exception {
        // The replies give one record of +10, totals of 10, and 10 as the store's current points,
        // which the change dialog shows once a store is picked.
        server.answer("POST", "/integral/v1/integral/cusIntegralRecords", json("{list:[{gmtCreate:'2026-12-01 09:00:00',"
                + "sourceTypeName:'充值赠送',storeName:'一店',integral:10,sourceType:6,sourceId:'r1'}],pages:1}"));
        server.answer("POST", "/integral/v1/integral/cusIntegralDetail", json("{addTotal:'10',usedTotal:'0',integralTotal:'10'}"));
        server.answer("GET", "/integral/v1/integral/sourceTypes", JsonParser.parseString("[{id:'6',name:'充值'}]"));
        server.answer("POST", "/integral/v1/integral/storeIntegral", 10);
        server.answer("POST", CHANGE_POINTS, "ok");
        // yeb_customer_integral_list with customerId c1 starts IntegralDetailActivity, which is
        // then built from the started Intent.
        new MySimpleJsListener(Robolectric.buildActivity(AppCompatActivity.class).get(), null, null, null)
                .yeb_customer_integral_list("{customerId:'c1'}");
        Intent open = LoginServer.started(IntegralDetailActivity.class.getName());
        return Robolectric.buildActivity(IntegralDetailActivity.class, open).setup().get();
    }

    private Dialog changeDialog(IntegralDetailActivity points, int adjust, String value) throws InterruptedException {
        points.findViewById(R.id.tv_change).performClick();
        // The points change dialog is found as the latest shown dialog, not through a reference
        // held by the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner stores = dialog.findViewById(R.id.sp_store);
        // The store spinner is loaded asynchronously and is used once it holds two entries. Index
        // 1 is store s1, which is the storeId the change is later posted with.
        await(() -> stores.getAdapter().getCount() == 2 ? true : null);
        stores.setSelection(1);
        TextView now = dialog.findViewById(R.id.tv_integral_now);
        // Picking a store fetches its points. The dialog can only compute a preview after
        // tv_integral_now shows 10.
        await(() -> "10".contentEquals(now.getText()) ? true : null);
        ((Spinner) dialog.findViewById(R.id.sp_adjust)).setSelection(adjust);
        // Idling the main looper runs the adjust spinner's selection callback before the value is
        // typed. Otherwise the preview would be computed with the previous direction.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.et_code)).setText(value);
        return dialog;
    }

    @Test
    public void changeAClientsPointsAndReadThePointsDetail() throws Exception {
        IntegralDetailActivity points = openPoints();
        RecyclerView list = rows(points.findViewById(R.id.recyclerview), 1);
        assertTrue(texts(row(list, 0)).contains("+10"));
        assertEquals("剩余积分10", ((TextView) points.findViewById(R.id.tv_surplus_total)).getText().toString());
        assertEquals("c1", lastSent("POST", "/integral/v1/integral/cusIntegralRecords").get("customerId").getAsString());

        Dialog dialog = changeDialog(points, 0, "5");
        // Index 0 raises the points: the preview is 10 + 5 = 15, and 5 is posted as integral.
        assertEquals("15", ((TextView) dialog.findViewById(R.id.tv_integral_after)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // await returns the body as soon as the change has been posted, so the assertions that
        // follow read a body that is there.
        await(() -> lastSent("POST", CHANGE_POINTS));
        JsonObject sent = lastSent("POST", CHANGE_POINTS);
        assertEquals("c1", sent.get("customerId").getAsString());
        assertEquals("s1", sent.get("storeId").getAsString());
        assertEquals(5, sent.get("integral").getAsInt());
        // The dialog is expected to close after the change succeeds. The lambda returns null while
        // it is still showing.
        await(() -> dialog.isShowing() ? null : true);
    }

    @Test
    public void lowering_pointsSendsANegativeChange() throws Exception {
        IntegralDetailActivity points = openPoints();
        Dialog dialog = changeDialog(points, 1, "4");
        // Index 1 lowers the points: the preview is 10 - 4 = 6, and the change is posted as -4.
        assertEquals("6", ((TextView) dialog.findViewById(R.id.tv_integral_after)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> lastSent("POST", CHANGE_POINTS));
        assertEquals(-4, lastSent("POST", CHANGE_POINTS).get("integral").getAsInt());
    }

    @Test
    public void aMinusSignAloneOrANegativeRaiseIsTakenAsThePreviewShows() throws Exception {
        IntegralDetailActivity points = openPoints();
        // A lone minus sign is typed, and the direction is toggled and idled, so that each
        // recomputation has to cope with a value that is not a number.
        Dialog dialog = changeDialog(points, 0, "-");
        Spinner adjust = dialog.findViewById(R.id.sp_adjust);
        adjust.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        adjust.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.et_code)).setText("-5");
        // With the raise selected, -5 previews as 10 + (-5) = 5, and the posted integral is -5,
        // the same signed value the preview used.
        assertEquals("5", ((TextView) dialog.findViewById(R.id.tv_integral_after)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> lastSent("POST", CHANGE_POINTS));
        assertEquals(-5, lastSent("POST", CHANGE_POINTS).get("integral").getAsInt());
    }

    /** The home grid's 营销 entry: the marketing screen it reaches. */
    private MarketingMainActivity openMarketing(String... permissions) throws Exception {
        // The permissions go into the static list before the jump, so the marketing screen sees
        // them when it builds. rows then waits for its 7 entries.
        for (String p : permissions) Constants.rolePermissionData.add(p);
        HomeFunctionBean marketing = new HomeFunctionBean();
        marketing.setCode(RolePermission.INSTANCE.getMARKETING());
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).get();
        // typeToJump with the MARKETING code starts MarketingMainActivity, whose Intent started
        // returns.
        FunctionJumpUtils.INSTANCE.typeToJump(home, marketing);
        Intent open = LoginServer.started(MarketingMainActivity.class.getName());
        MarketingMainActivity main = Robolectric.buildActivity(MarketingMainActivity.class, open).setup().get();
        rows(main.findViewById(R.id.rv_list), 7);
        return main;
    }

    @Test
    public void createACouponAndSendItToTwoClients() throws Exception {
        // The coupon list holds the single coupon k1. The share page, client types, tenant SMS
        // settings and client page replies are primed here as well, because the share and client
        // screens load them.
        server.answer("POST", "/activity/v1/search/couponPage", json("{list:[{couponId:'k1',couponName:'满100减10',"
                + "couponAmount:'10',doorSillType:1,doorSillAmount:'100',efficaciousType:2,efficaciousNum:30}]}"));
        server.answer("GET", "/activity/v1/coupon/share/defaultImages", new ArrayList<>());
        server.answer("GET", "/activity/v1/coupon/share/qrCode", json("{qrCodeUrl:'',tenantName:'一厂'}"));
        server.answer("GET", "/base/v1/customerTypes/selections", new ArrayList<>());
        server.answer("GET", "/user/v1/tenants/t1", json("{surplusNum:100,isAutomaticSms:true}"));
        server.answer("GET", "/activity/v1/coupon/sms", json("{message:'送您一张优惠券'}"));
        server.answer("POST", "/activity/v1/coupon/receive/customerPage", json("{total:2,list:["
                + "{customerId:'c1',customerName:'王五',customerPhone:'13800000001',receiveChannel:[1],wxBind:false,message:true},"
                + "{customerId:'c2',customerName:'赵六',customerPhone:'13800000002',receiveChannel:[1],wxBind:false,message:true}]}"));
        server.answer("POST", SEND_COUPON, "ok");
        MarketingMainActivity main = openMarketing(RolePermission.INSTANCE.getMARKETING_COUPON(),
                RolePermission.INSTANCE.getMARKETING_CREATE_COUPON(), RolePermission.INSTANCE.getMARKETING_SHARE_COUPON());

        // Row 0 of the marketing list opens the coupon list.
        row(main.findViewById(R.id.rv_list), 0).performClick();
        Intent couponsIntent = LoginServer.started(CouponListActivity.class.getName());
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, couponsIntent).setup().get();
        coupons.findViewById(R.id.btn_confirm).performClick();
        Intent create = LoginServer.started("com.syvolio.core.h5.H5Activity");
        // Confirm on the coupon list opens the H5 screen at API_SERVER_URL_H5 + "/app/coupon.html"
        // to create a coupon.
        assertEquals(MpsUrlConstants.API_SERVER_URL_H5 + "/app/coupon.html", create.getStringExtra("intent_name_url"));

        // The coupon rows are inside the first fragment of CouponListActivity, not in the
        // activity's own layout.
        RecyclerView couponList = rows(coupons.getFragments().get(0).requireView().findViewById(R.id.rv_list), 1);
        assertTrue(texts(row(couponList, 0)).contains("满100减10"));
        row(couponList, 0).findViewById(R.id.tv_desc).performClick();
        // tv_desc opens the coupon detail page in H5, with the couponId k1 in the query string.
        assertEquals(MpsUrlConstants.API_SERVER_URL_H5 + "/app/couponDetails.html?couponId=k1",
                LoginServer.started("com.syvolio.core.h5.H5Activity").getStringExtra("intent_name_url"));
        row(couponList, 0).findViewById(R.id.tv_send).performClick();
        Intent shareIntent = LoginServer.started(ShareCouponWindowActivity.class.getName());
        ShareCouponWindowActivity share = Robolectric.buildActivity(ShareCouponWindowActivity.class, shareIntent).setup().get();
        share.findViewById(R.id.ll_share_people).performClick();
        Intent clientsIntent = LoginServer.started(CustomerListActivity.class.getName());
        // From the share window, ll_share_people opens the client list, carrying couponId k1.
        assertEquals("k1", clientsIntent.getStringExtra("couponId"));
        CustomerListActivity clients = Robolectric.buildActivity(CustomerListActivity.class, clientsIntent).setup().get();

        View page = clients.getSupportFragmentManager().getFragments().get(0).requireView();
        RecyclerView clientList = rows(page.findViewById(R.id.rv_list), 2);
        // Tapping both client rows selects them, which the count label reflects as two people.
        row(clientList, 0).performClick();
        row(clientList, 1).performClick();
        assertEquals("2 人", ((TextView) page.findViewById(R.id.tv_person_num)).getText().toString());
        page.findViewById(R.id.btn_confirm).performClick();
        // Confirm only opens a dialog; the coupon is sent after its btn_ok is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        await(() -> lastSent("POST", SEND_COUPON));
        JsonObject sent = lastSent("POST", SEND_COUPON);
        assertEquals("k1", sent.get("couponId").getAsString());
        // The ids are posted in the order the clients were picked, so the expected array is c1
        // then c2.
        assertEquals(JsonParser.parseString("['c1','c2']"), sent.get("customerIds"));
        // The client page was also requested for coupon k1, which shows that the couponId extra
        // reached the list.
        assertEquals("k1", lastSent("POST", "/activity/v1/coupon/receive/customerPage").get("couponId").getAsString());
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    @Test
    public void sendingACouponToNoClientIsRefused() throws Exception {
        server.answer("GET", "/base/v1/customerTypes/selections", new ArrayList<>());
        server.answer("GET", "/user/v1/tenants/t1", json("{surplusNum:100,isAutomaticSms:true}"));
        server.answer("GET", "/activity/v1/coupon/sms", json("{message:''}"));
        server.answer("POST", "/activity/v1/coupon/receive/customerPage", json("{total:0,list:[]}"));
        // The client list is built directly with a couponId extra, without the marketing and
        // coupon screens in front of it.
        CustomerListActivity clients = Robolectric.buildActivity(CustomerListActivity.class,
                new Intent().putExtra("couponId", "k1")).setup().get();
        View page = clients.getSupportFragmentManager().getFragments().get(0).requireView();
        // The test waits for the empty client page to load before tapping confirm, so that the tap
        // does not race the load.
        await(() -> lastSent("POST", "/activity/v1/coupon/receive/customerPage"));
        page.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> "请选择客户".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // With no client picked, the screen refuses with a toast and the send endpoint gets no
        // post.
        assertNull(lastSent("POST", SEND_COUPON));
    }

    @Test
    public void makeAVipLevel() throws Exception {
        server.answer("GET", "/base/v1/customerTypes", new ArrayList<>());
        server.answer("GET", "/base/v1/customerTypes/selections/auth", new ArrayList<>());
        MarketingMainActivity main = openMarketing(RolePermission.INSTANCE.getMARKETING_CUSTOMER_CARD());
        // Row 2 of the marketing list leads to VipCardActivity.
        row(main.findViewById(R.id.rv_list), 2).performClick();
        Intent vipIntent = LoginServer.started(VipCardActivity.class.getName());
        VipCardActivity vip = Robolectric.buildActivity(VipCardActivity.class, vipIntent).setup().get();
        // The screen is used only after its customer types request has been made.
        await(() -> lastSent("GET", "/base/v1/customerTypes"));
        vip.findViewById(R.id.tv_new_vip_grade).performClick();
        Intent newIntent = LoginServer.started(NewVipLevelActivity.class.getName());
        NewVipLevelActivity level = Robolectric.buildActivity(NewVipLevelActivity.class, newIntent).setup().get();

        // Confirming with no name is refused with a toast before anything is saved.
        level.findViewById(R.id.btn_confirm).performClick();
        await(() -> "请填写会员名称".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        ((EditText) level.findViewById(R.id.et_name)).setText("金卡");
        // rb_forever is expected to save isExpire as false, and rb_vip_discount to save saleRule 1
        // with the discount 8.5 sent as a string.
        level.findViewById(R.id.rb_forever).performClick();
        level.findViewById(R.id.rb_vip_discount).performClick();
        ((EditText) level.findViewById(R.id.et_fold)).setText("8.5");
        level.findViewById(R.id.btn_confirm).performClick();

        // saved("/base/v1") is polled until it holds a body, and the first one is the level just
        // saved.
        JsonObject saved = await(() -> server.saved("/base/v1").isEmpty() ? null : server.saved("/base/v1").get(0));
        assertEquals("金卡", saved.get("name").getAsString());
        assertEquals(1, saved.get("saleRule").getAsInt());
        assertEquals("8.5", saved.get("discount").getAsString());
        assertFalse(saved.get("isExpire").getAsBoolean());
        await(() -> level.isFinishing() ? true : null);
    }
}
