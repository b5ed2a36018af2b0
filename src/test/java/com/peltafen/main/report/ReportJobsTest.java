/*
 * Drives the report screens end to end under Robolectric. setUp logs in a non-super user whose
 * only permission is the sales statement, and it registers canned JSON answers on a RestServer
 * from LoginServer.start(). Each test reaches the report centre by clicking the home screen's
 * sale-count figure, then checks the request lines the server recorded and the texts the screens
 * show. The row helpers lay a RecyclerView out at a fixed 1000×4000 so its rows exist before they
 * are read or clicked. next() takes the last started intent, checks its target class and builds
 * that activity from it.
 */
package com.peltafen.main.report;

import static com.peltafen.login.LoginServer.await;
import static com.peltafen.login.LoginServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.peltafen.login.LoginServer;
import com.peltafen.main.MpsMainActivity;
import com.peltafen.main.home.HomeFragment;
import androidx.fragment.app.Fragment;
import com.peltafen.main.R;
import com.peltafen.main.performance.PerformanceFragment;
import com.peltafen.main.performance.ranklist.PerformanceRankListActivity;
import com.peltafen.main.performance.scoredetail.NumberOfDaysActivity;
import com.peltafen.main.report.salestatistics.SaleStaitsFilterActivity;
import com.peltafen.main.report.salestatistics.SaleStatisticsReportActivity;
import com.peltafen.main.report.waterstatistics.WaterStatisticFilterActivity;
import com.peltafen.main.report.waterstatistics.WaterStatisticsActvity;
import com.peltafen.view.view.MeMenuView;
import com.syvolio.core.RolePermission;
import com.syvolio.core.data.HomeFunctionBean;
import com.syvolio.core.data.UserInfoBean;
import com.syvolio.core.utils.Constants;
import com.syvolio.core.utils.MUserManager;
import com.syvolio.factory.stub.RestServer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The report centre, sales and cash-flow statistics, operation state and performance, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * One server per test: setUp starts it and tearDown stops it, and every canned answer and
     * recorded request lives on it.
     */
    private RestServer server;
    /**
     * Computed when JUnit builds the test instance. The default filter of both statistics screens
     * is expected to use this one date as both start and end, for example
     * startTime=2026-11-05&endTime=2026-11-05.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        // rolePermissionData is static, so it is emptied here to keep codes added elsewhere from
        // leaking into these tests.
        Constants.rolePermissionData.clear();
        // superEmployee is false, so what the user may open depends on the auth tree saved just
        // below.
        MUserManager.saveUseInfo(new Gson().fromJson(
                "{userId:'u1',providerId:'p1',providerName:'一厂',userName:'张三',superEmployee:false}", UserInfoBean.class));
        HomeFunctionBean statement = new HomeFunctionBean();
        statement.setCode(RolePermission.INSTANCE.getSALES_STATEMENT());
        // The tree holds only the sales-statement code, and openReportCentre relies on it for the
        // sale-count figure to open the report centre.
        MUserManager.saveAuthDataTree(new ArrayList<>(List.of(statement)));
        // The answers from here to the groupByList answer serve the main screen's start-up
        // requests. The employee-resource list is empty, so the home grid gets no entries.
        server.answer("GET", "/factory/mobile/index/indexStatistics", json("{indexTaskNum:0}"));
        server.answer("GET", "/factory/mobile/employeeResource/list", new ArrayList<>());
        server.answer("GET", "/factory/mobile/ruleInfo/listAllByProviderId", new ArrayList<>());
        server.answer("GET", "/factory/mobile/provider/selectEffectDays", json("{residueDays:'300',effectEndTime:'2027-10-01 00:00:00'}"));
        server.answer("POST", "/factory/export/v1/search", json("{list:[]}"));
        server.answer("GET", "/factory/mobile/employeeResource/groupByList", new ArrayList<>());
        // Two periods. The report-centre test checks both period names and the second row's sale
        // count of 40.
        server.answer("GET", "/report/app/operationState", JsonParser.parseString("[{dateName:'今日',saleNum:3,saleAmount:300,profit:120},"
                + "{dateName:'本月',saleNum:40,saleAmount:5000,profit:2100}]"));
        // Two stores. The sales screen's default request carries the first one, s1, and the filter
        // result later switches it to s2.
        server.answer("GET", "/crm/customer/stores", JsonParser.parseString("[{id:'s1',storeName:'一店'},{id:'s2',storeName:'二店'}]"));
        // The sales test checks saleNum 12, saleAmount 1000 and refundAmount 120 on screen.
        server.answer("GET", "/report/app/saleStatistic", json("{realSaleAmount:880,saleAmount:1000,refundAmount:120,saleNum:'12',orderNum:'2'}"));
        // The cash-flow test checks the 650 income total and the 200 cash and 450 WeChat parts of
        // summaryDetail.
        server.answer("GET", "/report/app/saleTransStatistic", json("{totalIncomeAmount:650,totalOutAmount:50,paySummary:600,"
                + "summaryDetail:{cashPrice:200,wxPrice:450}}"));
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test's setUp start a fresh one.
        server.stop();
    }

    /** Row {@code position} of a list, scrolled to the top (each row may fill the screen). */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition takes effect only at the next layout, so lay() must run before
        // findViewByPosition. Without it, an off-screen row is not attached and the lookup gives
        // null.
        list.scrollToPosition(position);
        lay(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The texts of every row of a list. */
    private static String rowsShown(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        // Each row is flattened with "|" between its texts and again after the row, so contains()
        // checks can match a text in any row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) all.append(shown(row(list, i))).append("|");
        // Scrolls back to the first row so later row() calls and clicks start from the top of the
        // list.
        row(list, 0);
        return all.toString();
    }

    private static void lay(View view) {
        // Exact specs give the view a fixed 1000×4000 size, so the layout does not depend on any
        // window size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 4000);
    }

    /**
     * Joins every TextView text below the view with "|", in the depth-first order collect() visits
     * them.
     */
    private static String shown(View view) {
        List<String> into = new ArrayList<>();
        collect(view, into);
        return String.join("|", into);
    }

    private static void collect(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        // Recurses into each child in order, so a row's texts come out top-down as the layout
        // nests them.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }

    private static String text(Activity activity, int id) {
        // Casts directly, so the id must name a TextView (or a subclass) in the activity's
        // content.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // The supplier yields null until an intent has been started, and Robolectric's
        // getNextStartedActivity removes the intent it returns. A second call therefore sees only
        // later starts.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the target with the started intent so it receives the same extras. setup() runs
        // it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home screen's report entry (today's figures) opens the report centre for a user with the sales statement. */
    private ReportCenterActivity openReportCentre() throws InterruptedException {
        MpsMainActivity main = Robolectric.buildActivity(MpsMainActivity.class).setup().get();
        // The home fragment is looked up by its TAG and accepted only once it is visible, because
        // it is not there right after setup().
        HomeFragment home = await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.Companion.getTAG());
            return f != null && f.isVisible() ? (HomeFragment) f : null;
        });
        home.requireView().findViewById(R.id.tv_sale_num).performClick();
        Intent open = LoginServer.started(ReportCenterActivity.class.getName());
        // No store has been chosen, so the extra carries the all-stores label.
        assertEquals("全部店铺", open.getStringExtra("storeName"));
        return Robolectric.buildActivity(ReportCenterActivity.class, open).setup().get();
    }

    @Test
    public void reportCentreShowsTheOperationStateAndOpensTheSalesStatistics() throws Exception {
        ReportCenterActivity centre = openReportCentre();
        RecyclerView operation = centre.findViewById(R.id.rv_operation);
        // Waits until both operationState rows have reached the adapter before reading them.
        await(() -> operation.getAdapter().getItemCount() == 2 ? true : null);
        String rows = rowsShown(operation);
        // The joined row texts are the failure message, so a failed check prints what was actually
        // shown.
        assertTrue(rows, rows.contains("今日") && rows.contains("本月") && rows.contains("40"));

        centre.findViewById(R.id.tv_sale_statistics).performClick();
        SaleStatisticsReportActivity sales = next(centre, SaleStatisticsReportActivity.class);
        // First waits for the request to be sent, then for tv_real_sale to be filled, because the
        // reply updates the views only after it arrives.
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /report/app/saleStatistic")) ? true : null);
        await(() -> text(sales, R.id.tv_real_sale).isEmpty() ? null : true);
        // The default query is today to today for the first store, s1, from the stores answer.
        assertTrue(server.requests().contains("GET /report/app/saleStatistic?startTime=" + today + "&endTime=" + today + "&storeId=s1"));
        // The description is start, a space, end, then the store name with no separator, for
        // example 2026-11-01 2026-11-30二店.
        assertEquals("筛选：" + today + " " + today + "一店", text(sales, R.id.tv_filter_desc));
        assertEquals("12", text(sales, R.id.tv_sell_num));
        assertTrue(text(sales, R.id.tv_sale_account).contains("1000") && text(sales, R.id.tv_refund_account).contains("120"));

        // 筛选一个日期范围
        sales.findViewById(R.id.iv_cart).performClick();
        // The filter is opened for a result, so its intent is in the for-result queue and not the
        // plain started-activity queue.
        Intent filter = shadowOf(sales).getNextStartedActivityForResult().intent;
        assertEquals(SaleStaitsFilterActivity.class.getName(), filter.getComponent().getClassName());
        // Delivers a result as if the filter screen had returned. The new request checked next
        // shows the screen reads startTime, endTime and selectShopId from it.
        shadowOf(sales).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("startTime", "2026-11-01")
                .putExtra("endTime", "2026-11-30").putExtra("selectShopId", "s2").putExtra("shopName", "二店"));
        await(() -> server.requests().contains("GET /report/app/saleStatistic?startTime=2026-11-01&endTime=2026-11-30&storeId=s2") ? true : null);
        assertEquals("筛选：2026-11-01 2026-11-30二店", text(sales, R.id.tv_filter_desc));
    }

    @Test
    public void cashFlowStatisticsForTodayAndForADateRange() throws Exception {
        ReportCenterActivity centre = openReportCentre();
        centre.findViewById(R.id.tv_water_statistics).performClick();
        WaterStatisticsActvity water = next(centre, WaterStatisticsActvity.class);
        // Waits for the income text to fill, which happens once the saleTransStatistic reply is
        // shown.
        await(() -> text(water, R.id.tv_income).isEmpty() ? null : true);
        // The cash-flow query carries only the two dates and has no storeId, unlike the sales
        // query.
        assertTrue(server.requests().contains("GET /report/app/saleTransStatistic?startTime=" + today + "&endTime=" + today));
        assertTrue(text(water, R.id.tv_income).contains("650"));
        assertTrue(text(water, R.id.tv_cash).contains("200"));
        assertTrue(text(water, R.id.tv_wx).contains("450"));

        // 筛选一个日期范围
        water.findViewById(R.id.iv_cart).performClick();
        Intent filter = shadowOf(water).getNextStartedActivityForResult().intent;
        assertEquals(WaterStatisticFilterActivity.class.getName(), filter.getComponent().getClassName());
        // The result holds only dates, so the filter text below ends with the end date and has no
        // store name.
        shadowOf(water).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("startTime", "2026-11-01").putExtra("endTime", "2026-11-30"));
        await(() -> server.requests().contains("GET /report/app/saleTransStatistic?startTime=2026-11-01&endTime=2026-11-30") ? true : null);
        assertEquals("筛选：2026-11-01 2026-11-30", text(water, R.id.tv_filter_desc));
    }

    @Test
    public void performanceOpensTheRankingAndAScoreDetail() throws Exception {
        ReportCenterActivity centre = openReportCentre();
        // The performance fragment is part of the report centre and is taken once its view has
        // been created.
        PerformanceFragment performance = await(() -> {
            PerformanceFragment f = (PerformanceFragment) centre.getSupportFragmentManager().findFragmentByTag(PerformanceFragment.Companion.getTAG());
            return f != null && f.getView() != null ? f : null;
        });
        performance.requireView().findViewById(R.id.container_total).performClick();
        PerformanceRankListActivity rank = next(centre, PerformanceRankListActivity.class);
        assertEquals("单项考评榜", text(rank, R.id.tv_title));
        // Takes the list from whichever fragment of the ranking screen is visible with a view.
        RecyclerView ranking = await(() -> {
            for (androidx.fragment.app.Fragment f : rank.getSupportFragmentManager().getFragments())
                if (f.getView() != null && f.isVisible()) return (RecyclerView) f.requireView().findViewById(R.id.recyclerview);
            return null;
        });
        // The adapter may be set later than the view, so both the adapter and its five rows are
        // waited for.
        await(() -> ranking.getAdapter() != null && ranking.getAdapter().getItemCount() == 5 ? true : null);
        assertTrue(rowsShown(ranking).contains("员工1"));

        RecyclerView targets = performance.requireView().findViewById(R.id.recyclerview);
        // The second target row is clicked; its title comes back as the titleName extra checked
        // below.
        row(targets, 1).performClick(); // 导购单比清完成天数
        Intent detail = await(() -> shadowOf(centre).getNextStartedActivity());
        assertEquals(NumberOfDaysActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("导购单比清完成天数", detail.getStringExtra("titleName"));
        // Building the detail screen from that intent checks that it starts with these extras
        // without throwing.
        Robolectric.buildActivity(NumberOfDaysActivity.class, detail).setup();
    }

    @Test
    public void aNewStartClearsTheEndWhichIsRefusedAndShortcutsGiveWholeMonths() throws Exception {
        Intent intent = new Intent().putExtra("startTime", today).putExtra("endTime", today).putExtra("shopName", "一店");
        // The intent is given an explicit component under the app package so Robolectric can start
        // the activity with it.
        intent.setClassName("com.syvolio.factory", SaleStaitsFilterActivity.class.getName());
        SaleStaitsFilterActivity filter = Robolectric.buildActivity(SaleStaitsFilterActivity.class, intent).setup().get();
        // 重新选开始日期：结束日期被清空，确定被拒绝
        filter.findViewById(R.id.start_time).performClick();
        // Confirms the date dialog as it opens, which selects a new start date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Choosing a start again clears the end, which then shows the placeholder text.
        assertEquals("请选择", ((MeMenuView) filter.findViewById(R.id.end_time)).getText().toString());
        filter.findViewById(R.id.btn_confirm).performClick();
        // Confirming with no end date shows a toast, and the activity keeps running.
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!filter.isFinishing());
        // 结束日期的选择从开始日期起
        filter.findViewById(R.id.end_time).performClick();
        // The end-date dialog opens at the start date, so confirming it right away gives today.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(today, ((MeMenuView) filter.findViewById(R.id.end_time)).getText().toString());

        // 快捷时间“上月”：上月 1 日到上月最后一天
        filter.findViewById(R.id.shortcut_time).performClick();
        Dialog shortcuts = ShadowDialog.getLatestDialog();
        RecyclerView list = shortcuts.findViewById(R.id.recyclerview);
        // The sixth shortcut row is the previous month, as the label checked below confirms.
        row(list, 5).performClick();
        Calendar month = Calendar.getInstance();
        // Setting day 1 before moving back a month gives that month's first day. For example, on
        // 2026-03-31 this yields 2026-02-01.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String first = day.format(month.getTime());
        // getActualMaximum gives the last day of that month, so the previous example ends on
        // 2026-02-28.
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(first, ((MeMenuView) filter.findViewById(R.id.start_time)).getText().toString());
        assertEquals(day.format(month.getTime()), ((MeMenuView) filter.findViewById(R.id.end_time)).getText().toString());
        assertEquals("上月", ((MeMenuView) filter.findViewById(R.id.shortcut_time)).getText().toString());

        filter.findViewById(R.id.btn_confirm).performClick();
        // The result set on confirm carries the shortcut's first day as startTime.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(first, result.getStringExtra("startTime"));
        assertTrue(filter.isFinishing());
    }
}
