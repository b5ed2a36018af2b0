/*
 * Runs the product screens under Robolectric against a REST server started per test. The tests
 * cover the home grid opening the product and material lists, adding a product through the
 * category picker, and editing a product's SKUs. setUp grants the new-SKU permission and answers
 * the lookups the add screen makes at start: price types, a default supplier, attributes, a
 * default warehouse and two default SKUs. This gives every add test the same defaults. Navigation
 * is followed by reading the intent LoginServer.started returns for a screen and building that
 * activity from it. openAddInCategory chains the category screen into a fully loaded add screen
 * shared by the add tests.
 */
package com.peltafen.main.product;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.peltafen.login.LoginServer;
import com.peltafen.main.MpsMainActivity;
import com.peltafen.main.home.HomeFragment;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonParser;
import com.peltafen.main.R;
import com.peltafen.main.product.add_modify.ProductAddModifyActivity;
import com.peltafen.main.product.category.ProductCategoryActivity;
import com.peltafen.main.product.skumodify.ProductSkuModifyActivity;
import com.syvolio.core.RolePermission;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.JumpUtil;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import com.syvolio.order.product.MaterialListActivity;
import com.syvolio.order.product.ProductListActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24: product and material lists from the home grid, adding a product in a category with two SKUs, editing SKUs. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        MUserManager.setLogin(true);
        // Adds the new-SKU code to the static role permission list the screens read.
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getNEW_SKU());
        // Arrays are wrapped under key a for json and taken out with get("a"); here the price type
        // list is empty.
        server.answer("GET", "/goods/v1/goods/priceType/list", json("{a:[]}").get("a"));
        server.answer("GET", "/base/v1/suppliers/selections", json("{a:[{id:'s1',name:'华纺',isDefault:true}]}").get("a"));
        server.answer("GET", "/goods/v1/goods/getGoodsAttributes", json("{a:[]}").get("a"));
        server.answer("POST", "/base/storage/search", json("{list:[{id:'w1',storageName:'主仓',isDefault:true}]}"));
        // Two default SKUs share colour c1 and differ in size (z1, z2); these are the two the add
        // test expects in skuList.
        server.answer("GET", "/goods/v1/goods/queryDefaultSkuList",
                json("{a:[{color:'红',colorId:'c1',size:'M',sizeId:'z1'},{color:'红',colorId:'c1',size:'L',sizeId:'z2'}]}").get("a"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeGridListsProductsAndMaterials() throws Exception {
        // The employee's resources hold two selected entries, products then materials, with codes
        // taken from RolePermission; the grid is expected to show exactly these two in that order.
        server.answer("GET", "/factory/mobile/employeeResource/list", JsonParser.parseString("[{name:'商品管理',code:'"
                + RolePermission.INSTANCE.getPRODUCT_LIST() + "',selected:true},{name:'物料管理',code:'" + RolePermission.INSTANCE.getFACTORY_MATTER() + "',selected:true}]"));
        server.answer("GET", "/factory/mobile/ruleInfo/listAllByProviderId", new ArrayList<>());
        // One search answer serves both the product list and the material list, which is why the
        // last check counts at least two search requests.
        server.answer("POST", "/goods/v1/app/goods/search", json("{list:[{goodsId:'g1',goodsName:'衬衫',manufacturerCode:'A1'}]}"));
        MpsMainActivity main = Robolectric.buildActivity(MpsMainActivity.class).setup().get();
        // Polls until the home fragment exists, has a view and its grid adapter holds the two
        // entries; the grid itself is the result of await.
        RecyclerView grid = await(() -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.Companion.getTAG());
            RecyclerView rv = home != null && home.getView() != null ? home.requireView().findViewById(R.id.recyclerview) : null;
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 ? rv : null;
        });
        // Lays out the grid so its children exist before getChildAt is used.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);

        grid.getChildAt(0).performClick(); // 商品管理
        Intent intent = LoginServer.started(ProductListActivity.class.getName());
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        await(() -> list.getMAdapter().getData().isEmpty() ? null : true);
        assertEquals("衬衫", list.getMAdapter().getData().get(0).getGoodsName());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The first data row sits after any header views, so its adapter position equals
        // getHeaderLayoutCount().
        rows.findViewHolderForAdapterPosition(list.getMAdapter().getHeaderLayoutCount()).itemView.performClick(); // a tap opens its detail
        assertEquals("g1", LoginServer.started("com.syvolio.order.product.ProductDetailActivity").getStringExtra("productId"));

        grid.measure(0, 0); // the home screen may have reloaded its grid meanwhile
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(1).performClick(); // 物料管理
        Intent matter = LoginServer.started(MaterialListActivity.class.getName());
        MaterialListActivity materials = Robolectric.buildActivity(MaterialListActivity.class, matter).setup().get();
        await(() -> materials.getMAdapter().getData().isEmpty() ? null : true);
        assertEquals("A1", materials.getMAdapter().getData().get(0).getManufacturerCode());
        // At least two searches must have been posted, one for each list opened.
        assertTrue(server.requests().stream().filter(r -> r.startsWith("POST /goods/v1/app/goods/search")).count() >= 2);
    }

    /**
     * Answers one sale category, k1, and starts the category screen through JumpUtil. It then taps
     * the first row and builds the add screen from the resulting intent. The helper returns only
     * after the default supplier and the SKU summary have loaded, and the intent must carry k1 as
     * saleCategoryId.
     */
    private ProductAddModifyActivity openAddInCategory() throws Exception {
        server.answer("GET", "/goods/v1/saleCategory/list", json("{a:[{saleCategoryId:'k1',saleCategoryName:'女装'}]}").get("a"));
        JumpUtil.Companion.jumpCategory();
        Intent intent = LoginServer.started(ProductCategoryActivity.class.getName());
        ProductCategoryActivity category = Robolectric.buildActivity(ProductCategoryActivity.class, intent).setup().get();
        RecyclerView rv = category.findViewById(R.id.recyclerview);
        await(() -> rv.getAdapter().getItemCount() > 0 ? true : null);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent add = LoginServer.started(ProductAddModifyActivity.class.getName());
        assertEquals("k1", add.getStringExtra("saleCategoryId"));
        ProductAddModifyActivity activity = Robolectric.buildActivity(ProductAddModifyActivity.class, add).setup().get();
        TextView supplier = activity.findViewById(R.id.tv_supplier);
        TextView skus = activity.findViewById(R.id.tv_store);
        await(() -> "华纺".contentEquals(supplier.getText()) ? true : null); // the default supplier
        await(() -> String.valueOf(skus.getText()).startsWith("库存") ? true : null); // the default SKUs
        return activity;
    }

    @Test
    public void addsAProductWithTwoSkusInACategory() throws Exception {
        ProductAddModifyActivity activity = openAddInCategory();
        ((EditText) activity.findViewById(R.id.et_name)).setText("连衣裙");
        activity.findViewById(R.id.btn_confirm).performClick();
        // Waits for the first body saved under the /goods/v1 prefix, which holds the new product.
        List<JsonObject> saved = await(() -> server.saved("/goods/v1").isEmpty() ? null : server.saved("/goods/v1"));
        JsonObject product = saved.get(0);
        assertEquals("连衣裙", product.get("goodsName").getAsString());
        assertEquals("k1", product.get("saleCategoryId").getAsString());
        // s1 is the supplier answered as default in setUp, so the preloaded supplier is what gets
        // saved.
        assertEquals("s1", product.get("supplierId").getAsString());
        // Both default SKUs from queryDefaultSkuList are sent with the product.
        assertEquals(2, product.getAsJsonArray("skuList").size());
        // After saving, the success screen is looked up among started activities.
        LoginServer.started(ProductAddSuccessActivity.class.getName());
    }

    @Test
    public void aProductWithoutANameIsRefused() throws Exception {
        ProductAddModifyActivity activity = openAddInCategory();
        activity.findViewById(R.id.btn_confirm).performClick();
        // The name check runs before any request, so the toast is already there without waiting.
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        // A short pause gives a request, if one had been started, time to reach the server before
        // the log is checked.
        Thread.sleep(200);
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("POST /goods/v1/goods")));
    }

    @Test
    public void editsTheSkusOfAProduct() throws Exception {
        // The product g1 is answered with a single SKU.
        server.answer("GET", "/goods/v1/goods/g1", json("{goodsId:'g1',goodsName:'衬衫',skuList:[{skuId:'k1',color:'白',size:'M'}]}"));
        // Starts the SKU screen for product g1 through JumpUtil; the started intent is picked up
        // on the next line.
        JumpUtil.Companion.jumpProductAddSku(2, "g1");
        Intent intent = LoginServer.started(ProductSkuModifyActivity.class.getName());
        ProductSkuModifyActivity sku = Robolectric.buildActivity(ProductSkuModifyActivity.class, intent).setup().get();
        RecyclerView rv = sku.findViewById(R.id.recyclerview);
        // Waits until the single loaded SKU is in the adapter's data before confirming.
        await(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 1 ? true : null);
        sku.findViewById(R.id.btn_confirm).performClick();
        List<JsonObject> saved = await(() -> server.saved("/goods/v1").isEmpty() ? null : server.saved("/goods/v1"));
        // The save carries the product under id, and the loaded SKU's colour is sent back
        // unchanged.
        assertEquals("g1", saved.get(0).get("id").getAsString());
        assertEquals("白", saved.get(0).getAsJsonArray("skuList").get(0).getAsJsonObject().get("color").getAsString());
    }
}
