/*
 * Drives the 开单 screens end to end under Robolectric. Each test registers canned answers on the
 * server from LoginServer.start for every endpoint a screen will call. It opens activities from
 * the intents the app itself started and waits with await for asynchronous loads. It then checks
 * both the views and the JSON bodies the server received. setUp saves a user who is not a super
 * employee and grants only the sale-order pay permission. openWithClient leaves screen and order
 * pointing at an open order with a shop and a client chosen. add posts the event a SKU window
 * sends, and next follows whatever activity a screen started.
 */
package com.syvolio.order;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peltafen.login.LoginServer;
import com.peltafen.main.warehousing.SkuPopWindowActivity;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.RolePermission;
import com.syvolio.core.ScanAddProductsEvent;
import com.syvolio.core.data.AddOutgoingReceiptForm;
import com.syvolio.core.data.HxOrderBean;
import com.syvolio.core.data.SkuBeanListWithPresellType;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.JumpUtil;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.order.activity.LogActivity;
import com.syvolio.order.activity.OrderListActivity;
import com.syvolio.order.activity.PayCenterActivity;
import com.syvolio.order.activity.PaySuccessActivity;
import com.syvolio.order.activity.ProductSearchActivity;
import com.syvolio.order.activity.SaleOrderActivity;
import com.syvolio.order.detail.OrderDetailActivity;
import com.syvolio.order.detail.OrderProductFragment;
import com.syvolio.order.fragment.OrderListFragment;
import com.syvolio.order.fragment.SaleOrderFragment;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sale orders (开单): create and pay, the order list, detail and log, and the rules they rest on, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderTest {
    private RestServer server;
    /**
     * Set by openWithClient; text() reads views from it.
     */
    private SaleOrderActivity screen;
    /**
     * The fragment through which the client list and the write-off result are reached.
     */
    private SaleOrderFragment<?> order;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:false}", UserInfoBean.class));
        // The permission list is static, so it is emptied before only the pay permission is added.
        Constants.rolePermissionData.clear();
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getSALE_ORDER_PAY());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens 开单 the way the app does (JumpUtil's route), the first shop chosen, and picks the client 王五. */
    private void openWithClient() throws InterruptedException {
        // Answers are registered before the activity is built, because the screen asks for shops,
        // clients and coupons while it opens, and the waits below depend on them.
        server.answer("POST", "/base/store/operationSearch", json("{list:[{id:'s1',storeName:'一店',customerPriceTypeId:'p1'}]}"));
        server.answer("GET", "/member/v1/customers/listInfoAndBalance", JsonParser.parseString("[{id:'c1',name:'王五',priceTypeId:'p1'}]"));
        server.answer("POST", "/activity/v1/order/getCouponListByParam", json("{orderCouponVOList:[],couponAmount:'0'}"));
        // Starting through JumpUtil and rebuilding from the started intent gives the screen the
        // extras the app's own route puts there.
        JumpUtil.Companion.jumpSaleOrderActivity(0, new AddOutgoingReceiptForm());
        screen = Robolectric.buildActivity(SaleOrderActivity.class, LoginServer.started(SaleOrderActivity.class.getName())).setup().get();
        // The first fragment is taken as the SaleOrderFragment holding the order.
        order = (SaleOrderFragment<?>) screen.getSupportFragmentManager().getFragments().get(0);
        TextView shop = screen.findViewById(R.id.tv_shop);
        // The first shop's name shows once the shop list has loaded.
        await(() -> "一店".equals(shop.getText().toString()) ? true : null);
        ((EditText) screen.findViewById(R.id.et_cust)).setText("王");
        // Typing one character searches clients. The single answer is chosen through the adapter's
        // listener, with no row view needed.
        BaseQuickAdapter<?, ?> clients = order.getMSearchCustAdapter();
        await(() -> clients.getData().size() == 1 ? true : null);
        clients.getOnItemClickListener().onItemClick(clients, null, 0);
        // A zero total shows only after the client is applied, so later steps start from a settled
        // empty order.
        await(() -> "：¥ 0".equals(text(R.id.tv_final_money)) ? true : null);
    }

    /** What the SKU window posts for the chosen sizes: one line per product, {@code num} pieces at the default price. */
    private void add(String goods, String sku, int num, String price) {
        // Each product gets one colour and one size M. afterNum is the piece count and is negative
        // for a return line. The default price is for price type p1, the type that both the shop
        // and the client carry.
        ArrayList<SkuBeanListWithPresellType> code = new Gson().fromJson("[{price:'" + price + "',goodsInfo:{goodsId:'" + goods
                + "',goodsName:'款" + goods + "',manufacturerCode:'" + goods + "',picUrl:'',costPrice:'1',priceList:[{priceTypeId:'p1',price:'"
                + price + "',isDefault:true}]},skulist:[{color:'红',colorId:'r',sizeStockList:[{skuId:'" + sku + "',size:'M',afterNum:" + num
                + ",stockNum:9}]}]}]", new TypeToken<ArrayList<SkuBeanListWithPresellType>>() {}.getType());
        // Totals are asserted right after add with no await, so the tests rely on the event being
        // handled before post returns.
        EventBus.getDefault().post(new ScanAddProductsEvent(1, code, false));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Activity next(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // await hands back the lambda's non-null value, here the next started intent. Its target
        // is checked before that activity is built from it.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A client, a product tapped in the product search and two of its sizes picked in its SKU window, submitted and paid in cash. */
    @Test
    public void anOrderWithTwoProductsForAClientIsPaid() throws Exception {
        openWithClient();
        server.answer("POST", "/goods/v1/order/search", json("{list:[{goodsId:'g1',goodsName:'款g1'},{goodsId:'g2',goodsName:'款g2'}]}"));
        // The product chooser opens ProductSearchActivity with the chosen shop and client as
        // extras.
        screen.findViewById(R.id.iv_product_chose).performClick();
        Intent search = LoginServer.started(ProductSearchActivity.class.getName());
        assertEquals("s1", search.getStringExtra("storeId"));
        assertEquals("c1", search.getStringExtra("customerId"));
        ProductSearchActivity products = Robolectric.buildActivity(ProductSearchActivity.class, search).setup().get();
        // Both search results must be in before a row is tapped.
        await(() -> products.getMAdapter().getData().size() == 2 ? true : null);
        // The chosen product has two sizes, M as k1 and L as k2, each priced at 10.
        server.answer("GET", "/goods/v1/order/chooseSku", json("{goodsInfo:{goodsId:'g1',goodsName:'款g1',manufacturerCode:'g1',picUrl:'',"
                + "costPrice:'1',priceList:[{priceTypeId:'p1',name:'零售价',price:'10',isDefault:true}]},skuStockList:[{color:'红',colorId:'r',"
                + "sizeStockList:[{size:'M',skuId:'k1',colorAndSize:'红-M',price:'10',stockNum:9},{size:'L',skuId:'k2',colorAndSize:'红-L',price:'10',stockNum:9}]}]}"));
        server.answer("POST", "/goods/v1/order/recentProductPrice", JsonParser.parseString("[{goodsId:'g1'}]"));
        products.getMAdapter().getOnItemClickListener().onItemClick(products.getMAdapter(), null, 0);
        // 1 and 3 pieces on the two sizes give 4 pieces, and 4 × 10 = 40.
        SkuPopWindowActivity sku = LoginServer.typeInSkuWindow("1", "3");
        sku.findViewById(R.id.btn_confirm).performClick();
        // The piece text ends in four spaces and must match exactly.
        assertEquals("共4件    ", text(R.id.tv_total));
        assertEquals("：¥ 40", text(R.id.tv_final_money));

        // Answers for every call that pressing pay and opening the payment screen make: both SKUs
        // valid, none short, no POS device, and a single cash settle way.
        server.answer("POST", "/goods/v1/order/getValidSkuIds", JsonParser.parseString("['k1','k2']"));
        server.answer("POST", "/goods/v1/order/getIsShortageSkuIds", new JsonArray());
        server.answer("POST", "/order/v1/orderCharge/getPosDeviceLogin", new JsonArray());
        server.answer("GET", "/base/v1/settleWays/getByStoreId", JsonParser.parseString("[{settleWayId:'w1',settleWayName:'现金'}]"));
        screen.findViewById(R.id.tv_pay).performClick();
        PayCenterActivity pay = (PayCenterActivity) next(screen, PayCenterActivity.class);
        assertEquals("¥ 40", ((TextView) pay.findViewById(R.id.tv_totalPrice)).getText().toString());
        RecyclerView ways = pay.findViewById(R.id.rv_list);
        // The settle-way row exists only after the list has its item and is laid out; 40 is then
        // typed to pay the whole amount.
        await(() -> ways.getAdapter().getItemCount() == 1 ? true : null);
        ways.measure(0, 0);
        ways.layout(0, 0, 1000, 1000);
        ((EditText) ways.getChildAt(0).findViewById(R.id.et_pay)).setText("40");

        // saveOrder answers with the new order id, and the print request that follows is made for
        // that id.
        server.answer("POST", "/order/order/saveOrder", "o1");
        server.answer("GET", "/order/order/printOrderDetail/o1", json("{orderVo:{realAmount:'40',paidAmount:'40'},storeVo:{}}"));
        pay.findViewById(R.id.btn_ok).performClick();
        Activity success = next(pay, PaySuccessActivity.class);
        // The body holds one detail line per size, the chosen client and shop, 40 receivable, a
        // single 40 charge and 40 paid.
        JsonObject sent = server.sent("POST", "/order/order/saveOrder").get(0);
        assertEquals(2, sent.getAsJsonArray("orderDetailList").size());
        assertEquals("c1", sent.get("customerId").getAsString());
        assertEquals("s1", sent.get("storeId").getAsString());
        assertEquals("40", sent.get("receivableAmount").getAsString());
        assertEquals("40", sent.getAsJsonArray("orderChargeDetailList").get(0).getAsJsonObject().get("amount").getAsString());
        assertEquals(40.0, sent.get("paidAmount").getAsDouble(), 0.001);
        // The payment type is the settle way's name followed by its amount.
        assertEquals("现金(40)", ((TextView) success.findViewById(R.id.tv_payType)).getText().toString());
        TextView total = success.findViewById(R.id.tv_totalPrice);
        // The total comes from the print-detail answer and shows once that answer has loaded.
        await(() -> "40".equals(total.getText().toString()) ? true : null);
    }

    /** The order list shows the server's orders page by page; a row opens its detail, which shows the order on its first load, and the detail's menu its log. */
    @Test
    public void orderListOpensTheDetailAndItsLog() throws Exception {
        JsonArray page = new JsonArray();
        // A full first page of 20 out of a total of 23 means one more page of 3 is expected.
        for (int i = 1; i <= 20; i++) page.add(json("{id:'o" + i + "',orderNo:'XS" + i + "',customerName:'王五',receivableAmount:'30'}"));
        server.answer("POST", "/order/order/search", json("{list:" + page + ",total:23}"));
        server.answer("GET", "/order/order/o1", json("{id:'o1',orderNo:'XS1',customerName:'王五',receivableAmount:'538',realAmount:'538',paidAmount:'500',"
                + "orderStatus:'2',orderType:0,saleNum:'9',orderDetailList:[{goodsId:'g1',goodsName:'衬衫',manufacturerCode:'A01',num:9}]}"));
        server.answer("POST", "/order/order/queryOrdersLog", json("{list:[{operationTime:'2026-12-01 10:00',content:'新建订单',operator:'张三'}]}"));

        JumpUtil.jumpOrderList();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                LoginServer.started(OrderListActivity.class.getName())).setup().get();
        OrderListFragment orders = (OrderListFragment) list.getSupportFragmentManager().getFragments().get(0);
        // Waits for the whole first page before anything is read from it.
        await(() -> orders.getMAdapter().getData().size() == 20 ? true : null);
        assertEquals("XS1", orders.getMAdapter().getData().get(0).getOrderNo());
        // The next search is answered with the last three orders before the list is scrolled.
        server.answer("POST", "/order/order/search", json("{list:[{id:'o21',orderNo:'XS21'},{id:'o22',orderNo:'XS22'},{id:'o23',orderNo:'XS23'}],total:23}"));
        RecyclerView rows = orders.getView().findViewById(R.id.rv_list);
        // Scrolling to the last row and laying out triggers the next page load.
        rows.scrollToPosition(orders.getMAdapter().getItemCount() - 1);
        LoginServer.layout(rows);
        await(() -> orders.getMAdapter().getData().size() == 23 ? true : null);
        java.util.List<JsonObject> asked = server.sent("POST", "/order/order/search");
        // The latest request asks for page 2, and the three new orders extend the list to 23.
        assertEquals("2", asked.get(asked.size() - 1).get("pageNo").getAsString());
        assertEquals("XS23", orders.getMAdapter().getData().get(22).getOrderNo());

        orders.getMAdapter().getOnItemClickListener().onItemClick(orders.getMAdapter(), null, 0);
        Intent open = LoginServer.started(OrderDetailActivity.class.getName());
        // The tapped row's id is passed as orderId.
        assertEquals("o1", open.getStringExtra("orderId"));
        OrderDetailActivity<?> detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        // The title is awaited because the detail loads the order asynchronously.
        await(() -> "销售单".equals(title.getText().toString()) ? true : null);
        assertTrue(server.requests().contains("GET /order/order/o1"));
        // orderStatus '2' is shown as 待发货.
        assertEquals("待发货", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        android.view.ViewGroup base = detail.findViewById(R.id.ll_base_desc);
        // Base rows are read by index: 0 is the client, 2 is an amount of 538 (receivable and real
        // are both 538 here), and 3 is the 500 paid.
        assertEquals("王五", ((TextView) base.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("538", ((TextView) base.getChildAt(2).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("500", ((TextView) base.getChildAt(3).findViewById(R.id.tv_value)).getText().toString());
        // Laying out the window lets the product fragment fill its header before it is read.
        LoginServer.layout(detail.getWindow().getDecorView());
        // The header combines saleNum 9 with the 538 amount.
        assertEquals("共：9件 金额：538", ((OrderProductFragment) detail.getFragments().get(0)).getHeadTextView().getText().toString());

        // The log entry sits in the detail's pop-up window.
        detail.getPopWin().getTv_log().performClick();
        Intent log = LoginServer.started(LogActivity.class.getName());
        LogActivity logs = Robolectric.buildActivity(LogActivity.class, log).setup().get();
        await(() -> logs.getMAdapter().getData().size() == 1 ? true : null);
        // LogActivity asks for the log with the order id sent as outerId.
        assertEquals("o1", server.sent("POST", "/order/order/queryOrdersLog").get(0).get("outerId").getAsString());
    }

    /** A sale line and a return line: pieces add up by size, money nets, the button says 换货结算. */
    @Test
    public void aSaleAndAReturnLineNetToAnExchange() throws Exception {
        openWithClient();
        // 2 sold at 10 is 20 and 1 returned at 5 is −5, a net of 15. Pieces count by magnitude, 2
        // + 1 = 3. A sale and a return together make the button read 换货结算.
        add("g1", "k1", 2, "10");
        add("g2", "k2", -1, "5");
        assertEquals("共3件    ", text(R.id.tv_total));
        assertEquals("换货结算", text(R.id.tv_pay));
        assertEquals("：¥ 15", text(R.id.tv_final_money));
    }

    /** 批量折扣 is a percentage of the default price; a written-off order's balance comes off; 优惠 comes off at the pay screen. */
    @Test
    public void discountWriteOffAndReductionComeOffTheTotal() throws Exception {
        openWithClient();
        add("g1", "k1", 2, "10");
        add("g2", "k2", 4, "5");
        // Before the discount the total is 2 × 10 + 4 × 5 = 40. 80 is a percentage, so the prices
        // fall to 8 and 4.
        screen.findViewById(R.id.tv_discount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_data)).setText("80");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("：¥ 32", text(R.id.tv_final_money));   // 2 × 8 + 4 × 4

        HxOrderBean written = new Gson().fromJson("{id:'h1',balancePrice:'5',gmtCreate:'',employeeName:''}", HxOrderBean.class);
        ArrayList<HxOrderBean> hx = new ArrayList<>();
        hx.add(written);
        // A written-off order with a balance of 5 comes back through onActivityResult with
        // HX_REQUEST and the HX_ORDERS extra, so 32 − 5 = 27.
        order.onActivityResult(order.getHX_REQUEST(), Activity.RESULT_OK, new Intent().putExtra("HX_ORDERS", hx));
        assertEquals("：¥ 27", text(R.id.tv_final_money));

        // Only the SKU check is answered, as this test stops once the payment screen shows the
        // amount due.
        server.answer("POST", "/goods/v1/order/getValidSkuIds", JsonParser.parseString("['k1','k2']"));
        server.answer("POST", "/goods/v1/order/getIsShortageSkuIds", new JsonArray());
        screen.findViewById(R.id.tv_pay).performClick();
        PayCenterActivity pay = (PayCenterActivity) next(screen, PayCenterActivity.class);
        TextView due = pay.findViewById(R.id.tv_totalPrice);
        assertEquals("¥ 27", due.getText().toString());
        ((EditText) pay.findViewById(R.id.et_free)).setText("2");
        // Typing 2 into the 优惠 field updates the amount due at once: 27 − 2 = 25.
        assertEquals("¥ 25", due.getText().toString());
    }

    /** The presenter's error path: the server refuses the SKU check, the screen shows its message and goes no further. */
    @Test
    public void aServerFailureIsShownAndThePaymentNotOpened() throws Exception {
        openWithClient();
        add("g1", "k1", 2, "10");
        add("g2", "k2", 4, "5");
        // The SKU check now answers with an error envelope carrying code 500 and a message.
        server.fail("POST", "/goods/v1/order/getValidSkuIds", "500", "商品校验失败");
        screen.findViewById(R.id.tv_pay).performClick();
        // The message is awaited as a toast, and no activity was started.
        await(() -> "商品校验失败".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** An order with no product is refused (挂单): 请选择商品, nothing sent. */
    @Test
    public void anOrderWithNoProductIsRefused() throws Exception {
        openWithClient();
        // The refusal happens at once, so the toast is checked without waiting, and neither the
        // save nor the SKU check was requested.
        screen.findViewById(R.id.tv_gd).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertTrue(server.sent("POST", "/order/order/saveOrder").isEmpty());
        assertTrue(server.sent("POST", "/goods/v1/order/getValidSkuIds").isEmpty());
    }
}
