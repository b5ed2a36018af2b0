/*
 * Starts the main screen under Robolectric against a stub REST server; setUp empties the static
 * permission and config stores, saves a logged-in user and stubs home statistics, the function
 * list, rule settings and other lookups. Each test saves an auth tree of permission codes, then
 * starts the activity. Helpers poll for a visible fragment by tag and lay out the home grid so its
 * rows can be read and clicked. Screens a click opens are then built from the intent
 * LoginServer.started recorded, one hop at a time.
 */
package com.peltafen.main;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.client.list.ClientListActivity;
import com.peltafen.main.deliver.ui.OrderFlowActivity;
import com.peltafen.main.home.HomeFragment;
import com.peltafen.main.home.HomeModuleFragment;
import com.peltafen.main.more.SettingFragment;
import com.peltafen.main.warehousing.reserve.ReserveWarehouseDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltafen.main.more.SystemSettingActivity;
import com.syvolio.core.MpsUrlConstants;
import com.syvolio.core.RolePermission;
import com.syvolio.core.h5.H5Activity;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.order.detail.OrderDetailActivity;
import com.syvolio.order.activity.OrderListActivity;
import com.syvolio.order.fragment.OrderListFragment;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MpsMainActivityTest {
    /**
     * Shared by setUp's KPI stub and by the failure test, which overrides it with an error and
     * counts logged requests starting with this path.
     */
    private static final String HOME_DATA = "/factory/mobile/index/indexStatistics";
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // These stores are static, so they are emptied first; otherwise codes saved by an earlier
        // test would leak into this one.
        Constants.rolePermissionData.clear();
        Constants.Companion.getSystemConfigMap().clear();
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:false}", UserInfoBean.class));
        // '12' is the produce-order figure the home test waits for in the sales KPI view; the
        // failure test expects that view empty instead.
        server.answer("GET", HOME_DATA, json("{produceOrderSameDayNum:'12',goodsSameDayNum:'3',inReceiptSameDayNum:'5',goodsOutSameDayNum:'7',indexTaskNum:0}"));
        // Codes come from RolePermission so they match those saved with tree(); the supplier entry
        // is sent with selected false.
        server.answer("GET", "/factory/mobile/employeeResource/list", JsonParser.parseString("[{name:'客户管理',code:'"
                + RolePermission.INSTANCE.getCUSTOMER_LIST() + "',selected:true},{name:'供应商',code:'" + RolePermission.INSTANCE.getSUPPLIER_LIST()
                + "',selected:false},{name:'销售发货',code:'" + RolePermission.INSTANCE.getSALES_DELIVER() + "',selected:true}]"));
        // Only the partial-out rule is returned, set to '0', the value the home grid test relies
        // on.
        server.answer("GET", "/factory/mobile/ruleInfo/listAllByProviderId", JsonParser.parseString(
                "[{skey:'" + Constants.SYSTEM_ORDER_PARTLY_OUT + "',svalue:'0'}]"));
        server.answer("GET", "/factory/mobile/provider/selectEffectDays", json("{residueDays:'300',effectEndTime:'2027-10-01 00:00:00'}"));
        server.answer("POST", "/factory/export/v1/search", json("{list:[]}"));
        server.answer("POST", "/factory/mobile/customer/listPage", json("{list:[]}"));
        server.answer("GET", "/factory/mobile/employeeResource/groupByList", new ArrayList<>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Beans carry only a permission code; each test calls this before start() so the tree is saved
     * when the activity is created.
     */
    private void tree(String... codes) {
        ArrayList<HomeFunctionBean> tree = new ArrayList<>();
        for (String code : codes) {
            HomeFunctionBean bean = new HomeFunctionBean();
            bean.setCode(code);
            tree.add(bean);
        }
        MUserManager.saveAuthDataTree(tree);
    }

    private MpsMainActivity start() {
        return Robolectric.buildActivity(MpsMainActivity.class).setup().get();
    }

    /**
     * Returns the fragment only once it is attached and visible; hidden fragments stay in the
     * manager, so presence alone would not prove a tab switch.
     */
    private Fragment shown(MpsMainActivity main, String tag) throws InterruptedException {
        return await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isVisible() ? f : null;
        });
    }

    private RecyclerView grid(MpsMainActivity main) throws InterruptedException {
        RecyclerView grid = shown(main, HomeFragment.Companion.getTAG()).requireView().findViewById(R.id.recyclerview);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 ? true : null);
        // A RecyclerView has no child views until it is laid out, so measure and layout run in a
        // fixed 1000 by 2000 box before callers use getChildAt.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return grid;
    }

    @Test
    public void homeShowsTheKpisAndTheSelectedFunctions() throws Exception {
        tree(RolePermission.INSTANCE.getKEY_STATISTICS(), RolePermission.INSTANCE.getCUSTOMER_LIST());
        MpsMainActivity main = start();
        TextView sale = shown(main, HomeFragment.Companion.getTAG()).requireView().findViewById(R.id.tv_sale_num);
        // The home data arrives asynchronously, so the sales figure is awaited rather than read at
        // once.
        await(() -> "12".equals(sale.getText().toString()) ? true : null);
        RecyclerView grid = grid(main);
        // 未选中的与“部分发货”关闭时的销售发货都不在宫格里
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("客户管理", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ImageView icon = grid.getChildAt(0).findViewById(R.id.iv_pic); // 图标按它的尺寸画出
        // Width needs a real layout and height a bound drawable, so both must have happened for
        // the icon check to pass.
        assertTrue(icon.getWidth() > 1 && icon.getDrawable().getIntrinsicHeight() > 1);
        // setUp emptied this store, so the statistics code found here was copied from the saved
        // auth tree during startup.
        assertTrue(Constants.rolePermissionData.contains(RolePermission.INSTANCE.getKEY_STATISTICS()));
    }

    @Test
    public void tabsSwitchBetweenHomeModulesAndSettings() throws Exception {
        tree(RolePermission.INSTANCE.getKEY_STATISTICS(), RolePermission.INSTANCE.getSYSTEM_SETTING());
        MpsMainActivity main = start();
        shown(main, HomeFragment.Companion.getTAG());
        main.findViewById(R.id.rb_performance).performClick();
        shown(main, HomeModuleFragment.Companion.getTAG());
        main.findViewById(R.id.rb_setting).performClick();
        Fragment settings = shown(main, SettingFragment.Companion.getTAG());
        // The home fragment stays attached after the switch, only hidden, so isVisible is what
        // shows the tab changed.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.Companion.getTAG()).isVisible());
        // 系统设置: staff, process settings and delivery warnings are the factory's H5 pages
        settings.requireView().findViewById(R.id.menu_system).performClick();
        // The menu click only records a start request; the settings screen is built from the
        // intent recorded for its class name.
        SystemSettingActivity system = Robolectric.buildActivity(SystemSettingActivity.class,
                LoginServer.started(SystemSettingActivity.class.getName())).setup().get();
        // Matched by index: clicking menus[i] must start the H5 screen with the factory H5 base
        // URL plus pages[i], for example menu_staff with /staff-list.
        int[] menus = {R.id.menu_staff, R.id.menu_gx_set, R.id.menu_deliver_risk};
        String[] pages = {"/staff-list", "/setting-process", "/delivery-warn"};
        for (int i = 0; i < menus.length; i++) {
            system.findViewById(menus[i]).performClick();
            assertEquals(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + pages[i],
                    LoginServer.started("com.syvolio.core.h5.H5Activity").getStringExtra("intent_name_url"));
        }
        main.findViewById(R.id.rb_home).performClick();
        shown(main, HomeFragment.Companion.getTAG());
    }

    @Test
    public void aGridItemOpensItsScreen() throws Exception {
        tree(RolePermission.INSTANCE.getCUSTOMER_LIST());
        MpsMainActivity main = start();
        grid(main).getChildAt(0).performClick();
        Intent open = LoginServer.started(ClientListActivity.class.getName());
        ClientListActivity list = Robolectric.buildActivity(ClientListActivity.class, open).setup().get();
        assertEquals("客户", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }

    /** 订单管理 lists the sale orders, 采购单流水 the purchase orders (shown with the purchase plan on), 成品出库 is a factory H5 page. */
    @Test
    public void orderPurchaseFlowAndOutStorageEntriesOpenTheirScreens() throws Exception {
        tree(RolePermission.INSTANCE.getORDER_FLOW(), RolePermission.INSTANCE.getPURCHASE_ORDER_WATER(), RolePermission.INSTANCE.getGOODS_OUTSTORAGE());
        // The resource list is answered again with three selected entries, in the order the clicks
        // below use: orders, purchase flow, out-storage.
        server.answer("GET", "/factory/mobile/employeeResource/list", JsonParser.parseString("[{name:'订单管理',code:'"
                + RolePermission.INSTANCE.getORDER_FLOW() + "',selected:true},{name:'采购单流水',code:'" + RolePermission.INSTANCE.getPURCHASE_ORDER_WATER()
                + "',selected:true},{name:'成品出库',code:'" + RolePermission.INSTANCE.getGOODS_OUTSTORAGE() + "',selected:true}]"));
        server.answer("GET", "/factory/mobile/ruleInfo/listAllByProviderId", JsonParser.parseString(
                "[{skey:'" + Constants.PURCHASE_PLAN_ORDER + "',svalue:'1'}]"));
        // Two rows each, so both lists can wait for exactly two and then click a known position.
        server.answer("POST", "/order/order/search", json("{list:[{id:'o1',orderNo:'XS001'},{id:'o2',orderNo:'XS002'}],total:2}"));
        server.answer("POST", "/order/purchase/searchPurchase", json("{list:[{id:'p1',orderNo:'CG001',num:3},{id:'p2',orderNo:'CG002',num:4}]}"));
        MpsMainActivity main = start();
        assertEquals(3, grid(main).getAdapter().getItemCount());

        // grid(main) is fetched again before each click, rechecking that home is shown and redoing
        // the layout before taking a child.
        grid(main).getChildAt(0).performClick();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                LoginServer.started(OrderListActivity.class.getName())).setup().get();
        // The cast relies on the order list being the first fragment of its activity.
        OrderListFragment list = (OrderListFragment) orders.getSupportFragmentManager().getFragments().get(0);
        await(() -> list.getMAdapter().getData().size() == 2 ? true : null);
        // The listener is called directly with a null view; position 1 is the second stubbed
        // order, so the detail screen must get 'o2'.
        list.getMAdapter().getOnItemClickListener().onItemClick(list.getMAdapter(), null, 1);
        assertEquals("o2", LoginServer.started(OrderDetailActivity.class.getName()).getStringExtra("orderId"));

        grid(main).getChildAt(1).performClick();
        OrderFlowActivity purchases = Robolectric.buildActivity(OrderFlowActivity.class,
                LoginServer.started(OrderFlowActivity.class.getName())).setup().get();
        BaseQuickAdapter<?, ?> rows = purchases.getMAdapter();
        await(() -> rows.getData().size() == 2 ? true : null);
        // Position 0 is the first stubbed purchase, so the warehousing detail screen must receive
        // 'p1' as orderId.
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        assertEquals("p1", LoginServer.started(ReserveWarehouseDetailActivity.class.getName()).getStringExtra("orderId"));

        grid(main).getChildAt(2).performClick();
        assertEquals(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/goods-outStorage-list",
                LoginServer.started(H5Activity.class.getName()).getStringExtra("intent_name_url"));
    }

    @Test
    public void userWithoutStatisticsPermissionSeesNoPermission() throws Exception {
        // The statistics code is left out of the tree, so the statistics tab must show the
        // no-permission fragment under its own tag.
        tree(RolePermission.INSTANCE.getCUSTOMER_LIST());
        MpsMainActivity main = start();
        main.findViewById(R.id.rb_statistics).performClick();
        assertTrue(shown(main, Constants.TAB_NO_PERMISSION_TAG) instanceof NoPermissionFragment);
    }

    @Test
    public void failedHomeDataStopsTheRefreshAndKeepsTheKpisEmpty() throws Exception {
        tree(RolePermission.INSTANCE.getCUSTOMER_LIST());
        server.fail("GET", HOME_DATA, "500", "服务繁忙");
        MpsMainActivity main = start();
        HomeFragment home = (HomeFragment) shown(main, HomeFragment.Companion.getTAG());
        SwipeRefreshLayout swiper = home.requireView().findViewById(R.id.swiper);
        // The indicator is turned on by hand and onRefresh called directly, as a pull would do;
        // its stopping later shows the failure path ran.
        swiper.setRefreshing(true);
        home.onRefresh();
        // One request comes from startup and one from onRefresh; waiting for both keeps the next
        // check from passing before the refresh has been sent.
        await(() -> server.requests().stream().filter(r -> r.startsWith("GET " + HOME_DATA)).count() >= 2 ? true : null);
        await(() -> swiper.isRefreshing() ? null : true);
        // On success this view shows '12'; a failed load leaves it empty.
        assertEquals("", ((TextView) home.requireView().findViewById(R.id.tv_sale_num)).getText().toString());
    }
}
