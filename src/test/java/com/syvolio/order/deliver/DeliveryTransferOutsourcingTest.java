/*
 * Drives whole screen flows under Robolectric against a RestServer that LoginServer starts, which
 * answers scripted JSON per method and path and records what the app sends. The flows are
 * delivering a sale order's lines, refusing a delivery with no quantity, creating a warehouse
 * transfer out and receiving it in, and listing, opening, editing and settling an
 * outsourced-processing receipt. Each flow starts from a plain host activity or a jump helper,
 * opens each started intent as a real activity, and polls with await. The lambdas passed to await
 * return null until the state they wait for is there. Before starts the server and the host; After
 * stops the server and removes the one system config key a test sets.
 */
package com.syvolio.order.deliver;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static com.peltafen.login.LoginServer.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.FunctionJumpUtils;
import com.peltafen.main.R;
import com.peltafen.main.deliver.ui.DeliverActivity;
import com.peltafen.main.deliver.ui.DeliverSendFragment;
import com.peltafen.main.outgoing.AddOutgoingReceiptActivity;
import com.peltafen.main.outgoing.OutOrderDetailFragment;
import com.peltafen.main.outgoing.OutReceiptDetailActivity;
import com.peltafen.main.outgoing.OutReceiptDetailFragment;
import com.peltafen.main.outgoing.OutReceiptListActivity;
import com.peltafen.main.outgoing.PayCenterOutActivity;
import com.peltafen.main.warehousing.SkuPopWindowActivity;
import com.syvolio.core.RolePermission;
import com.syvolio.core.data.CustBean;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.JumpUtil;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.order.activity.ProductSearchActivity;
import com.syvolio.order.allot.AllotDetailActivity;
import com.syvolio.order.allot.AllotMakeActivity;
import com.syvolio.order.allot.list.AllotListActivity;
import com.syvolio.order.allot.out.AllotOutProductActivity;
import com.syvolio.order.allot.out.AllotOutTypeActivity;
import com.syvolio.order.allot.out.SelectStaffActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery of sale orders, transfers between warehouses and outsourced-processing receipts against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTransferOutsourcingTest {
    /**
     * Scripted through answer(method, path, body); saved, sent and requests read back what the app
     * posted or asked for.
     */
    private RestServer server;
    /**
     * Bare FragmentActivity used only as the context that jump helpers start screens from, so
     * nextStarted can read its started intents.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The transfer test writes SYSTEM_OUTPUT_ALLOT_NEED_SEND into the shared static config
        // map; removing it keeps that value from reaching later tests.
        Constants.Companion.getSystemConfigMap().remove(Constants.SYSTEM_OUTPUT_ALLOT_NEED_SEND);
    }

    /**
     * setup() runs create, start and resume, so the returned screen has its views and has sent its
     * first requests.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until the given activity has recorded a started intent, then returns that intent.
     */
    private Intent nextStarted(Activity from) throws InterruptedException {
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    /**
     * Scripts order o1's delivery process answer: one goods with two SKU lines, M and L, each with
     * saleNum 5.
     */
    private void deliverProducts(int first, int second) {
        server.answer("GET", "/order/deliver/process/o1", JsonParser.parseString(
                "[{goodsId:'g1',goodsName:'T恤',skuId:'k1',color:'红',size:'M',saleNum:5},"
                        + "{goodsId:'g1',goodsName:'T恤',skuId:'k2',color:'红',size:'L',saleNum:5}]"));
    }

    /** Types the quantities into the rows' 发货数量 fields, as the user does. */
    private void type(DeliverProductActivity product, int first, int second) {
        RecyclerView list = product.findViewById(R.id.recyclerview);
        // The list gets no size in a test, so it is measured and laid out into a fixed 1000 by
        // 4000 box to create its child views; child 0 is the header, so the two SKU rows are
        // children 1 and 2.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        ((android.widget.EditText) list.getChildAt(1).findViewById(R.id.et_num)).setText(String.valueOf(first));
        ((android.widget.EditText) list.getChildAt(2).findViewById(R.id.et_num)).setText(String.valueOf(second));
    }

    private DeliverProductActivity openDeliverProduct() throws InterruptedException {
        // the H5 bridge's deliver page opens it this way
        JumpUtil.Companion.jumpDeliverProductActivity(host, "o1", "c1", "s1", null, 7);
        // The jump only starts an intent from the host; the screen is built from that intent.
        DeliverProductActivity product = open(DeliverProductActivity.class, nextStarted(host));
        RecyclerView list = product.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() >= 3 ? true : null); // header + two lines
        return product;
    }

    @Test
    public void twoLinesOfASaleOrderAreDeliveredAndTheRecordIsListed() throws Exception {
        deliverProducts(2, 3);
        DeliverProductActivity product = openDeliverProduct();
        // Typing 2 and 3 gives both lines a quantity, so the deliver click moves on to
        // OrderDeliverActivity instead of showing a toast.
        type(product, 2, 3);
        product.findViewById(R.id.btn_deliver).performClick();
        Intent deliver = nextStarted(product);
        assertEquals(OrderDeliverActivity.class.getName(), deliver.getComponent().getClassName());
        OrderDeliverActivity orderDeliver = open(OrderDeliverActivity.class, deliver);
        // Fragments attach after the activity is set up, so the wait returns the first one once
        // the manager holds any.
        Fragment selfRaising = await(() -> orderDeliver.getSupportFragmentManager().getFragments().isEmpty()
                ? null : orderDeliver.getSupportFragmentManager().getFragments().get(0));
        selfRaising.requireView().findViewById(R.id.btn_deliver).performClick();
        // First body the app saved at /order/deliver; it must name order o1 and carry both typed
        // lines.
        JsonObject sent = await(() -> server.saved("/order/deliver").isEmpty() ? null : server.saved("/order/deliver").get(0));
        assertEquals("o1", sent.get("orderId").getAsString());
        assertEquals(2, sent.getAsJsonArray("addDeliverOrderDetailList").size());
        // The screen shows the success toast and is then finishing.
        await(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(orderDeliver.isFinishing());

        // the home grid's 销售发货 lists the deliveries
        server.answer("POST", "/order/deliver/searchByOrder", json("{list:[],saleNumTotal:5,deliverNumTotal:5,unDeliverNumTotal:0}"));
        server.answer("POST", "/order/deliver/searchByDeliver", json("{list:[{id:'d1',deliverNo:'FH001'}],saleNumTotal:5,deliverNumTotal:5,unDeliverNumTotal:0}"));
        HomeFunctionBean bean = new HomeFunctionBean();
        bean.setCode(RolePermission.INSTANCE.getSALES_DELIVER());
        FunctionJumpUtils.INSTANCE.typeToJump(host, bean);
        Intent grid = nextStarted(host);
        assertEquals(DeliverActivity.class.getName(), grid.getComponent().getClassName());
        DeliverActivity deliverList = open(DeliverActivity.class, grid);
        ((ViewPager) deliverList.findViewById(R.id.view_pager)).setCurrentItem(1);
        DeliverSendFragment records = await(() -> {
            for (Fragment f : deliverList.getSupportFragmentManager().getFragments()) {
                if (f instanceof DeliverSendFragment && ((DeliverSendFragment) f).getAdapter() != null
                        && ((DeliverSendFragment) f).getAdapter().getData().size() == 1) return (DeliverSendFragment) f;
            }
            return null;
        });
        assertEquals("FH001", records.getAdapter().getData().get(0).getDeliverNo());
        assertTrue(server.requests().contains("POST /order/deliver/searchByDeliver"));
    }

    @Test
    public void aDeliveryWithNoQuantityIsRefused() throws Exception {
        // With both quantities at 0 the click must stop at the 请输入发货数量 toast: nothing is started
        // and nothing is saved.
        deliverProducts(0, 0);
        DeliverProductActivity product = openDeliverProduct();
        type(product, 0, 0);
        product.findViewById(R.id.btn_deliver).performClick();
        assertEquals("请输入发货数量", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(product).getNextStartedActivity());
        assertTrue(server.saved("/order/deliver").isEmpty());
    }

    @Test
    public void aTransferOutWithTwoSkusIsReceivedIn() throws Exception {
        // The list search returns one transfer a0 waiting to go out (status 1).
        server.answer("POST", "/order/v1/allocations/app/search", json(
                "{pages:1,list:[{id:'a0',orderNo:'DB000',outStorageName:'总仓',inStorageName:'门店仓',status:1,statusValue:'待出库'}]}"));
        // jumpAllot takes no context, so the started intent is read back by class name through
        // LoginServer.started.
        JumpUtil.Companion.jumpAllot(AllotListActivity.TYPE_OUT);
        AllotListActivity list = open(AllotListActivity.class, LoginServer.started(AllotListActivity.class.getName()));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter().getItemCount() >= 1 ? true : null);

        // 新建: 总仓 out (the only warehouse), 门店仓 in, S 5 and L 2 picked in the product's SKU window
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getALLOT_OUTBOUND_DELIVERY());
        Constants.Companion.getSystemConfigMap().put(Constants.SYSTEM_OUTPUT_ALLOT_NEED_SEND, "1");
        // The standard search gives one default warehouse w1, which must show as the out
        // warehouse; searchAll gives both warehouses for the in picker.
        server.answer("POST", "/base/storage/standard/search", json("{list:[{id:'w1',storageName:'总仓',isDefault:true}]}"));
        server.answer("POST", "/base/storage/searchAll", json("{list:[{id:'w1',storageName:'总仓'},{id:'w2',storageName:'门店仓'}]}"));
        list.findViewById(R.id.tv_add).performClick();
        AllotMakeActivity<?> make = open(AllotMakeActivity.class, LoginServer.started(AllotMakeActivity.class.getName()));
        await(() -> "总仓".equals(((TextView) make.findViewById(R.id.tv_store_out)).getText().toString()) ? true : null);
        make.findViewById(R.id.tv_store_in).performClick();
        RecyclerView stores = make.findViewById(R.id.recycle_search);
        BaseQuickAdapter<?, ?> storeRows = (BaseQuickAdapter<?, ?>) stores.getAdapter();
        await(() -> storeRows.getData().size() == 2 ? true : null);
        // Clicking position 1 picks w2, 门店仓, which the saved transfer must name as inStorageId.
        storeRows.getOnItemClickListener().onItemClick(storeRows, stores, 1);
        server.answer("POST", "/goods/v1/order/search", json("{list:[{goodsId:'g1',goodsName:'T恤'}]}"));
        // chooseSku answers one colour, 红, with sizes S (k1) and L (k2), each with 9 in stock, so
        // the SKU window has two rows.
        server.answer("GET", "/goods/v1/order/chooseSku", json("{goodsInfo:{goodsId:'g1',goodsName:'T恤',manufacturerCode:'A01',picUrl:'',"
                + "costPrice:'1',priceList:[]},skuStockList:[{color:'红',colorId:'r',sizeStockList:[{size:'S',skuId:'k1',colorAndSize:'红-S',"
                + "price:'10',stockNum:9},{size:'L',skuId:'k2',colorAndSize:'红-L',price:'10',stockNum:9}]}]}"));
        make.findViewById(R.id.iv_product_chose).performClick();
        ProductSearchActivity products = open(ProductSearchActivity.class, LoginServer.started(ProductSearchActivity.class.getName()));
        await(() -> products.getMAdapter().getData().size() == 1 ? true : null);
        products.getMAdapter().getOnItemClickListener().onItemClick(products.getMAdapter(), null, 0);
        // The two quantities go to S and L in that order: S 5, L 2.
        SkuPopWindowActivity sku = LoginServer.typeInSkuWindow("5", "2");
        sku.findViewById(R.id.btn_confirm).performClick();
        RecyclerView goods = make.findViewById(R.id.rv_list);
        await(() -> goods.getAdapter().getItemCount() == 1 ? true : null);
        layout(goods);
        RecyclerView skuRows = goods.getChildAt(0).findViewById(R.id.recyclerview);
        // The nested SKU list only has view holders for laid-out rows, so each row is scrolled to
        // and laid out again before its quantity is read.
        for (int row = 0; row < 2; row++) {
            skuRows.scrollToPosition(row);
            layout(skuRows);
            assertEquals(row == 0 ? "5" : "2", ((EditText) skuRows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.et_num)).getText().toString());
        }
        // The total is the sum of the SKU rows: 5 + 2 = 7.
        assertEquals("合计数量：7件", ((TextView) make.findViewById(R.id.tv_total_num)).getText().toString());
        // Both SKUs come back valid and none short, so the confirm click can move on to the
        // out-type screen.
        server.answer("POST", "/goods/v1/order/getValidSkuIds", JsonParser.parseString("['k1','k2']"));
        server.answer("POST", "/goods/v1/order/getIsShortageSkuIds", new JsonArray());
        make.findViewById(R.id.btn_confirm).performClick();
        AllotOutTypeActivity out = open(AllotOutTypeActivity.class, LoginServer.started(AllotOutTypeActivity.class.getName()));
        // The distributor option starts SelectStaffActivity; its result is then handed back with
        // CustBean e1 under the "selectStaff" extra.
        out.findViewById(R.id.menu_distributor).performClick();
        Intent staff = nextStarted(out);
        assertEquals(SelectStaffActivity.class.getName(), staff.getComponent().getClassName());
        CustBean courier = new CustBean();
        courier.setId("e1");
        courier.setName("李四");
        shadowOf(out).receiveResult(staff, Activity.RESULT_OK, new Intent().putExtra("selectStaff", courier));
        out.findViewById(R.id.btn_confirm).performClick();
        // First body the app saved under /order/v1: SKUs in order with applyNum 5 and 2, in
        // warehouse w2, deliverer e1 and status 2.
        JsonObject saved = await(() -> server.saved("/order/v1").isEmpty() ? null : server.saved("/order/v1").get(0));
        JsonArray savedSkus = saved.getAsJsonArray("goodsList").get(0).getAsJsonObject().getAsJsonArray("skuList");
        assertEquals(2, savedSkus.size());
        assertEquals(5, savedSkus.get(0).getAsJsonObject().get("applyNum").getAsInt());
        assertEquals(2, savedSkus.get(1).getAsJsonObject().get("applyNum").getAsInt());
        assertEquals("w2", saved.get("inStorageId").getAsString());
        assertEquals("e1", saved.get("delivererId").getAsString());
        assertEquals(2, saved.get("status").getAsInt());

        // the same transfer waiting to go out: its detail's 出库 opens the product step with planned and actual quantities
        String id = saved.get("id").getAsString();
        // Deep copy so that setting status 1 here leaves saved at status 2, since the receiving
        // part below answers with saved itself.
        JsonObject waiting = saved.deepCopy();
        waiting.addProperty("status", 1);
        server.answer("GET", "/order/v1/allocations/" + id, waiting);
        // a super employee manages every warehouse, the out and the in one
        MUserManager.saveUseInfo(new Gson().fromJson("{userId:'u1',providerId:'p1',userName:'张三',superEmployee:true}", UserInfoBean.class));
        JumpUtil.Companion.jumpAllotDetailActivity(id, 1, 0);
        // The controller is kept so this detail can be paused, stopped and destroyed before the
        // receiving screens run.
        ActivityController<AllotDetailActivity> outScreen = Robolectric.buildActivity(AllotDetailActivity.class,
                LoginServer.started(AllotDetailActivity.class.getName())).setup();
        AllotDetailActivity outDetail = outScreen.get();
        await(() -> "待出库".equals(((TextView) outDetail.findViewById(R.id.tv_status)).getText().toString()) ? true : null);
        outDetail.findViewById(R.id.tv_send).performClick();
        AllotOutProductActivity product = open(AllotOutProductActivity.class, nextStarted(outDetail));
        // Both planned and actual show the saved 5 + 2 = 7.
        assertEquals("计划出库：7", ((TextView) product.findViewById(R.id.tv_expect_num)).getText().toString());
        assertEquals("实际出库：7", ((TextView) product.findViewById(R.id.tv_real_num)).getText().toString());
        outScreen.pause().stop().destroy(); // the detail leaves EventBus before the receiving screen posts to it

        // 调拨入库: the list gives the saved transfer, waiting to be received; its row opens the detail
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getALLOT_INBOUND_DELIVERY());
        server.answer("POST", "/order/v1/allocations/app/search", json(
                "{pages:1,list:[{id:'" + id + "',orderNo:'DB001',outStorageName:'总仓',inStorageName:'门店仓',status:2,statusValue:'待入库'}]}"));
        server.answer("GET", "/order/v1/allocations/" + id, saved);
        HomeFunctionBean allotIn = new HomeFunctionBean();
        allotIn.setCode(RolePermission.INSTANCE.getALLOT_IN());
        FunctionJumpUtils.INSTANCE.typeToJump(host, allotIn);
        AllotListActivity inList = open(AllotListActivity.class, LoginServer.started(AllotListActivity.class.getName()));
        RecyclerView inRows = inList.findViewById(R.id.recyclerview);
        await(() -> inRows.getAdapter().getItemCount() >= 1 ? true : null);
        List<JsonObject> searches = server.sent("POST", "/order/v1/allocations/app/search");
        // At least one list search must have asked for TYPE_IN.
        assertTrue(searches.stream().anyMatch(search -> search.get("type").getAsInt() == AllotListActivity.TYPE_IN));
        // Laid out so the first row exists as a child view and can be clicked.
        inRows.measure(0, 0);
        inRows.layout(0, 0, 1000, 2000);
        inRows.getChildAt(0).performClick();
        AllotDetailActivity detail = open(AllotDetailActivity.class, LoginServer.started(AllotDetailActivity.class.getName()));
        TextView receive = detail.findViewById(R.id.tv_single);
        // The single button is awaited until it reads 入库, meaning the detail has loaded the status
        // 2 answer.
        await(() -> "入库".equals(receive.getText().toString()) ? true : null);
        receive.performClick();
        // The detail answer is switched to status 3 before the dialog is confirmed, so any request
        // made after the PUT reads the received state.
        saved.addProperty("status", 3); // what the server holds once received
        server.answer("GET", "/order/v1/allocations/" + id, saved);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // First body sent to PUT /order/v1/allocations/status: it must carry the transfer id and
        // status 3.
        JsonObject status = await(() -> server.sent("PUT", "/order/v1/allocations/status").isEmpty() ? null
                : server.sent("PUT", "/order/v1/allocations/status").get(0));
        assertEquals(id, status.get("id").getAsString());
        assertEquals(3, status.get("status").getAsInt());
        await(() -> detail.isFinishing() ? true : null);
        // After the detail finishes, the list is laid out again and its first row must now read
        // 调拨完成.
        inRows.measure(0, 0);
        inRows.layout(0, 0, 1000, 2000);
        assertEquals("调拨完成", ((TextView) inRows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void anOutsourcedReceiptIsListedOpenedAndSaved() throws Exception {
        // The list answer holds one receipt, r1 numbered WF001; clicking its row must start the
        // detail with inStorageId r1.
        server.answer("POST", "/factory/mobile/storage/pageOutboundInStorageOrder", json(
                "{pages:1,list:[{inStorageId:'r1',inStorageNo:'WF001'}]}"));
        HomeFunctionBean bean = new HomeFunctionBean();
        bean.setCode(RolePermission.INSTANCE.getOUTBOUND_WAREHOUSING_LIST());
        FunctionJumpUtils.INSTANCE.typeToJump(host, bean);
        OutReceiptListActivity list = open(OutReceiptListActivity.class, LoginServer.started(OutReceiptListActivity.class.getName()));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        await(() -> rows.getAdapter().getItemCount() >= 1 ? true : null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        Intent opened = nextStarted(list);
        assertEquals("r1", opened.getStringExtra("inStorageId"));

        // the detail lists the receipt's two lines; 修改 takes them to the editor, whose 结算 hands on their amounts
        String lines = "[{goodsId:'g1',goodsName:'T恤',goodsCode:'A1',goodsImgs:'',inStorageTotalNum:'4',priceTotalNum:'40',"
                + "pendStockResponseDTOList:[{colorId:'c1',colour:'红',sizeId:'s1',size:'M',theInStorageNum:'4',thePriceNum:'40'}]},"
                + "{goodsId:'g2',goodsName:'衬衫',goodsCode:'B1',goodsImgs:'',inStorageTotalNum:'7',priceTotalNum:'56',"
                + "pendStockResponseDTOList:[{colorId:'c2',colour:'白',sizeId:'s2',size:'L',theInStorageNum:'7',thePriceNum:'56'}]}]";
        // The header's inStorageNum 11 is 4 + 7 and realAmount 96 is 40 + 56 of the two lines. The
        // same line list answers both the by-goods request and the for-update request.
        server.answer("GET", "/factory/mobile/storage/getOutboundInStorageOrderDetail", json("{inStorageId:'r1',inStorageNo:'WF001',"
                + "processProviderId:'f1',processProviderName:'加工厂',storageId:'w1',storageName:'总仓',inStorageNum:'11',realAmount:96,status:0}"));
        server.answer("GET", "/factory/mobile/storage/listSkuIndoOrderByGoods", JsonParser.parseString(lines));
        server.answer("GET", "/factory/mobile/storage/listSkuIndoOrderForUpdate", JsonParser.parseString(lines));
        server.answer("GET", "/factory/mobile/storage/listSkuIndoOrderByOutboundOrder", JsonParser.parseString(
                "[{outboundOrderNo:'JG001',handleUserName:'李四',inStorageNum:11,totalAmount:96,pendStockRequestDTO:[]}]"));
        OutReceiptDetailActivity detail = open(OutReceiptDetailActivity.class, opened);
        // The by-goods fragment is awaited until its adapter holds both lines.
        OutReceiptDetailFragment byGoods = await(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof OutReceiptDetailFragment && ((OutReceiptDetailFragment) f).getAdapter().getData().size() == 2)
                    return (OutReceiptDetailFragment) f;
            }
            return null;
        });
        TextView needPay = detail.findViewById(R.id.tv_need_pay); // the detail and its lines come in separate answers
        await(() -> "96".equals(needPay.getText().toString()) ? true : null);
        RecyclerView goods = byGoods.requireView().findViewById(R.id.rv_list);
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 2000);
        assertEquals(2, goods.getChildCount()); // two rows, one under the other, each at its own height
        assertTrue(goods.getChildAt(1).getTop() >= goods.getChildAt(0).getBottom());
        assertEquals("衬衫", ((TextView) goods.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // the second tab lists the receipt by processing order
        ((com.google.android.material.tabs.TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The second tab's fragment is found as the OutOrderDetailFragment that is resumed, then
        // awaited until it has its one processing order JG001.
        OutOrderDetailFragment byOrder = await(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof OutOrderDetailFragment && f.isResumed()) return (OutOrderDetailFragment) f;
            }
            return null;
        });
        await(() -> byOrder.getAdapter().getData().size() == 1 ? true : null);
        RecyclerView orders = byOrder.requireView().findViewById(R.id.rv_list);
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 2000);
        assertEquals("JG001", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
        // Requests are recorded with their query string, so the by-order list must have been asked
        // for receipt r1.
        assertTrue(server.requests().contains("GET /factory/mobile/storage/listSkuIndoOrderByOutboundOrder?inStorageId=r1"));
        detail.findViewById(R.id.ll_edit).performClick();
        AddOutgoingReceiptActivity edit = open(AddOutgoingReceiptActivity.class, LoginServer.started(AddOutgoingReceiptActivity.class.getName()));
        // Opening the editor must request the lines for update, again for r1.
        assertTrue(server.requests().contains("GET /factory/mobile/storage/listSkuIndoOrderForUpdate?inStorageId=r1"));
        // Settle starts the pay screen; settle ways and the update are answered before that screen
        // is built by open, which is when it can first request them.
        edit.findViewById(R.id.btn_settle).performClick();
        server.answer("GET", "/base/v1/settleWays/getByStoreId", JsonParser.parseString("[]"));
        server.answer("POST", "/factory/mobile/storage/outboundInStorageOrderUpdate", json("{inStorageId:'r1'}"));
        PayCenterOutActivity pay = open(PayCenterOutActivity.class, nextStarted(edit));
        // Both the processing amount and the amount to pay carry the receipt's 96.
        assertEquals("96", ((TextView) pay.findViewById(R.id.tv_processing_pay)).getText().toString());
        assertEquals("96", ((TextView) pay.findViewById(R.id.tv_need_pay)).getText().toString());
        EditText other = pay.findViewById(R.id.et_other_pay);
        other.setText("-5"); // the sign is taken off; what stays shown is what is saved
        assertEquals("5", other.getText().toString());
        // Next opens a confirm dialog; its OK sends the update.
        pay.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        String save = "/factory/mobile/storage/outboundInStorageOrderUpdate";
        // First body posted to the update path: provider f1, allMoney 96, both goods, and
        // otherAmount 5, the typed -5 without its sign.
        JsonObject saved = await(() -> server.sent("POST", save).isEmpty() ? null : server.sent("POST", save).get(0));
        assertEquals("f1", saved.get("processProviderId").getAsString());
        assertEquals(96, saved.get("allMoney").getAsDouble(), 0);
        assertEquals(2, saved.getAsJsonArray("outboundInStorageGoodsInfoList").size());
        assertEquals(5, saved.get("otherAmount").getAsDouble(), 0);
        // The flow ends on the 外发入库单结算成功 toast.
        await(() -> "外发入库单结算成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
