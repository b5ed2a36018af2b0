/*
 * Drives the production screens end to end under Robolectric, against a RestServer on which each
 * test registers its answers before opening the first screen. Each test reaches a screen the way
 * the app does: a launcher call (the H5 JS listener, a FunctionJumpUtils grid jump or JumpUtil)
 * starts an activity. LoginServer.started then returns an Intent for the named activity, and open
 * builds the activity from it, usually after delivered has parcelled its extras. Assertions read
 * the visible views and the JSON bodies the screens sent, as recorded by server.sent, server.body
 * or server.saved. setUp and tearDown wrap every test with a newly started server, an empty static
 * permission list and a saved user.
 */
package com.peltafen.main.cutbed;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.R;
import com.peltafen.main.more.manager.mould.ProductionMouldAddActivity;
import com.peltafen.main.more.manager.mould.ProductionMouldListActivity;
import com.peltafen.main.worksheek.WorkReportDetailActivity;
import com.peltafen.main.worksheek.WorkReportEditActivity;
import com.peltafen.main.worksheek.WorkReportListActivity;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.JumpUtil;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import java.util.List;
import android.os.Parcel;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.peltafen.main.FunctionJumpUtils;
import com.peltafen.main.worksheek.WorkReportListFragment;
import com.syvolio.core.RolePermission;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.h5.MySimpleJsListener;
import com.syvolio.order.dialog.ScanReportPopWin;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.syvolio.order.activity.qrcode.ReportCaptureActivity;

/** Production jobs from their entries against the REST stand-in: cutting tickets, work reports, process templates. */
@RunWith(RobolectricTestRunner.class)
public class ProductionJobsTest {
    /**
     * Path prefix used only with server.saved, in the empty-quantity test, to prove that nothing
     * was stored under it.
     */
    private static final String CUT_BEDS = "/factory/mobile/orderCutBed";
    /**
     * Assigned in each setUp and stopped in each tearDown, so every test registers its own answers
     * on it.
     */
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // rolePermissionData is static and outlives a test, so it is emptied here. The only
        // permissions present are then the ones a test adds itself, such as CUT_BED_EDIT in the
        // edit test.
        Constants.rolePermissionData.clear();
        // Gson parses leniently by default, so the unquoted keys and single quotes are accepted.
        // superEmployee is true and the provider is p1 for every test.
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:true}", UserInfoBean.class));
    }

    /**
     * Returns the most recently recorded body. An empty list gives get(-1), which throws
     * IndexOutOfBoundsException, so call it only after a request is known to have been sent.
     */
    private static JsonObject last(java.util.List<JsonObject> saved) {
        return saved.get(saved.size() - 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A RecyclerView binds view holders only during a layout pass.
     * findViewHolderForAdapterPosition returns null for rows that were never laid out. The fixed
     * 1000 x 5000 size leaves room for every row these tests touch.
     */
    private static void layout(RecyclerView list) {
        list.requestLayout();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
    }

    /**
     * setup() takes the activity through create, start, resume and visible before it is returned,
     * so its views and first requests exist at once.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses OK on the confirmation PSMsgDialog that is showing. */
    private static void confirm() throws InterruptedException {
        // The supplier yields true only once the latest dialog exists and is showing, and null
        // before that. Clicking earlier would hit a null dialog or a stale one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? true : null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** An intent as the system delivers it: its extras parcelled, so the screen gets its own copies. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // All extras are flattened into the parcel, so the screen later sees only what survives
        // parcelling.
        intent.writeToParcel(parcel, 0);
        // Rewinding to 0 is required: createFromParcel reads from the current position, which is
        // at the end after writing.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy has already been read out, so returning the parcel to the pool here cannot
        // affect it.
        parcel.recycle();
        return copy;
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // This lays the list out first. A position outside the adapter, or below the laid-out
        // height, has no holder and fails with NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        // The cast fails with ClassCastException if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A production order of one colour in two sizes, with one node that takes the cut quantities (H5 "add cut bed"). */
    private AddCutBedActivity openNewTicket() throws Exception {
        // Three answers make up a new ticket. The order header is first. The goods list holds two
        // sizes of colour c1, which gives one colour row with sizes S and M. The node list holds
        // one node on1, which tests later expect as orderNodeId.
        server.answer("GET", "/factory/mobile/produceOrder/getById", json("{goodsCode:'K100',goodsName:'西装',goodsImgs:''}"));
        server.answer("GET", "/factory/mobile/produceGoods/getByOrderId", JsonParser.parseString(
                "[{color:'黑',size:'S',sizeId:'s1',goodsAttributeId:'a1',colorId:'c1'},"
                        + "{color:'黑',size:'M',sizeId:'s2',goodsAttributeId:'a2',colorId:'c1'}]"));
        server.answer("GET", "/factory/mobile/orderNode/listSyncCutBedNodeByOrderId",
                JsonParser.parseString("[{id:'on1',nodeId:'n1',nodeName:'裁剪'}]"));
        // The JS bridge call with order id o1 is what starts AddCutBedActivity. The throwaway
        // AppCompatActivity only supplies a context.
        new MySimpleJsListener(Robolectric.buildActivity(AppCompatActivity.class).get(), null, null, null)
                .yeb_add_cut_bed("{id:'o1'}");
        AddCutBedActivity add = open(AddCutBedActivity.class, delivered(LoginServer.started(AddCutBedActivity.class.getName())));
        // The node text appears only after the node list has loaded, so waiting for it means the
        // ticket screen's requests have been answered.
        await(() -> "裁剪".equals(text(add, R.id.tv_node)) ? true : null);
        return add;
    }

    /** Opens the package editor of the first colour of a ticket screen. */
    private static EditCutNumActivity editColour(AddCutBedActivity add) throws InterruptedException {
        // Clicking the edit control of colour row 0 starts EditCutNumActivity, which is then built
        // from the intent it was started with.
        row(add.findViewById(R.id.rv_list), 0).findViewById(R.id.tv_edit_cut).performClick();
        return open(EditCutNumActivity.class, delivered(LoginServer.started(EditCutNumActivity.class.getName())));
    }

    /** Types {@code num} into package row {@code position} of the selected size. */
    private static void typePackage(EditCutNumActivity edit, int position, String num) {
        ((EditText) row(edit.findViewById(R.id.rv_list), position).findViewById(R.id.et_num)).setText(num);
    }

    /**
     * Selects size row position in rv_list_package, so rv_list then shows that size's packages.
     * For example, 10 on S, then pickSize(1) and 20 on M gives 30.
     */
    private static void pickSize(EditCutNumActivity edit, int position) {
        row(edit.findViewById(R.id.rv_list_package), position).performClick();
    }

    @Test
    public void aTicketIsCreatedWithTwoSizes() throws Exception {
        // The save answer must exist before the ticket is submitted. Registering it first keeps
        // the order simple.
        server.answer("POST", "/factory/mobile/orderCutBed/saveIncludePackage", json("{id:'cb1'}"));
        AddCutBedActivity add = openNewTicket();
        EditCutNumActivity edit = editColour(add);
        typePackage(edit, 0, "10");
        pickSize(edit, 1);
        typePackage(edit, 0, "20");
        // The total covers both sizes: 10 for S plus 20 for M is 30.
        assertTrue(text(edit, R.id.tv_all_cut_num).contains("30"));
        edit.findViewById(R.id.tv_next).performClick();
        assertTrue(text(add, R.id.tv_all_cut_num).contains("30"));
        // Submitting shows a confirmation dialog first, and nothing is posted until confirm()
        // clicks OK.
        add.findViewById(R.id.tv_next).performClick();
        confirm();
        // After a successful save the list screen is started for the same order id o1.
        Intent list = LoginServer.started(CutBedListActivity.class.getName());
        assertEquals("o1", list.getStringExtra("orderId"));
        JsonObject sent = last(server.sent("POST", "/factory/mobile/orderCutBed/saveIncludePackage"));
        assertEquals("o1", sent.get("orderId").getAsString());
        assertEquals("on1", sent.get("orderNodeId").getAsString());
        JsonArray lines = sent.getAsJsonArray("orderCutBedDetailPackageList");
        // There is one package line per size, in the order the sizes were filled: S with 10, then
        // M with 20.
        assertEquals(2, lines.size());
        assertEquals("S", lines.get(0).getAsJsonObject().get("size").getAsString());
        assertEquals("10", lines.get(0).getAsJsonObject().get("cutBedNum").getAsString());
        assertEquals("M", lines.get(1).getAsJsonObject().get("size").getAsString());
        assertEquals("20", lines.get(1).getAsJsonObject().get("cutBedNum").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** Batch fill copies the first package to the others; sums per size and colour and the package count follow. */
    @Test
    public void batchFillSumsPackagesPerSizeAndColour() throws Exception {
        AddCutBedActivity add = openNewTicket();
        EditCutNumActivity edit = editColour(add);
        // One package of 12 is typed first. Two more packages are then added, and the batch action
        // on row 0 copies 12 into all three after its own confirmation.
        typePackage(edit, 0, "12");
        edit.findViewById(R.id.tv_add).performClick();
        edit.findViewById(R.id.tv_add).performClick();
        row(edit.findViewById(R.id.rv_list), 0).findViewById(R.id.tv_batch_edit).performClick();
        confirm();
        // The totals follow the copy: 3 x 12 = 36 pieces in 3 packages.
        assertTrue(text(edit, R.id.tv_all_cut_num).contains("36"));
        assertTrue(text(edit, R.id.tv_all_package_num).contains("3"));
        pickSize(edit, 1);
        typePackage(edit, 0, "5");
        // Adding 5 in the first package of size M gives 36 + 5 = 41, and the package count becomes
        // 3 + 1 = 4.
        assertTrue(text(edit, R.id.tv_all_cut_num).contains("41"));
        edit.findViewById(R.id.tv_next).performClick();
        assertTrue(text(add, R.id.tv_all_cut_num).contains("41"));
        assertTrue(text(add, R.id.tv_all_package_num).contains("4"));
        add.findViewById(R.id.tv_next).performClick();
        confirm();
        // Waits until the save body has arrived, because the post follows the confirm click
        // asynchronously.
        await(() -> server.body("POST", "/factory/mobile/orderCutBed/saveIncludePackage"));
        JsonArray lines = last(server.sent("POST", "/factory/mobile/orderCutBed/saveIncludePackage"))
                .getAsJsonArray("orderCutBedDetailPackageList");
        assertEquals(4, lines.size());
        // Package numbers run 1, 2, 3 through size S.
        for (int i = 0; i < 3; i++) {
            assertEquals("12", lines.get(i).getAsJsonObject().get("cutBedNum").getAsString());
            assertEquals(String.valueOf(i + 1), lines.get(i).getAsJsonObject().get("packageNumber").getAsString());
        }
        // Numbering continues across sizes rather than restarting, so M's package is number 4.
        assertEquals("M", lines.get(3).getAsJsonObject().get("size").getAsString());
        assertEquals("4", lines.get(3).getAsJsonObject().get("packageNumber").getAsString());
    }

    @Test
    public void aTicketIsEditedAndItsProgressShown() throws Exception {
        // After setUp emptied the list, this is the only permission granted in this test.
        Constants.rolePermissionData.add(RolePermission.INSTANCE.getCUT_BED_EDIT());
        // The existing ticket cb1 has two packages: p1 is S with 10 and p2 is M with 20, for 30
        // pieces in 2 packages.
        String ticket = "{id:'cb1',orderId:'o1',code:'CB-1',goodsCode:'K100',goodsName:'西装',orderNodeId:'on1',"
                + "orderNodeName:'裁剪',cutBedUserId:'u1',cutBedUserName:'张三',cutBedDate:'2026-12-01 00:00:00',"
                + "orderCutBedIsUpdate:true,status:1,cutBedTotalNum:'30',cutBedTotalPackage:'2',orderCutBedDetailPackageList:["
                + "{id:'p1',color:'黑',size:'S',sizeId:'s1',goodsAttributeId:'a1',cutBedNum:'10',packageNumber:'1'},"
                + "{id:'p2',color:'黑',size:'M',sizeId:'s2',goodsAttributeId:'a2',cutBedNum:'20',packageNumber:'2'}]}";
        server.answer("POST", "/factory/mobile/orderCutBed/pageOrderCutBedPage", json("{list:[" + ticket + "]}"));
        server.answer("GET", "/factory/mobile/orderCutBed/getById", json(ticket));
        server.answer("GET", "/factory/mobile/orderNode/listSyncCutBedNodeByOrderId",
                JsonParser.parseString("[{id:'on1',nodeId:'n1',nodeName:'裁剪'}]"));
        server.answer("POST", "/factory/mobile/orderCutBed/updateIncludePackage", json("{id:'cb1'}"));
        // The grid item carries only the CUTBED_LIST code, and that code alone selects the list
        // screen.
        FunctionJumpUtils.INSTANCE.typeToJump(RuntimeEnvironment.getApplication(), grid(RolePermission.INSTANCE.getCUTBED_LIST()));
        CutBedListActivity list = open(CutBedListActivity.class, LoginServer.started(CutBedListActivity.class.getName()));
        RecyclerView tickets = list.findViewById(R.id.rv_list);
        // The supplier stays null until the page answer has filled the adapter.
        await(() -> list.getAdapter().getData().isEmpty() ? null : true);
        row(tickets, 0).performClick();
        CutBedDetailActivity detail = open(CutBedDetailActivity.class, delivered(LoginServer.started(CutBedDetailActivity.class.getName())));
        // The detail screen loads cb1 through getById. Its code CB-1 showing means that load is
        // done.
        await(() -> "CB-1".equals(text(detail, R.id.tv_cutbed_number)) ? true : null);

        detail.findViewById(R.id.ll_edit).performClick();
        AddCutBedActivity add = open(AddCutBedActivity.class, delivered(LoginServer.started(AddCutBedActivity.class.getName())));
        EditCutNumActivity edit = editColour(add);
        // The editor opens with the stored quantity 10 of package p1 rather than an empty row.
        assertEquals("10", ((EditText) row(edit.findViewById(R.id.rv_list), 0).findViewById(R.id.et_num)).getText().toString());
        typePackage(edit, 0, "15");
        edit.findViewById(R.id.tv_next).performClick();
        // Raising p1 from 10 to 15 makes the ticket total 15 + 20 = 35.
        assertTrue(text(add, R.id.tv_all_cut_num).contains("35"));
        add.findViewById(R.id.tv_next).performClick();
        confirm();
        await(() -> add.isFinishing() ? true : null);
        JsonArray lines = last(server.sent("POST", "/factory/mobile/orderCutBed/updateIncludePackage"))
                .getAsJsonArray("orderCutBedDetailPackageList");
        assertEquals(2, lines.size());
        // The existing package ids p1 and p2 are sent back, so the update changes those packages
        // in place. Only p1's quantity differs.
        assertEquals("p1", lines.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("15", lines.get(0).getAsJsonObject().get("cutBedNum").getAsString());
        assertEquals("p2", lines.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals("20", lines.get(1).getAsJsonObject().get("cutBedNum").getAsString());

        // Progress answers: node on2 carries nodeId n2, and each package has reportNum and
        // verifyNum.
        server.answer("GET", "/factory/mobile/orderNode/listByOrderCutBedId", JsonParser.parseString("[{id:'on2',nodeId:'n2',nodeName:'车缝'}]"));
        server.answer("GET", "/factory/mobile/orderCutBedDetailPackage/listByOrderCutBedIdAndNodeId", JsonParser.parseString(
                "[{id:'p1',color:'黑',size:'S',sizeId:'s1',cutBedNum:'15',packageNumber:'1',reportNum:15,verifyNum:12,reportUserName:'李四'},"
                        + "{id:'p2',color:'黑',size:'M',sizeId:'s2',cutBedNum:'20',packageNumber:'2',reportNum:5,verifyNum:5,reportUserName:'李四'}]"));
        detail.findViewById(R.id.tv_rate).performClick();
        CutBedRateActivity rate = open(CutBedRateActivity.class, delivered(LoginServer.started(CutBedRateActivity.class.getName())));
        RecyclerView colours = rate.findViewById(R.id.rv_list);
        await(() -> rate.getMAdapter().getData().isEmpty() ? null : true);
        // The progress request uses the node's nodeId n2, not its id on2, together with the ticket
        // id cb1.
        assertTrue(server.requests().contains("GET /factory/mobile/orderCutBedDetailPackage/listByOrderCutBedIdAndNodeId?nodeId=n2&orderCutBedId=cb1"));
        // This reads the nested package list inside colour row 1.
        RecyclerView packages = row(colours, 1).findViewById(R.id.rv_list);
        // Position 2 comes after the two package rows and holds the subtotal row.
        View total = row(packages, 2);
        assertEquals("小计", ((TextView) total.findViewById(R.id.tv_package)).getText().toString());
        // The subtotal adds cut quantities, 15 + 20 = 35, and shows reported/verified as 15 + 5 =
        // 20 and 12 + 5 = 17.
        assertEquals("35", ((TextView) total.findViewById(R.id.tv_cut_num)).getText().toString());
        assertEquals("20/17", ((TextView) total.findViewById(R.id.tv_num)).getText().toString());
        // A single package row shows its own reportNum/verifyNum, here 15/12.
        assertEquals("15/12", ((TextView) row(packages, 0).findViewById(R.id.tv_num)).getText().toString());
    }

    /**
     * Only the code is set, because that is the field these tests rely on typeToJump to route by.
     */
    private static HomeFunctionBean grid(String code) {
        HomeFunctionBean bean = new HomeFunctionBean();
        bean.setCode(code);
        return bean;
    }

    @Test
    public void aWorkReportIsListedAndVerified() throws Exception {
        // A report in status 0 with two detail lines, 10 for S and 20 for M, totalling 30.
        String report = "{id:'w1',goodsCode:'K100',goodsName:'西装',reportUserName:'李四',reportTotalNum:30,mergeNodeName:'车缝',"
                + "reportStatus:0,isTrash:0,reportWay:2,reportDate:'2026-12-01',reportDetailList:["
                + "{id:'d1',color:'黑',size:'S',reportNum:10,realityNum:10},{id:'d2',color:'黑',size:'M',reportNum:20,realityNum:20}]}";
        server.answer("POST", "/factory/mobile/nodeWorkOrderReport/page", json("{list:[" + report + "]}"));
        server.answer("GET", "/factory/mobile/nodeWorkOrderReport/getById", json(report));
        // The audit post is answered with an empty body.
        server.answer("POST", "/factory/mobile/nodeWorkOrderReport/verifyUpdate", "");
        FunctionJumpUtils.INSTANCE.typeToJump(RuntimeEnvironment.getApplication(), grid(RolePermission.INSTANCE.getPRODUCTION_ORDER_LIST()));
        WorkReportListActivity list = open(WorkReportListActivity.class, LoginServer.started(WorkReportListActivity.class.getName()));
        // The first fragment is the one checked. Its adapter is null until the fragment has built
        // its views, which is why the wait below checks for null first.
        WorkReportListFragment all = (WorkReportListFragment) list.getFragments().get(0);
        await(() -> all.getAdapter() != null && !all.getAdapter().getData().isEmpty() ? true : null);
        View first = row(all.requireView().findViewById(R.id.recyclerview), 0);
        assertEquals("李四", ((TextView) first.findViewById(R.id.tv_people)).getText().toString());
        assertEquals("30", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
        first.performClick();
        WorkReportDetailActivity detail = open(WorkReportDetailActivity.class, delivered(LoginServer.started(WorkReportDetailActivity.class.getName())));
        await(() -> "待审核".equals(text(detail, R.id.tv_state_audit)) ? true : null);
        // For a report in status 0 the audit control is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_audit).getVisibility());
        detail.findViewById(R.id.tv_audit).performClick();
        // This Intent is kept because receiveResult below needs the exact request intent the
        // detail screen started.
        Intent auditing = LoginServer.started(WorkReportEditActivity.class.getName());
        WorkReportEditActivity audit = open(WorkReportEditActivity.class, delivered(auditing));
        ((EditText) row(audit.findViewById(R.id.rv_list), 1).findViewById(R.id.tv_qualified_num)).setText("8");
        // Position 1 edited above is detail d1, as the posted verifyNum 8 in reportDetailList[0]
        // shows. Position 0 of the adapter is therefore not a detail line.
        RecyclerView edits = audit.findViewById(R.id.rv_list);
        edits.getAdapter().notifyDataSetChanged(); // 行重新绑定（滚走再滚回）后改过的合格数还在
        layout(edits);
        audit.findViewById(R.id.tv_next).performClick();
        confirm();
        await(() -> audit.isFinishing() ? true : null);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        JsonArray lines = last(server.sent("POST", "/factory/mobile/nodeWorkOrderReport/verifyUpdate")).getAsJsonArray("reportDetailList");
        // The edited line sends verifyNum 8 while its realityNum stays 10. The untouched line
        // sends verifyNum 20.
        assertEquals(8, lines.get(0).getAsJsonObject().get("verifyNum").getAsInt());
        assertEquals(10, lines.get(0).getAsJsonObject().get("realityNum").getAsInt());
        assertEquals(20, lines.get(1).getAsJsonObject().get("verifyNum").getAsInt());

        // Re-answering getById with status 1 before the result is delivered lets the detail
        // screen's reload pick up the audited state.
        server.answer("GET", "/factory/mobile/nodeWorkOrderReport/getById", json(report.replace("reportStatus:0", "reportStatus:1")));
        // Delivering RESULT_OK for the audit request is what makes the detail screen fetch the
        // report again.
        shadowOf(detail).receiveResult(auditing, Activity.RESULT_OK, null);
        await(() -> "已审核".equals(text(detail, R.id.tv_state_audit)) ? true : null);
    }

    @Test
    public void workIsReportedByAScannedCode() throws Exception {
        // The scan answer holds one goods line with one package PK001 of 10 pieces. The node
        // answer offers on1 and on2.
        server.answer("POST", "/factory/mobile/goodsScanOrder/scanCodeReport", json("{goodsScanOrderId:'g1',goodsCode:'K100',"
                + "goodsScanOrderDetailResponseDTOS:[{id:'d1',goodsAttributeId:'a1',colour:'黑',size:'S',"
                + "packageReportDTOList:[{packageCode:'PK001',packageNumber:'1',packageQuantity:'10'}]}]}"));
        server.answer("GET", "/factory/mobile/goodsScanOrder/listOrderNodeId",
                JsonParser.parseString("[{id:'on1',nodeName:'裁剪'},{id:'on2',nodeName:'车缝'}]"));
        server.answer("POST", "/factory/mobile/goodsScanOrder/savaScanCodeReportDetail", true);
        // A bare activity is enough as the context the grid jump starts from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionJumpUtils.INSTANCE.typeToJump(home, grid(RolePermission.INSTANCE.getFACTORY_SCAN_WORK_ORDER()));
        ReportCaptureActivity capture = open(ReportCaptureActivity.class, delivered(LoginServer.started(ReportCaptureActivity.class.getName())));
        // Calls the capture callback directly with the package code, as a completed scan would.
        capture.onResultCallback("PK001");
        // The supplier stays null until the scan answer and the node list have filled allNodeList.
        await(() -> capture.getAllNodeList().isEmpty() ? null : true);
        assertEquals("PK001", last(server.sent("POST", "/factory/mobile/goodsScanOrder/scanCodeReport")).get("scanCode").getAsString());
        TextView node = row(capture.findViewById(R.id.rv_list), 0).findViewById(R.id.tv_select);
        node.performClick();
        ScanReportPopWin pop = capture.getPopWin();
        assertTrue(pop.isShowing());
        // Row 1 of the popup is on2, so the node field shows its name.
        row(pop.getContentView().findViewById(R.id.rv_list), 1).performClick();
        assertEquals("车缝", node.getText().toString());
        pop.dismiss();
        capture.findViewById(R.id.tv_confirm).performClick();
        await(() -> capture.isFinishing() ? true : null);
        // The save body is a JSON array, and its first element is the single scanned goods line.
        JsonObject saved = JsonParser.parseString(server.body("POST", "/factory/mobile/goodsScanOrder/savaScanCodeReportDetail"))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("g1", saved.get("goodsScanOrderId").getAsString());
        JsonArray nodes = saved.getAsJsonArray("orderNodeIdList");
        // Only the chosen node is sent: one entry with on2.
        assertEquals(1, nodes.size());
        assertEquals("on2", nodes.get(0).getAsJsonObject().get("orderNodeId").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTicketWithNoQuantityIsRefused() throws Exception {
        AddCutBedActivity add = openNewTicket();
        // With no quantity typed, the confirmation still appears. The refusal toast comes after
        // OK.
        add.findViewById(R.id.tv_next).performClick();
        confirm();
        assertEquals("请填写裁床数", ShadowToast.getTextOfLatestToast());
        // Nothing was saved under the cut-bed path and the screen stays open, so the user can
        // still fill it in.
        assertTrue(server.saved(CUT_BEDS).isEmpty());
        assertTrue(!add.isFinishing());
    }



    @Test
    public void aProcessTemplateIsMadeWithTwoSteps() throws Exception {
        // Answers for the template list, the employee search and the two nodes n1 and n2, plus the
        // save reply.
        server.answer("POST", "/factory/mobile/template/templatePage", json("{list:[]}"));
        server.answer("GET", "/user/v1/employees/search", new JsonArray());
        server.answer("POST", "/factory/mobile/mergeNode/mergeNodePage", json("{list:[{id:'n1',name:'裁剪'},{id:'n2',name:'车缝'}]}"));
        server.answer("POST", "/factory/mobile/template/save", json("{id:'m1'}"));
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.Companion.jumpProductionMouldListActivity(h5, "H5Add", 104);
        // The list screen is built from the intent JumpUtil started on the bare host activity.
        ProductionMouldListActivity list = open(ProductionMouldListActivity.class, shadowOf(h5).getNextStartedActivity());
        list.findViewById(R.id.tv_right).performClick();
        ProductionMouldAddActivity add = open(ProductionMouldAddActivity.class,
                LoginServer.started(ProductionMouldAddActivity.class.getName()));
        RecyclerView steps = add.findViewById(R.id.rv_list);
        // The step list starts with a row only after its data loads, and choose needs that row to
        // exist.
        await(() -> steps.getAdapter().getItemCount() > 0 ? true : null);
        // Spinner position 1 is n1. A second step row is then added and given position 2, n2.
        choose(steps, 0, 1);
        add.findViewById(R.id.tv_add).performClick();
        choose(steps, 1, 2);
        ((EditText) add.findViewById(R.id.tv_name)).setText("西装工艺");
        add.findViewById(R.id.btn_confirm).performClick();
        await(() -> add.isFinishing() ? true : null);
        // The saved template keeps the typed name and one node per step. sort follows row order:
        // n1 gets 1 and n2 gets 2.
        JsonObject mould = last(server.saved("/factory/mobile/template"));
        assertEquals("西装工艺", mould.get("name").getAsString());
        JsonArray nodes = mould.getAsJsonArray("templateNodeList");
        assertEquals(2, nodes.size());
        assertEquals("n1", nodes.get(0).getAsJsonObject().get("mergeNodeId").getAsString());
        assertEquals("1", nodes.get(0).getAsJsonObject().get("sort").getAsString());
        assertEquals("n2", nodes.get(1).getAsJsonObject().get("mergeNodeId").getAsString());
        assertEquals("2", nodes.get(1).getAsJsonObject().get("sort").getAsString());
    }

    /** Picks the node at {@code position} (0 is "请选择") in the node spinner of a step row. */
    private static void choose(RecyclerView steps, int row, int position) {
        layout(steps);
        // getChildAt counts attached views, not adapter positions. It matches the row index only
        // while the list shows its rows from the top, which the tall layout ensures here.
        Spinner spinner = steps.getChildAt(row).findViewById(R.id.sp_name);
        spinner.setSelection(position);
        // setSelection does not call the listener at once, so the listener is called directly with
        // position as both position and id. This lets the step row take the choice immediately.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

}
