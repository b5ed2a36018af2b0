/*
 * Drives four base-data screens under Robolectric against a REST server started fresh for each
 * test: a warehouse, a shop, a system parameter and a staff member. Each test fills a form,
 * presses confirm, and then reads the JSON body the server recorded for the save path. Where a
 * screen loads data when it starts (the default price type, the parameter's values, the role
 * list), the test registers the answer before building the activity. It then waits until the view
 * shows that data, because the screens fetch it asynchronously. The staff test plays the result
 * hand-off between activities itself, feeding each picker's result intent back to the staff screen
 * with receiveResult.
 */
package com.peltafen.main.more.manager;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.peltafen.login.LoginServer;
import com.peltafen.main.R;
import com.peltafen.main.data.AreaBean;
import com.peltafen.main.more.manager.shop.AddorModifyShopActivity;
import com.peltafen.main.more.manager.staff.AddorModifyStaffActivity;
import com.peltafen.main.more.manager.staff.SelectRoleActivity;
import com.peltafen.main.more.manager.storehouse.AddOrModifyStoreActivity;
import com.peltafen.main.more.systemparams.ParameterModifyActivity;
import com.peltafen.res.MenuEditTextView;
import com.peltafen.res.MenuTextView;
import com.syvolio.core.data.ShopAndStore;
import java.util.ArrayList;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 25 to 27: a staff member with a role, a warehouse with an address, a system parameter changed. */
@RunWith(RobolectricTestRunner.class)
public class BaseDataJobsTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps answers and recorded bodies from one test out of the next;
        // tearDown stops it again.
        server = LoginServer.start();
        // The logged-in flag is set before any activity is built, so every screen here runs as a
        // signed-in session.
        MUserManager.setLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addsAWarehouseWithAnAddress() throws Exception {
        // Each add test opens its add-or-modify screen with extra type 0; the shop and staff tests
        // pass the same value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrModifyStoreActivity.class).putExtra("type", 0);
        AddOrModifyStoreActivity store = Robolectric.buildActivity(AddOrModifyStoreActivity.class, intent).setup().get();
        ((EditText) store.findViewById(R.id.et_name)).setText("二号仓");
        // The address is handed in directly through onAddressSelected as province, city and
        // district code/name pairs, with no picker UI involved.
        store.onAddressSelected(new AreaBean("33", "浙江省"), new AreaBean("3301", "杭州市"), new AreaBean("330106", "西湖区"));
        store.findViewById(R.id.btn_confirm).performClick();
        // The supplier yields null until at least one body has been saved under /base/storage, so
        // await keeps polling; its non-null result becomes the list.
        List<JsonObject> saved = await(() -> server.saved("/base/storage").isEmpty() ? null : server.saved("/base/storage"));
        assertEquals("二号仓", saved.get(0).get("storageName").getAsString());
        // Only province and city are asserted; the district given above is not checked.
        assertEquals("浙江省", saved.get(0).get("province").getAsString());
        assertEquals("杭州市", saved.get(0).get("city").getAsString());
    }

    @Test
    public void addsAShopWithAnAddress() throws Exception {
        // Registered before the activity is built, because the shop screen asks for the default
        // price type as it starts.
        server.answer("GET", "/goods/v1/goods/priceType/getDefault", json("{id:'pt1',name:'零售价',isDefault:true}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddorModifyShopActivity.class).putExtra("type", 0);
        AddorModifyShopActivity shop = Robolectric.buildActivity(AddorModifyShopActivity.class, intent).setup().get();
        MenuTextView priceType = shop.findViewById(R.id.menu_price_type);
        // Waiting for the price type label ensures the default has loaded before saving, so its id
        // can appear in the body.
        await(() -> "零售价".equals(String.valueOf(priceType.getText())) ? true : null);
        ((MenuEditTextView) shop.findViewById(R.id.et_name)).setText("一号店");
        shop.onAddressSelected(new AreaBean("33", "浙江省"), new AreaBean("3301", "杭州市"), new AreaBean("330106", "西湖区"));
        shop.findViewById(R.id.btn_confirm).performClick();
        List<JsonObject> saved = await(() -> server.saved("/base/store").isEmpty() ? null : server.saved("/base/store"));
        assertEquals("一号店", saved.get(0).get("storeName").getAsString());
        assertEquals("杭州市", saved.get(0).get("city").getAsString());
        // pt1 is the id from the default price type answered above, so the loaded default is what
        // the save carries.
        assertEquals("pt1", saved.get(0).get("customerPriceTypeId").getAsString());
    }

    @Test
    public void changesASystemParameter() throws Exception {
        // The parameter has two values, and the first (v1) is marked selected, so the screen
        // should show that one first.
        server.answer("POST", "/factory/mobile/ruleInfo/getTenantRuleInfo", json("{id:'p1',sname:'开单审核',sdescribe:'开单后是否审核',"
                + "ruleValues:[{ruleValueId:'v1',sdesc:'不审核',selected:true},{ruleValueId:'v2',sdesc:'需审核'}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParameterModifyActivity.class).putExtra("id", "p1");
        ParameterModifyActivity params = Robolectric.buildActivity(ParameterModifyActivity.class, intent).setup().get();
        MenuTextView config = params.findViewById(R.id.menu_config);
        // The label shows the selected value only once the POST has been answered, so the test
        // waits before opening the picker.
        await(() -> "不审核".equals(String.valueOf(config.getText())) ? true : null);
        config.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.recyclerview);
        // A manual measure and layout pass creates the dialog list's view holders; without it
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // Adapter position 1 is the second value, v2, which the save is later expected to carry.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The label changes as soon as the dialog is confirmed, before anything is sent.
        assertEquals("需审核", String.valueOf(config.getText()));
        params.findViewById(R.id.btn_confirm).performClick();
        // Waits until the edit request appears in the request log; the body is then read from
        // those saved under the ruleInfo prefix.
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("POST /factory/mobile/ruleInfo/editRuleTenantValue")) ? true : null);
        List<JsonObject> saved = server.saved("/factory/mobile/ruleInfo");
        assertEquals("v2", saved.get(0).get("ruleValueId").getAsString());
    }

    @Test
    public void addsAStaffMemberWithARole() throws Exception {
        // json parses an object, so the role array is wrapped under key a and taken back out with
        // get("a"); the other test files use the same pattern.
        server.answer("GET", "/uaa/v1/roles/selections", json("{a:[{roleId:'r1',roleName:'仓管'},{roleId:'r2',roleName:'开单'}]}").get("a"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddorModifyStaffActivity.class).putExtra("type", 0);
        AddorModifyStaffActivity staff = Robolectric.buildActivity(AddorModifyStaffActivity.class, intent).setup().get();
        ((EditText) staff.findViewById(R.id.et_name)).setText("李四");
        ((EditText) staff.findViewById(R.id.et_phone)).setText("13800000002");

        staff.findViewById(R.id.ll_role).performClick();
        // Clicking the role row only records a start-for-result under Robolectric, so the test
        // takes that intent and builds the picker from it.
        Intent pick = shadowOf(staff).getNextStartedActivityForResult().intent;
        SelectRoleActivity roles = Robolectric.buildActivity(SelectRoleActivity.class, pick).setup().get();
        RecyclerView rv = roles.findViewById(R.id.recyclerview);
        // Polls until both answered roles are in the adapter, before laying out the list.
        await(() -> rv.getAdapter().getItemCount() == 2 ? true : null);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        CheckBox first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox);
        // Marked pressed first, as a real tap would leave it, then clicked to check the first
        // role, r1.
        first.setPressed(true);
        first.performClick();
        roles.findViewById(R.id.btn_confirm).performClick();
        // The picker's result intent is handed back to the staff screen as RESULT_OK; this is how
        // the chosen role reaches the form.
        shadowOf(staff).receiveResult(pick, Activity.RESULT_OK, shadowOf(roles).getResultIntent());

        staff.findViewById(R.id.ll_shop_store).performClick();
        Intent shops = shadowOf(staff).getNextStartedActivityForResult().intent;
        // The shop picker is never built; its result is assembled here as a list holding one shop,
        // st1, under the extra key shopAndStoreList.
        ShopAndStore shop = new ShopAndStore();
        shop.setId("st1");
        shop.setName("一号店");
        shop.setShop(true);
        ArrayList<ShopAndStore> chosen = new ArrayList<>();
        chosen.add(shop);
        shadowOf(staff).receiveResult(shops, Activity.RESULT_OK, new Intent().putExtra("shopAndStoreList", chosen));

        staff.findViewById(R.id.btn_confirm).performClick();
        // The staff save is read from bodies recorded under /user/v1/standard once at least one
        // exists.
        List<JsonObject> saved = await(() -> server.saved("/user/v1/standard").isEmpty() ? null : server.saved("/user/v1/standard"));
        assertEquals("李四", saved.get(0).get("realName").getAsString());
        assertEquals("r1", saved.get(0).getAsJsonArray("roleIds").get(0).getAsString());
        // st1 from the assembled picker result must appear as the storeId of the first store link.
        assertEquals("st1", saved.get(0).getAsJsonArray("storeLinkList").get(0).getAsJsonObject().get("storeId").getAsString());
    }
}
