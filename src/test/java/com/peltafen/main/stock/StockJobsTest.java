/*
 * Walks the stock jobs reached from the main screen's home grid under Robolectric: the
 * finished-goods stock query with a per-SKU adjustment, the material stock, the stock log, and a
 * full stock count from creation through counting and ending to the profit-and-loss view. setUp
 * clears role permissions, saves a super employee and primes the replies that MpsMainActivity and
 * the storage list need. tapHomeEntry then saves an auth tree and an employeeResource reply for
 * the chosen code, so the home grid shows that entry first, and taps it. Each screen reached is
 * rebuilt from its started Intent, lists are laid out at a fixed size to get their rows, and
 * posted bodies are read back from the server.
 */
package com.peltafen.main.stock;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.MpsMainActivity;
import com.peltafen.main.R;
import com.peltafen.main.inventory.InventoryMakeActivity;
import com.peltafen.main.inventory.detail.InventoryLogListFragment;
import com.peltafen.main.inventory.detail.InventoryOrderDetailActivity;
import com.peltafen.main.inventory.detail.InventoryProfitLossListFragment;
import com.peltafen.main.inventory.manager.InventoryManagerActivity;
import com.peltafen.main.stock.log.StockLogActivity;
import com.syvolio.core.RolePermission;
import com.syvolio.core.ScanAddProductsEvent;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.SkuBeanListWithPresellType;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stock query and adjustment, the stock log and stock counts, from the home grid against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // rolePermissionData is static and persists between tests, so it is emptied before each
        // one.
        Constants.rolePermissionData.clear();
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:true}", UserInfoBean.class));
        server.answer("GET", "/factory/mobile/index/indexStatistics", json("{indexTaskNum:0}"));
        server.answer("GET", "/factory/mobile/ruleInfo/listAllByProviderId", new ArrayList<>());
        server.answer("GET", "/factory/mobile/provider/selectEffectDays", json("{residueDays:'300',effectEndTime:'2027-10-01 00:00:00'}"));
        server.answer("POST", "/factory/export/v1/search", json("{list:[]}"));
        server.answer("GET", "/factory/mobile/employeeResource/groupByList", new ArrayList<>());
        // Two operational storages, w1 and w2, are offered to every screen that searches storages.
        server.answer("POST", "/base/storage/search", json("{pages:1,list:[{id:'w1',storageName:'一号仓',isOperation:true},{id:'w2',storageName:'二号仓',isOperation:true}]}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the main screen with one home-grid entry (and the user's other permissions) and taps it. */
    private MpsMainActivity tapHomeEntry(String code, String... permissions) throws InterruptedException {
        ArrayList<HomeFunctionBean> tree = new ArrayList<>();
        // The entry's code is put at index 0, ahead of the extra permission codes, and the
        // employeeResource reply lists only that code as selected, so grid row 0 is this entry.
        List<String> codes = new ArrayList<>(java.util.Arrays.asList(permissions));
        codes.add(0, code);
        for (String c : codes) {
            HomeFunctionBean bean = new HomeFunctionBean();
            bean.setCode(c);
            tree.add(bean);
        }
        MUserManager.saveAuthDataTree(tree);
        server.answer("GET", "/factory/mobile/employeeResource/list",
                JsonParser.parseString("[{name:'入口',code:'" + code + "',selected:true}]"));
        MpsMainActivity main = Robolectric.buildActivity(MpsMainActivity.class).setup().get();
        // The test waits until HomeFragment is found by its tag, has a view, and its grid adapter
        // holds at least one item.
        RecyclerView grid = await(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag(com.peltafen.main.home.HomeFragment.Companion.getTAG());
            if (home == null || home.getView() == null) return null;
            RecyclerView g = home.requireView().findViewById(R.id.recyclerview);
            return g.getAdapter() != null && g.getAdapter().getItemCount() > 0 ? g : null;
        });
        row(grid, 0).performClick();
        return main;
    }

    /** Row {@code position} of a list, scrolled to the top (each row may fill the screen). */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        lay(list);
        // findViewByPosition returns only a laid-out row, which is why the scroll and lay pass
        // come first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The texts of every row of a list. */
    private static String rowsShown(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        // Each row is scrolled to and read in turn, because a row may fill the screen. The list is
        // then scrolled back to row 0, so later row calls start from the top.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) all.append(shown(row(list, i))).append("|");
        row(list, 0);
        return all.toString();
    }

    private static void lay(View view) {
        // Exact 1000 by 4000 specs give the list a bounded height, so it creates rows to fill that
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 4000);
    }

    /** The rows of a list once it holds {@code count} of them, laid out. */
    private static RecyclerView rows(View root, int id, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        // Unlike an exact count, this accepts a list that holds count rows or more, and then lays
        // the list out once.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count ? true : null);
        lay(list);
        return list;
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static void collectLists(View view, List<RecyclerView> into) {
        // The walk also recurses into a RecyclerView's children, so lists nested inside rows are
        // collected too.
        if (view instanceof RecyclerView) into.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectLists(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static String shown(View view) {
        return String.join("|", texts(view, new ArrayList<>()));
    }

    private static Fragment fragment(FragmentActivity activity, String tag) throws InterruptedException {
        return await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The test waits until the fragment with this tag exists and has created its view.
            return f != null && f.getView() != null ? f : null;
        });
    }

    private <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // getNextStartedActivity takes the Intent off the shadow's queue. The test waits for one,
        // checks its target class, and builds that activity from it.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void finishedStockIsQueriedFromTheHomeGridAndASkuAdjusted() throws Exception {
        server.answer("POST", "/stock/v1/search", json("{pages:1,list:[{goodsId:'g1',goodsName:'衬衫',manufacturerCode:'A1',totalStockNum:5},"
                + "{goodsId:'g2',goodsName:'裤子',manufacturerCode:'B2',totalStockNum:7}]}"));
        server.answer("GET", "/stock/v1/goodsId/skuStockList", JsonParser.parseString("[{color:'红',list:["
                + "{skuId:'s1',color:'红',size:'M',realStockNum:3},{skuId:'s2',color:'红',size:'L',realStockNum:2}]}]"));
        tapHomeEntry(RolePermission.INSTANCE.getFACTORY_FINISH_STOCK());
        Intent open = LoginServer.started(StockListActivity.class.getName());
        // The finished-stock entry opens StockListActivity with comeType "finish", whose list sits
        // in the fragment tagged "finishstyle".
        assertEquals("finish", open.getStringExtra("comeType"));
        StockListActivity stock = Robolectric.buildActivity(StockListActivity.class, open).setup().get();
        RecyclerView list = rows(fragment(stock, "finishstyle").requireView(), R.id.recyclerview, 2);
        String styles = rowsShown(list);
        // The joined row texts are passed as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(styles, styles.contains("衬衫") && styles.contains("裤子") && styles.contains("总库存：7"));
        assertTrue(server.requests().contains("POST /stock/v1/search"));
        // 没有图片的款点图片：打开看图框
        row(list, 1).findViewById(R.id.iv_pic).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // 修改库存：每个仓库一页，改一个 SKU 后提交
        row(list, 0).findViewById(R.id.btn_modify).performClick();
        StoreModifyActivity modify = next(stock, StoreModifyActivity.class);
        // StoreModifyActivity may hold several fragments, so the first StockMoidfyFragment that
        // has a view is used.
        StockMoidfyFragment page = await(() -> {
            for (Fragment f : modify.getSupportFragmentManager().getFragments())
                if (f instanceof StockMoidfyFragment && f.getView() != null) return (StockMoidfyFragment) f;
            return null;
        });
        RecyclerView colors = rows(page.requireView(), R.id.recyclerview, 1);
        // Each colour row nests its own list of sizes, which is filled from the skuStockList
        // reply: two sizes of one colour.
        RecyclerView sizes = row(colors, 0).findViewById(R.id.recyclerview);
        await(() -> sizes.getAdapter() != null && sizes.getAdapter().getItemCount() == 2 ? true : null);
        ((EditText) row(sizes, 0).findViewById(R.id.tv_num)).setText("5");
        modify.findViewById(R.id.btn_confirm).performClick();
        await(() -> server.body("POST", "/stock/v1/updateSkuStockList"));
        // The body is read as a JSON array of storage entries. Only w1 is expected, and its SKU s1
        // is sent with afterStockNum 5 and the realStockNum 3 from the reply.
        JsonArray sent = JsonParser.parseString(server.body("POST", "/stock/v1/updateSkuStockList")).getAsJsonArray();
        assertEquals(1, sent.size());
        assertEquals("w1", sent.get(0).getAsJsonObject().get("storageId").getAsString());
        JsonArray skus = sent.get(0).getAsJsonObject().getAsJsonArray("list");
        assertEquals("s1", skus.get(0).getAsJsonObject().get("skuId").getAsString());
        assertEquals(5, skus.get(0).getAsJsonObject().get("afterStockNum").getAsInt());
        assertEquals(3, skus.get(0).getAsJsonObject().get("realStockNum").getAsInt());
        // 未改的 SKU 按在仓库存提交，不会被清零
        assertEquals(2, skus.get(1).getAsJsonObject().get("afterStockNum").getAsInt());
        // The screen finishes after the update reply, and then the success toast is checked.
        await(() -> modify.isFinishing() ? true : null);
        assertTrue(ShadowToast.showedToast("修改成功"));
    }

    @Test
    public void materialStockListsTheMaterialsOfTheHomeGridEntry() throws Exception {
        server.answer("POST", "/stock/v1/material/stockList", json("{pages:1,list:[{goodsId:'m1',goodsName:'棉布',manufacturerCode:'M1',color:'白',realStockNum:'12',materialColours:'',materialSizes:''},"
                + "{goodsId:'m2',goodsName:'拉链',manufacturerCode:'M2',color:'黑',realStockNum:'30',materialColours:'',materialSizes:''}]}"));
        tapHomeEntry(RolePermission.INSTANCE.getMATERIAL_DETAIL());
        Intent open = LoginServer.started(StockListActivity.class.getName());
        StockListActivity stock = Robolectric.buildActivity(StockListActivity.class, open).setup().get();
        // The material entry opens the same StockListActivity, but with its list in the fragment
        // tagged "materialssku".
        RecyclerView list = rows(fragment(stock, "materialssku").requireView(), R.id.recyclerview, 2);
        String materials = rowsShown(list);
        assertTrue(materials, materials.contains("棉布") && materials.contains("拉链"));
        String sent = server.body("POST", "/stock/v1/material/stockList");
        // The material search is posted with goodsType "1".
        assertEquals("1", JsonParser.parseString(sent).getAsJsonObject().get("goodsType").getAsString());
    }

    @Test
    public void stockLogListsTheMovementsOfAStock() throws Exception {
        server.answer("POST", "/stock/v1/search", json("{pages:1,list:[{goodsId:'g1',goodsName:'衬衫',totalStockNum:5}]}"));
        server.answer("POST", "/stock/v1/log/search", json("{pages:1,list:[{goodsName:'衬衫',color:'红',size:'M',storageName:'一号仓',receiptTypeStr:'入库',realStockChangeNum:4,editor:'张三'},"
                + "{goodsName:'衬衫',color:'红',size:'L',storageName:'二号仓',receiptTypeStr:'出库',realStockChangeNum:-2,editor:'李四'}]}"));
        tapHomeEntry(RolePermission.INSTANCE.getFACTORY_FINISH_STOCK());
        StockListActivity stock = Robolectric.buildActivity(StockListActivity.class, LoginServer.started(StockListActivity.class.getName())).setup().get();
        fragment(stock, "finishstyle");
        stock.findViewById(R.id.tv_log).performClick();
        // The stock log is opened from the stock list's tv_log and rebuilt from the started
        // Intent.
        StockLogActivity log = next(stock, StockLogActivity.class);
        // the log list (the filter drawer holds a list of the same id)
        RecyclerView list = await(() -> {
            // Every RecyclerView under the decor view is collected, and the log list is picked by
            // its StockLogAdapter once it holds at least two rows.
            List<RecyclerView> lists = new ArrayList<>();
            collectLists(log.getWindow().getDecorView(), lists);
            for (RecyclerView l : lists)
                if (l.getAdapter() instanceof com.peltafen.main.stock.log.StockLogAdapter && l.getAdapter().getItemCount() >= 2) return l;
            return null;
        });
        String rows = rowsShown(list);
        // The signed changes from the reply are expected to show as +4 and -2, beside their
        // storage names.
        assertTrue(rows, rows.contains("一号仓") && rows.contains("+4") && rows.contains("二号仓") && rows.contains("-2"));
        assertTrue(server.requests().contains("POST /stock/v1/log/search"));
    }

    @Test
    public void aStockCountIsCreatedTwoSkusCountedAndFinishedWithItsProfitAndLoss() throws Exception {
        server.answer("POST", "/takestock/v1/search", json("{pages:1,list:[]}"));
        // w1 carries status '1' and w2 has none. The rest of the replies cover creating count t9,
        // reading it, its records, its SKU lines and its status change.
        server.answer("POST", "/takestock/v1/storage/standard/search", json("{list:[{id:'w1',storageName:'一号仓',status:'1'},{id:'w2',storageName:'二号仓'}]}"));
        server.answer("GET", "/takestock/v1/takeStocks/validate/allocationOrder/unfinish/w2", "false");
        server.answer("POST", "/takestock/v1/takeStocks", "t9");
        server.answer("GET", "/takestock/v1/t9", json("{id:'t9',storageId:'w2',storageName:'二号仓',status:1,takeStockType:'0',originalCount:5,takeStockCount:7,clearStockNum:1}"));
        server.answer("POST", "/takestock/v1/record/search", json("{pages:1,list:[]}"));
        server.answer("POST", "/takestock/v1/recordSku/search", json("{pages:1,list:[{goodsName:'衬衫',color:'红',size:'M',originalCount:3,takeStockCount:5,diffCount:2},"
                + "{goodsName:'衬衫',color:'红',size:'L',originalCount:2,takeStockCount:2,diffCount:0}]}"));
        server.answer("PUT", "/takestock/v1/takeStocks/status", "ok");

        RolePermission p = RolePermission.INSTANCE;
        // The inventory manager code goes first, and the extra permissions grant new order, profit
        // and loss, end, log and cancel.
        MpsMainActivity main = tapHomeEntry(p.getINVENTORY_MANAGER(), p.getINVENTORY_NEW_ORDER(), p.getINVENTORY_PROFIT_LOSS(),
                p.getINVENTORY_END(), p.getINVENTORY_NEW_LOG(), p.getINVENTORY_CANCEL_ORDER());
        InventoryManagerActivity manager = next(main, InventoryManagerActivity.class);
        // tv_right opens a choice dialog; ll_all leads on to a warehouse dialog, and the count is
        // later posted with takeStockType "0".
        manager.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_all).performClick();
        // The latest dialog is used once it is the one that holds rv_list, the warehouse list.
        Dialog warehouses = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_list) != null ? ShadowDialog.getLatestDialog() : null);
        // The dialog's android.R.id.content serves as the root for finding its list.
        RecyclerView choices = rows(warehouses.findViewById(android.R.id.content), R.id.rv_list, 2);
        row(choices, 0).performClick(); // 盘点中的仓库不可选
        // w1, whose status is '1', is refused with this toast, and the choice moves on to w2.
        assertEquals("对应仓库盘点中，库存锁定无法操作！", ShadowToast.getTextOfLatestToast());
        row(choices, 1).performClick();
        warehouses.findViewById(R.id.tv_confirm).performClick();
        InventoryOrderDetailActivity detail = next(manager, InventoryOrderDetailActivity.class);
        // Creating the count posts storage w2 and type "0", and the reply t9 opens its detail
        // screen.
        assertEquals("w2", JsonParser.parseString(server.body("POST", "/takestock/v1/takeStocks")).getAsJsonObject().get("storageId").getAsString());
        assertEquals("0", JsonParser.parseString(server.body("POST", "/takestock/v1/takeStocks")).getAsJsonObject().get("takeStockType").getAsString());
        // A count of type "0" in status 1 shows the full-count status; the refusal test below uses
        // type "1" and sees the partial one.
        await(() -> "全部盘点中".contentEquals(((TextView) detail.findViewById(R.id.tv_status)).getText()) ? true : null);
        Fragment records = fragment(detail, InventoryLogListFragment.TAG);
        await(() -> server.requests().contains("POST /takestock/v1/record/search") ? true : null);

        // 新增盘点记录：两个 SKU，由商品选择页交回（ScanAddProductsEvent）
        detail.findViewById(R.id.tv_add).performClick();
        InventoryMakeActivity<?> make = Robolectric.buildActivity(InventoryMakeActivity.class,
                LoginServer.started(InventoryMakeActivity.class.getName())).setup().get();
        assertEquals("二号仓", ((TextView) make.findViewById(R.id.tv_storage)).getText().toString());
        make.findViewById(R.id.iv_product_chose).performClick();
        SkuBeanListWithPresellType chosen = new Gson().fromJson("{goodsInfo:{goodsId:'g1',goodsName:'衬衫',manufacturerCode:'A1',picUrl:''},"
                + "skulist:[{color:'红',sizeStockList:[{size:'M',skuId:'s1',afterNum:5},{size:'L',skuId:'s2',afterNum:2}]}]}", SkuBeanListWithPresellType.class);
        // The product picker's result is handed over by posting a ScanAddProductsEvent tagged
        // INVENTORY_COMING on the default EventBus. Its two sizes become two rows, with a total of
        // 5 + 2 = 7.
        EventBus.getDefault().post(new ScanAddProductsEvent(Constants.INVENTORY_COMING, new ArrayList<>(java.util.Collections.singletonList(chosen)), false));
        assertEquals(2, ((RecyclerView) make.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertTrue(((TextView) make.findViewById(R.id.tv_total_num)).getText().toString().contains("合计数量：7"));
        // The record search is primed again at this point, so the refresh after submitting returns
        // record P1.
        server.answer("POST", "/takestock/v1/record/search", json("{pages:1,list:[{recordId:'r1',recordNo:'P1',creatorName:'张三',takeStockCount:'7'}]}"));
        shadowOf(Looper.getMainLooper()).idle(); // the list lays out its rows: its empty view (with a btn_confirm of its own) goes
        make.findViewById(R.id.btn_confirm).performClick();
        // The first post of records carries takeStockId t9 and a skuList with s1 counted as 5 and
        // s2 as 2.
        JsonObject record = await(() -> server.sent("POST", "/takestock/v1/takeStocks/records").isEmpty() ? null
                : server.sent("POST", "/takestock/v1/takeStocks/records").get(0));
        assertEquals("t9", record.get("takeStockId").getAsString());
        JsonArray counted = record.getAsJsonArray("skuList");
        assertEquals(2, counted.size());
        assertEquals("s1", counted.get(0).getAsJsonObject().get("skuId").getAsString());
        assertEquals(5, counted.get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals(2, counted.get(1).getAsJsonObject().get("num").getAsInt());
        await(() -> make.isFinishing() ? true : null);
        assertTrue(ShadowToast.showedToast("提交成功"));
        // 盘点记录列表随之刷新
        RecyclerView recordList = records.requireView().findViewById(R.id.recyclerview);
        // The record list refreshes after the submit; the test waits until its rows show P1 and
        // keeps that text.
        String recordRows = await(() -> rowsShown(recordList).contains("批次号：P1") ? rowsShown(recordList) : null);
        assertTrue(recordRows, recordRows.contains("批次号：P1") && recordRows.contains("数量：7"));

        // 结束盘点：确认框须先勾选
        detail.findViewById(R.id.tv_end).performClick();
        Dialog end = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.checkbox) != null ? ShadowDialog.getLatestDialog() : null);
        // Confirm is refused with a toast until the checkbox is ticked. After that, the status
        // change is sent with status 2.
        end.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先勾选确认", ShadowToast.getTextOfLatestToast());
        end.findViewById(R.id.checkbox).performClick();
        end.findViewById(R.id.btn_confirm).performClick();
        await(() -> server.body("PUT", "/takestock/v1/takeStocks/status"));
        assertEquals(2, JsonParser.parseString(server.body("PUT", "/takestock/v1/takeStocks/status")).getAsJsonObject().get("status").getAsInt());

        // 盘盈盘亏
        detail.findViewById(R.id.rb_profit_loss).performClick();
        // rb_profit_loss switches to the profit-and-loss fragment. Its rows show the counts before
        // and after, and a difference of +2, taken from the recordSku reply.
        Fragment profitLoss = fragment(detail, InventoryProfitLossListFragment.TAG);
        String rows = rowsShown(rows(profitLoss.requireView(), R.id.recyclerview, 2));
        assertTrue(rows, rows.contains("盘前：3    盘后：5") && rows.contains("盈亏  +2"));
        // The profit-and-loss search is posted for count t9.
        assertEquals("t9", JsonParser.parseString(server.body("POST", "/takestock/v1/recordSku/search")).getAsJsonObject().get("takeStockId").getAsString());
    }

    @Test
    public void finishingACountTheServerRefusesKeepsItOpenAndReloadsIt() throws Exception {
        // The end permission is granted directly here, because this detail screen is built from
        // its own Intent and not through the home grid.
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getINVENTORY_END());
        server.answer("GET", "/takestock/v1/t9", json("{id:'t9',storageId:'w2',storageName:'二号仓',status:1,takeStockType:'1',originalCount:0,takeStockCount:0}"));
        server.answer("POST", "/takestock/v1/record/search", json("{pages:1,list:[]}"));
        // Ending the count is refused with this error code and message.
        server.fail("PUT", "/takestock/v1/takeStocks/status", "790102", "盘点单无盘点记录，无法完成");
        Intent intent = new Intent().putExtra("id", "t9");
        // The Intent carries the count id t9 and names the detail activity as its component.
        intent.setClassName("com.syvolio.factory", InventoryOrderDetailActivity.class.getName());
        InventoryOrderDetailActivity detail = Robolectric.buildActivity(InventoryOrderDetailActivity.class, intent).setup().get();
        // A count of type "1" in status 1 shows the partial-count status.
        await(() -> "部分盘点中".contentEquals(((TextView) detail.findViewById(R.id.tv_status)).getText()) ? true : null);
        detail.findViewById(R.id.tv_end).performClick();
        Dialog end = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.checkbox) != null ? ShadowDialog.getLatestDialog() : null);
        end.findViewById(R.id.checkbox).performClick();
        end.findViewById(R.id.btn_confirm).performClick();
        await(() -> "盘点单无盘点记录，无法完成".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // 790102：重新读取盘点单，仍是盘点中
        await(() -> server.requests().stream().filter(r -> r.equals("GET /takestock/v1/t9")).count() >= 3 ? true : null);
        assertEquals("部分盘点中", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());

        // a tab switch clears the search box without searching; the word typed next is searched for
        server.answer("POST", "/takestock/v1/recordDetail/search", json("{pages:1,list:[]}"));
        EditText search = detail.findViewById(R.id.et_search);
        // The search box is filled before the tab switch, which is expected to clear it without
        // starting a search.
        search.setText("衬衫");
        detail.findViewById(R.id.rb_detail).performClick();
        search.setText("裤");
        // Idling 600 ms lets any delayed search started by the typing run before the posted bodies
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // At least one detail search must carry the new word as its searchParam.
        await(() -> server.sent("POST", "/takestock/v1/recordDetail/search").stream()
                .anyMatch(sent -> sent.has("searchParam") && "裤".equals(sent.get("searchParam").getAsString())) ? true : null);
    }
}
