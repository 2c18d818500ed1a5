/*
 * Walks through booking a service with the signed doctor: the my-doctor summary, choosing a
 * package, choosing an item, and confirming with a date. At each step it checks what reaches the
 * backend. Each next screen is opened from the intent that the previous click started, so the
 * extras of those intents decide what each screen loads. The renewal test switches the backend to
 * the empty data set after the screen has loaded, so only the later renewal lookup sees no
 * packages.
 */
package com.dallavan.hcn.pub.aaa;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.ChooseServiceItemActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.MyDoctorActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.ServiceAppointActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.ServiceAppointConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My doctor: the signed doctor, a service item of a package, booking it on a date. */
@RunWith(RobolectricTestRunner.class)
public class MyDoctorTest extends SignTest {

    @Test
    public void bookServiceItem() throws Exception {
        MyDoctorActivity my = open(MyDoctorActivity.class, new Intent().putExtra("mpiId", "m1"));
        assertEquals("陈医生 长桥一队", ((TextView) my.findViewById(R.id.tv_doctor)).getText().toString());
        assertEquals(2, ((LinearLayout) my.findViewById(R.id.ll_head)).getChildCount());
        assertEquals("基础包,老年人健康包", ((TextView) my.findViewById(R.id.tv_service)).getText().toString());

        click(my.findViewById(R.id.ll_reserve));
        ServiceAppointActivity appoint = open(ServiceAppointActivity.class, next(my));
        ListView packs = (ListView) appoint.findViewById(R.id.list);
        assertEquals(2, packs.getAdapter().getCount());
        // getView builds the row for position 0 outside any layout, and the click on it is
        // expected to start the item chooser.
        click(packs.getAdapter().getView(0, null, packs));
        ChooseServiceItemActivity items = open(ChooseServiceItemActivity.class, next(appoint));

        click(items.findViewById(R.id.next));
        assertEquals("请选择服务项", toast());
        RecyclerView list = (RecyclerView) items.findViewById(R.id.recyclerview);
        // The list is measured with unspecified specs and laid out at 1000 by 2000, so the
        // RecyclerView creates its rows before getChildAt is called.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        click(list.getChildAt(1));
        click(items.findViewById(R.id.next));
        // Choosing row 1 and pressing next first queries the item's status, sending its service id
        // 502 as a quoted string.
        assertTrue(body("pcn.pcnApptFamilyDoctorService", "queryServiceStatus").contains("\"signServiceId\":\"502\""));
        ServiceAppointConfirmActivity confirm = open(ServiceAppointConfirmActivity.class, next(items));
        assertEquals("健康咨询", ((TextView) confirm.findViewById(R.id.serviceTerm)).getText().toString());

        click(confirm.findViewById(R.id.submit));
        assertEquals("请选择服务时间~", toast());
        // Without a date, the save request is never sent.
        assertNull(body("pcn.pcnApptFamilyDoctorService", "save"));
        click(confirm.findViewById(R.id.serviceDate));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The date picker was accepted with its preset date and the queued work was idled through,
        // so the confirm screen holds a date when submit is pressed.
        click(confirm.findViewById(R.id.submit));
        String sent = body("pcn.pcnApptFamilyDoctorService", "save");
        // In save, signServiceId is sent as a number, unlike the quoted string in the status
        // query, together with the team id and the member id.
        assertTrue(sent, sent.contains("\"signServiceId\":502") && sent.contains("\"teamId\":\"t1\"") && sent.contains("\"mpiId\":\"m1\""));
    }

    /** Renewing with a team that offers no package for the member asks for another team instead of opening the renewal. */
    @Test
    public void renewWithoutPackages() throws Exception {
        MyDoctorActivity my = open(MyDoctorActivity.class, new Intent().putExtra("mpiId", "m1"));
        // Restarting the backend leaves the screen that is already loaded as it is, while later
        // requests get empty answers.
        backend.stop();
        backend = testing.Backend.start("sign/empty");
        click(((LinearLayout) my.findViewById(R.id.ll_head)).getChildAt(1));
        click(my.findViewById(R.id.tv_continue));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)); // 还签他
        // No new screen starts; a dialog asks for another team instead.
        assertNull(next(my));
        assertEquals("当前家医团队暂不提供公卫服务，请选择其他家医团队签约。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
