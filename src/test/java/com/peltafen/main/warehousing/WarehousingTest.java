package com.peltafen.main.warehousing;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.peltafen.login.LoginServer;
import com.peltafen.main.FunctionJumpUtils;
import com.peltafen.main.R;
import com.peltafen.main.warehousing.detail.WarehouseDetailActivity;
import com.peltafen.main.warehousing.matter.MaterialWarehouseActivity;
import com.peltafen.main.warehousing.reserve.ReserveWarehouseActivity;
import com.syvolio.core.RolePermission;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarehousingTest {
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        Constants.rolePermissionData.clear();
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:false}", UserInfoBean.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void grid(String code, Class<?> screen) throws InterruptedException {
        HomeFunctionBean bean = new HomeFunctionBean();
        bean.setCode(code);
        FunctionJumpUtils.INSTANCE.typeToJump(RuntimeEnvironment.getApplication(), bean);
        LoginServer.started(screen.getName());
    }

    @Test
    public void homeGridOpensTheReceivingScreens() throws Exception {
        grid(RolePermission.INSTANCE.getGOODS_INSTORAGE(), WarehouseActivity.class);            // 成品入库
        grid(RolePermission.INSTANCE.getPURCHASE_TO_STORE(), WarehouseListActivity.class);     // 采购入库
        grid(RolePermission.INSTANCE.getPURCHASE_ORDER(), ReserveWarehouseActivity.class);     // 采购单
        grid(RolePermission.INSTANCE.getFACTORY_MATTER_STOCK(), MaterialWarehouseActivity.class);        // 辅料入库
        grid(RolePermission.INSTANCE.getPURCHASE_WATTER_MATTER(), MaterialWarehouseListActivity.class);  // 辅料采购单
    }

    @Test
    public void receivingRecordsListAndOpenOne() throws Exception {
        server.answer("POST", "/order/purchase/purchaseSearch", json(
                "{list:[{id:'r1',purchaseNo:'CG0001',supplier:'布行',totalNum:2,totalPrice:'20',purchaseType:'1',purchaseStatus:'3'}]}"));
        server.answer("GET", "/order/purchase/r1", json(
                "{id:'r1',purchaseNo:'CG0001',supplier:'布行',totalNum:2,totalPrice:'20',purchaseType:'1',purchaseStatus:'3',productVos:[]}"));
        WarehouseListActivity list = Robolectric.buildActivity(WarehouseListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> adapter.getData().size() == 1 ? true : null);
        adapter.getOnItemClickListener().onItemClick(adapter, rv, 0);
        Intent open = LoginServer.started(WarehouseDetailActivity.class.getName());
        assertEquals("r1", open.getStringExtra("orderId"));
        WarehouseDetailActivity detail = Robolectric.buildActivity(WarehouseDetailActivity.class, open).setup().get();
        await(() -> server.requests().contains("GET /order/purchase/r1") ? true : null);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /order/purchase/purchaseSearch")));
        assertTrue(detail.findViewById(R.id.ll_bottom) != null);
    }
}
