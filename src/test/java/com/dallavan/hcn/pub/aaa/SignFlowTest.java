package com.dallavan.hcn.pub.aaa;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.OnePPPChooseHospitalActivity;
import com.dallavan.hcn.pub.aaa.activity.OnePPPHospitalListActivity;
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

        click(unsigned.getAdapter().getView(0, null, unsigned));
        Intent form = next(act);
        assertEquals(SignDetailActivity.class.getName(), form.getComponent().getClassName());
        SignApplyVo vo = (SignApplyVo) form.getSerializableExtra("signApplyVo");
        assertEquals("m3", vo.getSignApply().getMpiId());
        assertEquals("王五", vo.getFamilymenberVo().getPersonName());
    }

    /** Nothing is sent before a doctor is chosen; then the chosen team and package go to the server and the unpaid fee opens payment. */
    @Test
    public void formSendsChosenDoctorAndPackage() throws Exception {
        ChooseResidentActivity residents = open(ChooseResidentActivity.class, new Intent());
        GridView unsigned = (GridView) residents.findViewById(R.id.gv_unsign);
        click(unsigned.getAdapter().getView(0, null, unsigned));
        SignDetailActivity form = open(SignDetailActivity.class, next(residents));

        click(form.findViewById(R.id.bt_commit));
        assertEquals("请选择家庭医生", toast());
        assertNull(body("fds.residentSignService", "saveSignApply"));

        TeamModel team = new TeamModel();
        team.setTeamId("t1");
        DoctorDetailActivity doctor = open(DoctorDetailActivity.class,
                new Intent().putExtra("team", team).putExtra("Key1", "d1"));
        click(doctor.findViewById(R.id.refreshTextView)); // 选择
        assertEquals("陈医生 长桥一队", ((TextView) form.findViewById(R.id.tv_doctor)).getText().toString());

        ChooseServiceActivity services = open(ChooseServiceActivity.class,
                new Intent().putExtra("teamid", "t1").putExtra("whereyoufrom", ChooseServiceActivity.UNSIGN));
        ListView list = (ListView) services.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        click(list.getAdapter().getView(1, null, list));
        click(services.findViewById(R.id.refreshTextView)); // 确定(1)
        assertEquals("老年人健康包", ((TextView) form.findViewById(R.id.tv_service)).getText().toString());

        ((CheckBox) form.findViewById(R.id.cb_agreement)).setChecked(true);
        click(form.findViewById(R.id.bt_commit));
        String sent = body("fds.residentSignService", "saveSignApply");
        assertTrue(sent, sent.contains("\"teamId\":\"t1\"") && sent.contains("\"spPackIds\":[12]") && sent.contains("\"mpiId\":\"m3\""));
        Intent pay = next(form);
        assertEquals(SignPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(120.0, ((SignResultBean) pay.getSerializableExtra("vo")).totalFee, 0.001);
    }

    /** The payment stand-in answers unpaid: the order is made with the chosen channel and the fail screen opens. */
    @Test
    public void paymentAnswersUnpaid() throws Exception {
        SignResultBean bean = com.alibaba.fastjson.JSON.parseObject(
                com.alibaba.fastjson.JSON.parseObject(read("fds.residentSignService.saveSignApply.json")).getString("body"), SignResultBean.class);
        SignPayActivity pay = open(SignPayActivity.class, new Intent().putExtra("vo", bean));
        click(pay.findViewById(R.id.rl_alipay));
        click(pay.findViewById(R.id.btn_pay));
        String sent = body("hcn.payTradeV2", "createPaymentOrder");
        assertTrue(sent, sent.contains("\"payType\":\"02\"") && sent.contains("\"applyId\":201"));
        assertEquals(PMPayFailActivity.class.getName(), next(pay).getComponent().getClassName());
    }

    /** 1+1+1: a district and a city hospital are chosen from the hospital's lists and sent with the application. */
    @Test
    public void onePlusHospitalsAreSent() throws Exception {
        Intent intent = new Intent().putExtra("Key1", 201L).putExtra("Key2", "吴中区郭巷街道社区卫生服务中心")
                .putExtra("Key3", "org2").putExtra("Key4", "吴医生");
        OnePPPChooseHospitalActivity act = open(OnePPPChooseHospitalActivity.class, intent);
        click(act.findViewById(R.id.bt_commit));
        assertNull(body("fds.residentSignService", "updateSignApplyOrgId"));

        click(act.findViewById(R.id.district_hos));
        OrganizationBean district = new OrganizationBean();
        district.orgId = "h2";
        district.fullName = "吴中人民医院";
        OrganizationBean city = new OrganizationBean();
        city.orgId = "h3";
        city.fullName = "苏州市立医院";
        org.robolectric.Shadows.shadowOf(act).receiveResult(next(act), android.app.Activity.RESULT_OK, new Intent().putExtra("Key1", district));
        click(act.findViewById(R.id.city_hos));
        org.robolectric.Shadows.shadowOf(act).receiveResult(next(act), android.app.Activity.RESULT_OK, new Intent().putExtra("Key1", city));
        idle();
        click(act.findViewById(R.id.bt_commit));
        assertEquals("[201,\"h3\",\"h2\"]", body("fds.residentSignService", "updateSignApplyOrgId"));
        assertEquals(SignResultActivity.class.getName(), next(act).getComponent().getClassName());
    }
}
