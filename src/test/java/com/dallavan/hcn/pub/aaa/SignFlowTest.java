/*
 * End-to-end tests of signing a resident with a family doctor, built on SignTest's open, click,
 * next, toast, body and idle helpers and its backend. The screens are chained: a click on one
 * screen starts an intent, next reads that intent, and open starts the following activity with it,
 * so the extras of each intent tie the flow together. Some screens report back to an earlier
 * screen instead of starting a new one. For that reason the form opened by signForm is read again
 * after the doctor and package screens have acted. The backend's answers decide the list sizes,
 * and the street test restarts the backend on the empty data set midway.
 */
package com.dallavan.hcn.pub.aaa;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseSignCommonDocActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseSignDocActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseSignHosActivity;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.OnePPPChooseHospitalActivity;
import com.dallavan.hcn.pub.aaa.activity.OnePPPHospitalListActivity;
import com.dallavan.hcn.pub.aaa.activity.ServiceDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignPayActivity;
import com.dallavan.hcn.pub.aaa.activity.SignResultActivity;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.model.OrganizationBean;
import com.dallavan.hcn.pub.model.SignResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing with a family doctor: resident, doctor, service packages, agreement, submit, pay. */
@RunWith(RobolectricTestRunner.class)
public class SignFlowTest extends SignTest {

    /** The family splits by sign state; an unsigned member opens the sign form with its own mpiId. */
    @Test
    public void unsignedResidentOpensSignForm() throws Exception {
        ChooseResidentActivity act = open(ChooseResidentActivity.class, new Intent());
        GridView unsigned = (GridView) act.findViewById(R.id.gv_unsign);
        GridView signed = (GridView) act.findViewById(R.id.gv_signed);
        assertEquals(4, unsigned.getAdapter().getCount()); // 王五、赵六、钱七 and "添加"
        assertEquals(2, signed.getAdapter().getCount());

        // getView builds the view for position 0 from the adapter, and the click on it is expected
        // to start the sign form for that member.
        click(unsigned.getAdapter().getView(0, null, unsigned));
        Intent form = next(act);
        assertEquals(SignDetailActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the whole apply object, serialized under signApplyVo, so the member id
        // and the member name travel together.
        SignApplyVo vo = (SignApplyVo) form.getSerializableExtra("signApplyVo");
        assertEquals("m3", vo.getSignApply().getMpiId());
        assertEquals("王五", vo.getFamilymenberVo().getPersonName());
    }

    /** Nothing is sent before a doctor is chosen; then the chosen team and package go to the server and the unpaid fee opens payment. */
    @Test
    public void formSendsChosenDoctorAndPackage() throws Exception {
        SignDetailActivity form = signForm();

        // Committing before a doctor is chosen only shows a toast; the save request is checked to
        // be absent.
        click(form.findViewById(R.id.bt_commit));
        assertEquals("请选择家庭医生", toast());
        assertNull(body("fds.residentSignService", "saveSignApply"));

        TeamModel team = new TeamModel();
        team.setTeamId("t1");
        // The doctor screen is opened directly with a team and a doctor id rather than being
        // reached from the form.
        DoctorDetailActivity doctor = open(DoctorDetailActivity.class,
                new Intent().putExtra("team", team).putExtra("Key1", "d1"));
        // Choosing on the doctor screen updates the form that was opened earlier, which is read
        // again here without being reopened.
        click(doctor.findViewById(R.id.refreshTextView)); // 选择
        assertEquals("陈医生 长桥一队", ((TextView) form.findViewById(R.id.tv_doctor)).getText().toString());
        click(form.findViewById(R.id.rl_aggrement));
        AgreementDetailActivity agreement = open(AgreementDetailActivity.class, next(form));
        // The agreement request is made for the chosen team, t1.
        assertTrue(body("pcn.signProtocalService", "getSignProtocal").contains("\"teamId\":\"t1\""));
        // The agreement HTML is loaded through loadDataWithBaseURL and read back through the
        // WebView shadow.
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data.contains("家庭医生签约服务协议"));

        ChooseServiceActivity services = open(ChooseServiceActivity.class,
                new Intent().putExtra("teamid", "t1").putExtra("whereyoufrom", ChooseServiceActivity.UNSIGN));
        ListView list = (ListView) services.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The row view is built twice. The first build is clicked to select package 1, and a fresh
        // build is needed to reach its detail button. The later confirm still carries the
        // selection, so the selection is kept outside the discarded view.
        click(list.getAdapter().getView(1, null, list));
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_detail));
        ServiceDetailActivity detail = open(ServiceDetailActivity.class, next(services));
        // The detail screen loads package id 12, the same id that is later sent in spPackIds.
        assertEquals("[12]", body("pcn.pcnSpPackService", "spPackDetail"));
        assertEquals(6, ((LinearLayout) detail.findViewById(R.id.ll_program)).getChildCount()); // two items, three lines each
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_discount)).getChildCount());
        click(services.findViewById(R.id.refreshTextView)); // 确定(1)
        // Confirming the package list writes the chosen package name onto the form, which is still
        // open from earlier.
        assertEquals("老年人健康包", ((TextView) form.findViewById(R.id.tv_service)).getText().toString());

        ((CheckBox) form.findViewById(R.id.cb_agreement)).setChecked(true);
        click(form.findViewById(R.id.bt_commit));
        String sent = body("fds.residentSignService", "saveSignApply");
        // The save body must carry the team, the package array and the member id that came from
        // the form's intent.
        assertTrue(sent, sent.contains("\"teamId\":\"t1\"") && sent.contains("\"spPackIds\":[12]") && sent.contains("\"mpiId\":\"m3\""));
        Intent pay = next(form);
        assertEquals(SignPayActivity.class.getName(), pay.getComponent().getClassName());
        // The unpaid fee from the save answer reaches the pay screen inside the result bean; 120
        // is compared with a small tolerance because it is a double.
        assertEquals(120.0, ((SignResultBean) pay.getSerializableExtra("vo")).totalFee, 0.001);
    }

    /** No order before a channel is chosen; the payment stand-in answers unpaid: the order is made with the chosen channel and the fail screen opens. */
    @Test
    public void paymentAnswersUnpaid() throws Exception {
        // The bean is parsed from the body field of the recorded saveSignApply answer, so the pay
        // screen gets the same data that the form would pass to it.
        SignResultBean bean = com.alibaba.fastjson.JSON.parseObject(
                com.alibaba.fastjson.JSON.parseObject(read("fds.residentSignService.saveSignApply.json")).getString("body"), SignResultBean.class);
        SignPayActivity pay = open(SignPayActivity.class, new Intent().putExtra("vo", bean));
        // The countdown text starts at the full thirty minutes.
        assertEquals("请在30分0秒内完成支付，超时订单自动取消", ((TextView) pay.findViewById(R.id.tvTimes)).getText().toString());
        click(pay.findViewById(R.id.btn_pay));
        assertEquals("请先选择支付方式", toast());
        // Pressing pay with no channel chosen only shows a toast; no order request is sent.
        assertNull(body("hcn.payTradeV2", "createPaymentOrder"));
        click(pay.findViewById(R.id.rl_alipay));
        click(pay.findViewById(R.id.btn_pay));
        String sent = body("hcn.payTradeV2", "createPaymentOrder");
        // payType is the value that the selected channel sets, while applyId and orgId come from
        // the bean.
        assertTrue(sent, sent.contains("\"payType\":\"02\"") && sent.contains("\"applyId\":201") && sent.contains("\"orgId\":\"org1\""));
        testing.Waits.settle(() -> shadowOf(pay).peekNextStartedActivity() != null); // the pay client answers from its own thread
        assertEquals(PMPayFailActivity.class.getName(), next(pay).getComponent().getClassName());
    }

    /** 1+1+1: a district and a city hospital are chosen from the community's lists of each level and sent with the application. */
    @Test
    public void onePlusHospitalsAreSent() throws Exception {
        // Key1 is the apply id as a long, Key2 and Key3 are the community's name and org id, and
        // Key4 is the doctor name shown later on the result screen.
        Intent intent = new Intent().putExtra("Key1", 201L).putExtra("Key2", "吴中区郭巷街道社区卫生服务中心")
                .putExtra("Key3", "org2").putExtra("Key4", "吴医生");
        OnePPPChooseHospitalActivity act = open(OnePPPChooseHospitalActivity.class, intent);
        click(act.findViewById(R.id.bt_commit));
        // Committing with no hospitals chosen sends no update.
        assertNull(body("fds.residentSignService", "updateSignApplyOrgId"));

        click(act.findViewById(R.id.district_hos));
        chooseHospital(act, 1, "h4"); // of h2 and h4
        click(act.findViewById(R.id.city_hos));
        chooseHospital(act, 0, "h3"); // of h3 and h5
        // Both hospital lists are looked up by the community org from Key3.
        assertEquals("[\"org2\"]", body("fds.myResidentDoctorService", "queryNextStepSignOrg"));
        click(act.findViewById(R.id.bt_commit));
        // The update sends the apply id, then the city hospital id, then the district hospital id,
        // in that order, even though the district hospital was chosen first.
        assertEquals("[201,\"h3\",\"h4\"]", body("fds.residentSignService", "updateSignApplyOrgId"));
        SignResultActivity result = open(SignResultActivity.class, next(act));
        // The result text takes the doctor name from Key4.
        assertEquals("已向吴医生医生提交签约申请", ((TextView) result.findViewById(R.id.tv_doctor)).getText().toString());
    }

    /** 1+1+1: 跳过 sends no hospitals and opens the result screen. */
    @Test
    public void onePlusSkipShowsResult() throws Exception {
        OnePPPChooseHospitalActivity act = open(OnePPPChooseHospitalActivity.class, new Intent().putExtra("Key1", 201L).putExtra("Key4", "吴医生"));
        // The title bar's right text is the skip action, and it starts the result screen directly.
        click(act.findViewById(R.id.title_bar_right_txt));
        assertEquals(SignResultActivity.class.getName(), next(act).getComponent().getClassName());
    }

    /** Opens the hospital list that act started, picks row position of its two and hands the result back. */
    private static void chooseHospital(OnePPPChooseHospitalActivity act, int position, String orgId) throws Exception {
        // Must be called right after the click that started the list, because next takes the next
        // started intent in order.
        Intent started = next(act);
        OnePPPHospitalListActivity list = open(OnePPPHospitalListActivity.class, started);
        RecyclerView rows = list.getRecyclerView().getRefreshableView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // Laying out the RecyclerView creates its rows, so getChildAt can reach the chosen row.
        rows.layout(0, 0, 1080, 4000);
        assertEquals(2, rows.getAdapter().getItemCount());
        click(rows.getChildAt(position));
        // The list sets its result with the chosen OrganizationBean under Key1 instead of starting
        // a screen.
        assertEquals(orgId, ((OrganizationBean) shadowOf(list).getResultIntent().getSerializableExtra("Key1")).orgId);
        // Robolectric does not deliver activity results by itself, so the list's result code and
        // intent are handed to act explicitly. idle then lets act apply them.
        shadowOf(act).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    /** The resident's district gives its streets; the district's hospitals and the first one's committees are listed; a hospital goes to the form and lists its teams, a committee its own. */
    @Test
    public void areaHospitalAndTeam() throws Exception {
        SignDetailActivity form = signForm();
        click(form.findViewById(R.id.rl_doctor));
        ChooseSignHosActivity hospitals = open(ChooseSignHosActivity.class, next(form));
        // The hospital screen first queries the organisations by the resident's area id.
        assertEquals("[{\"areaId\":\"320506\"}]", body("pcn.searchOrgDeptTeamService", "queryOrgsByAreaId"));
        ListView orgs = (ListView) hospitals.findViewById(R.id.listview);
        assertEquals(2, orgs.getAdapter().getCount());
        // The committees are loaded for the first organisation in the list, org1.
        assertEquals("[\"org1\"]", body("pcn.teamService", "getCommByOrgId"));
        assertEquals(2, ((ListView) hospitals.findViewById(R.id.listviewtwo)).getAdapter().getCount());

        click(hospitals.findViewById(R.id.actionbar_title));
        // The title opens a popup of streets, which is found through the application shadow's
        // latest popup window.
        ListView streets = (ListView) shadowOf(hospitals.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals(2, streets.getAdapter().getCount());
        click(streets.getAdapter().getView(1, null, streets));
        // Picking street 1 queries the organisations again by that street's area id, which is
        // checked in the backend log.
        assertTrue(backend.log().contains("[{\"areaId\":\"32050602\"}]"));

        // Choosing an organisation writes its name onto the form and also starts its team list.
        clickItem(orgs, 1);
        assertEquals("吴中区郭巷街道社区卫生服务中心", ((TextView) form.findViewById(R.id.tv_organization)).getText().toString());
        ChooseSignDocActivity teams = open(ChooseSignDocActivity.class, next(hospitals));
        assertEquals("[\"org2\"]", body("pcn.teamService", "getOrgVOByOrgId"));
        ListView teamList = (ListView) teams.findViewById(R.id.listview);
        assertEquals(2, teamList.getAdapter().getCount());
        clickItem(teamList, 1);
        // Row 1 of the teams opens the detail of doctor d3.
        assertEquals("d3", next(teams).getStringExtra("Key1"));

        // The committee list on the same screen opens its own team chooser, looked up by committee
        // id.
        clickItem((ListView) hospitals.findViewById(R.id.listviewtwo), 1);
        ChooseSignCommonDocActivity committee = open(ChooseSignCommonDocActivity.class, next(hospitals));
        assertEquals("[\"com2\"]", body("pcn.teamService", "getOrgVOByCommId"));
        assertEquals(2, ((ListView) committee.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** A street with no hospitals also empties the committee list of the area chosen before. */
    @Test
    public void streetWithoutHospitalsClearsCommittees() throws Exception {
        SignDetailActivity form = signForm();
        click(form.findViewById(R.id.rl_doctor));
        ChooseSignHosActivity hospitals = open(ChooseSignHosActivity.class, next(form));
        ListView committees = (ListView) hospitals.findViewById(R.id.listviewtwo);
        assertEquals(2, committees.getAdapter().getCount());

        backend.stop();
        // Only requests made after the restart get empty answers, so the committee list loaded
        // before it still holds two rows until the street is picked.
        backend = testing.Backend.start("sign/empty");
        click(hospitals.findViewById(R.id.actionbar_title));
        ListView streets = (ListView) shadowOf(hospitals.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        click(streets.getAdapter().getView(1, null, streets));
        assertEquals("暂无数据", toast());
        // The empty street answer also empties the committee list that was loaded for the earlier
        // area.
        assertEquals(0, committees.getAdapter().getCount());
    }

    /** The sign form of the first unsigned member (王五, m3). */
    private SignDetailActivity signForm() throws Exception {
        // Each call starts a fresh resident chooser and picks its first unsigned member, so every
        // caller gets a form in the same state.
        ChooseResidentActivity residents = open(ChooseResidentActivity.class, new Intent());
        GridView unsigned = (GridView) residents.findViewById(R.id.gv_unsign);
        click(unsigned.getAdapter().getView(0, null, unsigned));
        return open(SignDetailActivity.class, next(residents));
    }
}
