/*
 * Lets the user create a medication reminder, or view and then edit an existing one, and saves it
 * to the server. findView reads the incoming reminder from the intent, keeps an untouched clone in
 * addMedicineRemindVoIntentLast, and fills the form. Each row's click in onClick opens a dialog
 * whose confirm callback updates both the visible label and the matching field of
 * addMedicineRemindVo, so that model is what sure() checks. sure() validates the fields in order,
 * derives endDate, and rejects expired or unchanged reminders before SubmitDataTask sends the
 * request built by addPara. onActivityResult fills in the patient (request 1) or library drug
 * (request 2) picked on child screens.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.medicineservice.AddMedicineRemindVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.ChooseEatMedicineTimesDialog;
import com.dallavan.hcn.pub.view.SetEatMecineTimesDialog;
import com.dallavan.hcn.pub.view.WheelMedicineReminderDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加或修改用药提醒
 */

public class AddMedicationReminderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Date currently shown by the start-date picker; m_month is zero-based like Calendar.MONTH, so
     * January is 0.
     */
    public int m_year;
    public int m_month;
    public int m_day;
    /**
     * Parses beginDate in showBirthdayPicker; onDateSet writes the chosen date back in this same
     * yyyy-MM-dd shape.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LayoutInflater layoutInflater;
    RoundImageView ivAvatar;
    TextView tvName;
    EditText etMedicineName;
    ImageView ivRepeat;
    TextView tvRepeat;
    RelativeLayout rlRepeat;
    ImageView ivTimes;
    TextView tvTimes;
    RelativeLayout rlTimes;
    LinearLayout llRemindTime;
    ImageView ivStartDate;
    TextView tvStartDate;
    RelativeLayout rlStartDate;
    ImageView ivRemindDays;
    TextView tvRemindDays;
    RelativeLayout rlRemindDays;
    CheckBox cbIfRemind;
    Button btnDrugStorage;
    TextView tvMedicineExplain;
    View vLine;
    TextView tvSure;
    private ChooseEatMedicineTimesDialog chooseEatMedicineTimesDialog;
    /**
     * Seven repeat-cycle labels; the label at position i means an interval of i + 1 days, which
     * rlRemindDays relies on when listing allowed day counts.
     */
    private List<String> eatMedicineCycle;
    private WheelMedicineReminderDialog wheelDialogMedicineCycle;
    private SetEatMecineTimesDialog setEatMecineTimesDialog;
    private List<String> customEatMedicineTimes;
    private UserInfoVo userInfoVo;

    /**
     * Written only from the patient chooser result in onActivityResult; the value sent to the
     * server is the one in addMedicineRemindVo.mpiId.
     */
    private String mpiId;
    private SubmitDataTask submitDataTask;
    /**
     * Clone of the reminder passed in, taken before any edit; null means a new reminder. sure()
     * compares against it to detect "no changes", addPara takes remindId and useId from it, and
     * findView uses it to pick which avatar and fields to show.
     */
    private AddMedicineRemindVo addMedicineRemindVoIntentLast;
    /**
     * Last start date picked, as yyyy-MM-dd; reused as the picker's initial date so reopening it
     * starts where the user left off.
     */
    private String beginDate;
    private WheelMain wheelMain;
    /**
     * Library drug for the current reminder, either returned by the drug search or rebuilt from
     * drugCode in findView; tvMedicineExplain opens its details.
     */
    private DrugVo drugStorageVo;
    /**
     * Name of the library drug; the text watcher shows the drug-explanation link only while the
     * typed name still equals it.
     */
    private String lastMedicineName;
    private String nowMedicineName;
    /**
     * Working copy edited by every dialog callback and read field by field in sure() and
     * addPara().
     */
    private AddMedicineRemindVo addMedicineRemindVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medication_reminder);
        // All view binding and form population happen in findView, which must run after
        // setContentView so findViewById resolves.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        // An edit screen may pass the reminder either directly or as a list item; when the item
        // extra is present it replaces the direct one.
        addMedicineRemindVo = (AddMedicineRemindVo) getIntent().getSerializableExtra("AddMedicineRemindVo");
        MedicineRemindListVo medicineRemindListVo = (MedicineRemindListVo) getIntent().getSerializableExtra("item");//编辑时也可能传入item
        if (medicineRemindListVo != null) {
            addMedicineRemindVo = new AddMedicineRemindVo();
            addMedicineRemindVo.cloneMedicineRemindListVo(medicineRemindListVo);
        }
        actionBar.setTitle("用药提醒");
        tvSure = (TextView) findViewById(R.id.tvSure);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        layoutInflater = LayoutInflater.from(baseContext);
        ivAvatar = (RoundImageView) findViewById(R.id.ivAvatar);
        vLine = findViewById(R.id.vLine);
        tvName = (TextView) findViewById(R.id.tvName);
        etMedicineName = (EditText) findViewById(R.id.etMedicineName);
        tvMedicineExplain = (TextView) findViewById(R.id.tvMedicineExplain);
        ivRepeat = (ImageView) findViewById(R.id.ivRepeat);
        tvRepeat = (TextView) findViewById(R.id.tvRepeat);
        rlRepeat = (RelativeLayout) findViewById(R.id.rlRepeat);
        ivTimes = (ImageView) findViewById(R.id.ivTimes);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        rlTimes = (RelativeLayout) findViewById(R.id.rlTimes);
        llRemindTime = (LinearLayout) findViewById(R.id.llRemindTime);
        ivStartDate = (ImageView) findViewById(R.id.ivStartDate);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        rlStartDate = (RelativeLayout) findViewById(R.id.rlStartDate);
        ivRemindDays = (ImageView) findViewById(R.id.ivRemindDays);
        tvRemindDays = (TextView) findViewById(R.id.tvRemindDays);
        rlRemindDays = (RelativeLayout) findViewById(R.id.rlRemindDays);
        cbIfRemind = (CheckBox) findViewById(R.id.cbIfRemind);
        cbIfRemind.setChecked(true);//默认是开启
        btnDrugStorage = (Button) findViewById(R.id.btnDrugStorage);
        ivAvatar.setOnClickListener(this);
        rlRepeat.setOnClickListener(this);
        rlTimes.setOnClickListener(this);
        rlStartDate.setOnClickListener(this);
        rlRemindDays.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        btnDrugStorage.setOnClickListener(this);
        tvMedicineExplain.setOnClickListener(this);
        //从上个界面所传递过来的对象
        if (addMedicineRemindVo != null) {
            // A reminder with remindId 0 has not been saved yet, so the form opens editable with
            // the confirm button shown and the drug name locked.
            if (addMedicineRemindVo.remindId == 0) {//可直接提交
                cbIfRemind.setClickable(true);
                etMedicineName.setEnabled(false);
                btnDrugStorage.setVisibility(View.GONE);
                tvSure.setVisibility(View.VISIBLE);
            } else {//已有提醒，点击修改后才可编辑
                btnDrugStorage.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                ivAvatar.setClickable(false);
                tvName.setClickable(false);
                btnDrugStorage.setClickable(false);
                etMedicineName.setClickable(false);
                rlRepeat.setClickable(false);
                rlTimes.setClickable(false);
                rlStartDate.setClickable(false);
                rlRemindDays.setClickable(false);
                cbIfRemind.setClickable(false);
                etMedicineName.setEnabled(false);
                // Tapping the edit text re-enables the rows and shows the confirm button; it then
                // swaps the action to an empty label with a no-op handler, so the text disappears
                // and a second tap does nothing.
                actionBar.setRefreshTextView("修改", new BsoftActionBar.Action() {
                    @Override
                    public void performAction(View view) {//点击修改
                        actionBar.setRefreshTextView("", new BsoftActionBar.Action() {//点击后立马隐藏文字修改

                            @Override
                            public int getDrawable() {
                                return 0;
                            }

                            @Override
                            public void performAction(View view) {

                            }
                        });
                        tvSure.setVisibility(View.VISIBLE);
                        ivAvatar.setClickable(true);
                        tvName.setClickable(true);
                        btnDrugStorage.setClickable(true);
                        etMedicineName.setClickable(true);
                        // The name stays editable only when the reminder has no drugCode; a name
                        // that came from the drug library cannot be changed by typing.
                        if (TextUtils.isEmpty(addMedicineRemindVo.drugCode)) {
                            etMedicineName.setEnabled(true);
                        } else {
                            etMedicineName.setEnabled(false);
                        }

                        rlRepeat.setClickable(true);
                        rlTimes.setClickable(true);
                        rlStartDate.setClickable(true);
                        rlRemindDays.setClickable(true);
                        cbIfRemind.setClickable(true);
                        addClickEffect(ivAvatar);
                        addClickEffect(rlRepeat);
                        addClickEffect(rlTimes);
                    }

                    @Override
                    public int getDrawable() {
                        return 0;
                    }
                });
            }
            // The snapshot is taken before any dialog writes to addMedicineRemindVo, so sure() can
            // tell whether anything was changed.
            addMedicineRemindVoIntentLast = addMedicineRemindVo.clone();
        } else {
            // New reminder with no snapshot; addPara therefore sends remindId and useId as 0.
            addMedicineRemindVo = new AddMedicineRemindVo();
        }
        // Cycle labels are added in interval order, so indexOf(label) + 1 gives the interval in
        // days, for example "每3天" at position 2 gives 3.
        eatMedicineCycle = new ArrayList<String>();
        customEatMedicineTimes = new ArrayList<String>();
        eatMedicineCycle.add("每1天");
        eatMedicineCycle.add("每2天");
        eatMedicineCycle.add("每3天");
        eatMedicineCycle.add("每4天");
        eatMedicineCycle.add("每5天");
        eatMedicineCycle.add("每6天");
        eatMedicineCycle.add("每7天");
        // A reminder tied to a library drug gets a DrugVo rebuilt from its code and name so the
        // explanation link works; the library button is hidden because the drug is already fixed.
        if (null != addMedicineRemindVo && !TextUtils.isEmpty(addMedicineRemindVo.drugCode)) {
            lastMedicineName = addMedicineRemindVo.drugName;
            drugStorageVo = new DrugVo();
            drugStorageVo.medicationName = addMedicineRemindVo.drugName;
            drugStorageVo.medicationId = addMedicineRemindVo.drugCode;
            btnDrugStorage.setVisibility(View.GONE);
            etMedicineName.setEnabled(false);
            tvMedicineExplain.setVisibility(View.VISIBLE);
        } else {
            tvMedicineExplain.setVisibility(View.GONE);
        }
        // Does nothing until a library drug has been chosen. After picking a drug named X, any
        // edit that makes the text differ from X hides the link, and restoring X shows it again.
        etMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(lastMedicineName)) {
                    String medicineName = s.toString();
                    if (TextUtils.equals(medicineName, lastMedicineName)) {
                        tvMedicineExplain.setVisibility(View.VISIBLE);
                    } else {
                        tvMedicineExplain.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //基本信息赋值
        if (addMedicineRemindVoIntentLast == null) {
            // No incoming reminder: the reminder defaults to the logged-in user as patient, with
            // reminders switched on.
            addMedicineRemindVo.mpiId = AppApplication.userInfoVo.mpiId;
            addMedicineRemindVo.personName = AppApplication.userInfoVo.personName;
            tvName.setText(addMedicineRemindVo.personName);
            cbIfRemind.setChecked(true);
            BitmapUtil.showNetWorkImage(baseContext, ivAvatar, "https://app.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
        } else {
            // Existing reminder: each stored field is turned back into its display label, and
            // empty fields keep the layout's default text.
            BitmapUtil.showNetWorkImage(baseContext, ivAvatar, "https://app.example/hcn-web/upload/" + addMedicineRemindVoIntentLast.avatar, R.drawable.avatar_none);
            tvName.setText(addMedicineRemindVo.personName);
            etMedicineName.setText(addMedicineRemindVo.drugName);
            if (!TextUtils.isEmpty(addMedicineRemindVo.repeatInterval)) {
                tvRepeat.setText(ModelCache.getInstance().getRepeatDaysStr(addMedicineRemindVo.repeatInterval));
            }
            if (!TextUtils.isEmpty(addMedicineRemindVo.frequencyType)) {
                tvTimes.setText(ModelCache.getInstance().getEveryDayTimesStr(addMedicineRemindVo.frequencyType));
            }
            if (!TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
                // A startDate holding a date and a time separated by one space shows only the date
                // part; any other shape is shown unchanged.
                if (null != addMedicineRemindVo.startDate.split(" ") && addMedicineRemindVo.startDate.split(" ").length == 2) {

                    tvStartDate.setText(addMedicineRemindVo.startDate.split(" ")[0]);
                } else {
                    tvStartDate.setText(addMedicineRemindVo.startDate);
                }
            }
            if (!TextUtils.isEmpty(addMedicineRemindVo.days)) {

                // Stored as a bare number and shown with the 天 suffix; the remind-days dialog
                // strips the suffix again before storing.
                tvRemindDays.setText(addMedicineRemindVo.days + "天");
            }
            // Only the exact value "0" means off; null or any other value leaves the checkbox on.
            if (TextUtils.equals("0", addMedicineRemindVo.remind)) {//关闭
                cbIfRemind.setChecked(false);
            } else {
                cbIfRemind.setChecked(true);//默认其他为打开
            }
            // Rebuilds the remind-time rows only when a count is stored. Each branch here returns
            // and ends findView, so the useId check at the end runs only for frequency types 03 to
            // 05 or when remindCount is empty.
            if (!TextUtils.isEmpty(addMedicineRemindVo.remindCount)) {
                if (TextUtils.isEmpty(addMedicineRemindVo.frequencyType)) {
                    return;
                }
                // frequencyType "01" to "06" maps to index 0 to 5, the same indices the times
                // dialog in onClick uses; for example "04" gives 3 and builds three rows. A
                // non-numeric value makes parseInt throw.
                int index = Integer.parseInt(addMedicineRemindVo.frequencyType) - 1;
                if ((index == 0)) {//早上一次
                    llRemindTime.setTag(null);//tag里面是否含有自定义次数的tag
                    llRemindTime.removeAllViews();
                    // Morning-once always shows a single 08:00 row, regardless of the stored
                    // remindTime.
                    View viewMedicineRedmineTimeInit = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                    TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeInit.findViewById(R.id.tvMedicineRemind);
                    tvMedicineRemind.setText("08:00");
                    llRemindTime.addView(viewMedicineRedmineTimeInit);
                    return;
                } else if ((index == 1)) {//晚上一次
                    llRemindTime.setTag(null);//tag里面是否含有自定义次数的tag
                    llRemindTime.removeAllViews();
                    View viewMedicineRedmineTimeInit = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                    TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeInit.findViewById(R.id.tvMedicineRemind);
                    tvMedicineRemind.setText("20:00");
                    llRemindTime.addView(viewMedicineRedmineTimeInit);
                    return;
                } else if ((index == 5)) {//自定义
                    List<String> selectItem = new ArrayList<String>();
                    if (addMedicineRemindVo.remindTime != null) {
                        String[] time = addMedicineRemindVo.remindTime.split(",");
                        llRemindTime.removeAllViews();
                        for (int i = 0; i < time.length; i++) {
                            View viewMedicineRedmineTimeS = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                            TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeS.findViewById(R.id.tvMedicineRemind);
                            tvMedicineRemind.setText(time[i]);
                            llRemindTime.addView(viewMedicineRedmineTimeS);
                        }
                    }
                    tvTimes.setTag("自定义次数");
                    return;
                } else {
                    // Index 2 to 4 gives that many rows taken in order from 08:00, 12:00, 14:00,
                    // 20:00; the label is overwritten on each pass, so index 3 ends with 一天三次.
                    llRemindTime.removeAllViews();
                    llRemindTime.setTag(null);//tag里面是否含有自定义次数的tag
                    for (int i = 1; i <= index; i++) {
                        View viewMedicineRedmineTimeInit = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                        TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeInit.findViewById(R.id.tvMedicineRemind);
                        if (i == 1) {
                            tvMedicineRemind.setText("08:00");
                        } else if (i == 2) {
                            tvMedicineRemind.setText("12:00");
                            tvTimes.setText("一天两次");
                        } else if (i == 3) {
                            tvMedicineRemind.setText("14:00");
                            tvTimes.setText("一天三次");
                        } else if (i == 4) {
                            tvMedicineRemind.setText("20:00");
                            tvTimes.setText("一天四次");
                        }
                        llRemindTime.addView(viewMedicineRedmineTimeInit);
                    }
                }
            }
        }
        // A reminder with a nonzero useId keeps its patient fixed by making the avatar
        // unclickable.
        if (addMedicineRemindVo != null) {
            if (addMedicineRemindVo.useId != 0) {
                ivAvatar.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatar:
                // Opens the patient chooser with request code 1; the chosen person comes back
                // through onActivityResult.
                Intent intentCp = new Intent(baseContext, AppointChangePatientActivity.class);
                intentCp.putExtra("userInfo", userInfoVo);
                startActivityForResult(intentCp, 1);
                break;
            case R.id.tvMedicineExplain://查看药品说明
                // The explanation link does nothing until a library drug is known.
                if (null != drugStorageVo) {
                    Intent intentMedicineDetail = new Intent(this, NewDrugDetailActivity.class);
                    intentMedicineDetail.putExtra("vo", drugStorageVo);
                    startActivity(intentMedicineDetail);
                }
                break;
            case R.id.btnDrugStorage:
                // Opens the drug library search with type 1 and request code 2; the chosen DrugVo
                // is handled in onActivityResult.
                Intent intentDrugStorage = new Intent(this, YpkSearchMoreMedicineAcitivty.class);
                intentDrugStorage.putExtra("type", 1);
                startActivityForResult(intentDrugStorage, 2);
                break;
            case R.id.rlRepeat:
                // The wheel starts at the current label. On confirm, the label is turned into
                // repeatInterval by ModelCache.getRepeatDaysStr, the same method findView applies
                // to the stored value to get a label back.
                wheelDialogMedicineCycle = new WheelMedicineReminderDialog(this, eatMedicineCycle, tvRepeat.getText().toString());
                wheelDialogMedicineCycle.setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {
                    @Override
                    public void sure(String string) {
                        tvRepeat.setText(string);
                        addMedicineRemindVo.repeatInterval = ModelCache.getInstance().getRepeatDaysStr(string);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                wheelDialogMedicineCycle.showDialog();
                break;
            case R.id.rlTimes:
                // The chosen index 0 to 5 sets the label, remindCount, frequencyType "01" to "06"
                // and a comma-joined remindTime on the model.
                chooseEatMedicineTimesDialog = new ChooseEatMedicineTimesDialog(baseContext, tvTimes.getText().toString());
                chooseEatMedicineTimesDialog.setSureOrCancel(new ChooseEatMedicineTimesDialog.SureOrCancel() {
                    @Override
                    public void sure(int index) {
                        // While custom times are active, the existing rows are kept so the custom
                        // dialog can preload them; any other state starts from an empty list.
                        if ((null != llRemindTime.getTag() && TextUtils.equals("自定义次数", llRemindTime.getTag().toString()))) {
                        } else {
                            llRemindTime.removeAllViews();
                        }
                        if ((index == 0)) {//早上一次
                            llRemindTime.setTag(null);//tag里面是否含有自定义次数的tag
                            llRemindTime.removeAllViews();
                            View viewMedicineRedmineTime = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                            TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime.findViewById(R.id.tvMedicineRemind);
                            tvMedicineRemind.setText("08:00");
                            llRemindTime.addView(viewMedicineRedmineTime);
                            tvTimes.setText("早上一次");
                            // Fixed choices use unpadded counts such as "1", while the custom
                            // branch pads with a zero.
                            addMedicineRemindVo.remindCount = "1";
                            addMedicineRemindVo.frequencyType = "01";
                            addMedicineRemindVo.remindTime = "08:00";
                        } else if ((index == 1)) {//晚上一次
                            llRemindTime.setTag(null);//tag里面是否含有自定义次数的tag
                            llRemindTime.removeAllViews();
                            View viewMedicineRedmineTime = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                            TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime.findViewById(R.id.tvMedicineRemind);
                            tvMedicineRemind.setText("20:00");
                            llRemindTime.addView(viewMedicineRedmineTime);
                            tvTimes.setText("晚上一次");
                            addMedicineRemindVo.remindCount = "1";
                            addMedicineRemindVo.frequencyType = "02";
                            addMedicineRemindVo.remindTime = "20:00";
                        } else if ((index == 5)) {//自定义
                            // Reads the times currently shown in the rows so the custom dialog
                            // opens with them already selected.
                            List<String> selectItem = new ArrayList<String>();
                            for (int i = 0; i < llRemindTime.getChildCount(); i++) {
                                selectItem.add(((TextView) llRemindTime.getChildAt(i).findViewById(R.id.tvMedicineRemind)).getText().toString());
                            }
                            //自己设置的弹窗
                            setEatMecineTimesDialog = new SetEatMecineTimesDialog(baseContext, selectItem, 0);
                            setEatMecineTimesDialog.setSureOrCancel(new SetEatMecineTimesDialog.SureOrCancel() {

                                @Override
                                public void sure(List<String> timesList) {
                                    // Rows and remindTime are rebuilt from the returned list, with
                                    // a comma after every entry except the last. For example,
                                    // ["07:00","19:00"] gives "07:00,19:00" and remindCount "02".
                                    llRemindTime.removeAllViews();
                                    addMedicineRemindVo.remindTime = "";
                                    for (int i = 0; i < timesList.size(); i++) {
                                        View viewMedicineRedmineTime = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                                        TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime.findViewById(R.id.tvMedicineRemind);
                                        tvMedicineRemind.setText(timesList.get(i));

                                        if (i == timesList.size() - 1) {
                                            addMedicineRemindVo.remindTime = addMedicineRemindVo.remindTime + timesList.get(i);
                                        } else {
                                            addMedicineRemindVo.remindTime = addMedicineRemindVo.remindTime + timesList.get(i) + ",";
                                        }
                                        llRemindTime.addView(viewMedicineRedmineTime);
                                    }
                                    addMedicineRemindVo.remindCount = "0" + timesList.size();
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                            setEatMecineTimesDialog.showDialog();
                            // The tag, label and type "06" are set when the dialog opens, before
                            // its confirm callback, so a cancel leaves type 06 with the previous
                            // remindTime and remindCount.
                            llRemindTime.setTag("自定义次数");//tag里面是否含有自定义次数的tag
                            tvTimes.setText("自定义次数");
                            addMedicineRemindVo.frequencyType = "06";
                        } else {
                            // Index 2 to 4: every pass from i = 2 overwrites the model, so the
                            // last pass wins. Index 4 leaves four rows, remindCount "4", type "05"
                            // and all four fixed times.
                            llRemindTime.removeAllViews();
                            llRemindTime.setTag(null);//tag里面是否含有自定义次数的tag
                            for (int i = 1; i <= index; i++) {
                                View viewMedicineRedmineTime = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
                                TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime.findViewById(R.id.tvMedicineRemind);
                                if (i == 1) {
                                    tvMedicineRemind.setText("08:00");
                                } else if (i == 2) {
                                    tvMedicineRemind.setText("12:00");
                                    tvTimes.setText("一天两次");
                                    addMedicineRemindVo.remindCount = "2";
                                    addMedicineRemindVo.frequencyType = "03";
                                    addMedicineRemindVo.remindTime = "08:00,12:00";
                                } else if (i == 3) {
                                    tvMedicineRemind.setText("14:00");
                                    tvTimes.setText("一天三次");
                                    addMedicineRemindVo.remindCount = "3";
                                    addMedicineRemindVo.frequencyType = "04";
                                    addMedicineRemindVo.remindTime = "08:00,12:00,14:00";
                                } else if (i == 4) {
                                    tvMedicineRemind.setText("20:00");
                                    tvTimes.setText("一天四次");
                                    addMedicineRemindVo.remindCount = "4";
                                    addMedicineRemindVo.frequencyType = "05";
                                    addMedicineRemindVo.remindTime = "08:00,12:00,14:00,20:00";
                                }
                                llRemindTime.addView(viewMedicineRedmineTime);
                            }
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
                chooseEatMedicineTimesDialog.showDialog();
                break;
            case R.id.rlStartDate:
                showBirthdayPicker();


                break;
            case R.id.rlRemindDays:

                // The allowed day counts depend on the repeat cycle, so the cycle must be chosen
                // first; the check compares against the placeholder text.
                if (TextUtils.equals("请选择提醒周期", tvRepeat.getText().toString())) {
                    ToastSingle.showToast(baseContext.getApplicationContext(), "请先选择重复周期");
                    return;
                }

                // The cycle label's position plus one is the interval in days. Only multiples of
                // it from 1 to 30 are offered, for example "每3天" gives 3, 6, … 30, which is ten
                // options.
                int index = eatMedicineCycle.indexOf(tvRepeat.getText().toString()) + 1;

                List<String> remindDays = new ArrayList<String>();

                for (int i = 1; i < 31; i++) {
                    if (i % index == 0) {
                        remindDays.add(i + "天");
                    }
                }

                wheelDialogMedicineCycle = new WheelMedicineReminderDialog(this, remindDays, tvRemindDays.getText().toString());
                wheelDialogMedicineCycle.setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {
                    @Override
                    public void sure(String string) {
                        tvRemindDays.setText(string);
                        // Keeps the number before 天, so "9天" is stored as "9".
                        addMedicineRemindVo.days = string.split("天")[0];
                    }

                    @Override
                    public void cancel() {
                    }
                });
                wheelDialogMedicineCycle.showDialog();

                break;

            case R.id.tvSure:
                sure();
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, cycle, times, start date and day count in that order, showing a toast for the
     * first one missing; only a complete reminder reaches the expiry and unchanged checks.
     */
    private void sure() {
        if (TextUtils.isEmpty(etMedicineName.getText().toString())) {
            ToastSingle.showToast(baseContext.getApplicationContext(), "请选择或者输入药品名称");
        } else {
            // The typed name is copied before any other check, so a free-text name replaces the
            // stored one even when validation later fails.
            addMedicineRemindVo.drugName = etMedicineName.getText().toString();

            if (TextUtils.isEmpty(addMedicineRemindVo.repeatInterval)) {
                ToastSingle.showToast(baseContext.getApplicationContext(), "请选择提醒周期");

            } else if (TextUtils.isEmpty(addMedicineRemindVo.remindCount)) {
                ToastSingle.showToast(baseContext.getApplicationContext(), "请选择用药次数");

            } else if (TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
                ToastSingle.showToast(baseContext.getApplicationContext(), "请选择用药开始时间");

            } else if (TextUtils.isEmpty(addMedicineRemindVo.days)) {
                ToastSingle.showToast(baseContext.getApplicationContext(), "请选择提醒天数");

            } else {

                // The reminder covers days calendar days counting the start day, so the end is
                // start plus days − 1; 7 days from a start date ends six days later.
                addMedicineRemindVo.endDate = DateUtil.getDateFromDate(addMedicineRemindVo.startDate, Integer.parseInt(addMedicineRemindVo.days) - 1);//计算截止日期
                // The end time of day is the last remind time; for "08:00,12:00" the end becomes
                // that date at 12:00:00.
                String[] times = addMedicineRemindVo.remindTime.split(",");//截止时间取最后一次提醒时间
                addMedicineRemindVo.endDate = addMedicineRemindVo.endDate.split(" ")[0] + " " + times[times.length - 1] + ":00";
                //判断截止时间是否超过现在的时间，如果超过了就不能提交
                long residue = DateUtil.getDateTime(addMedicineRemindVo.endDate, DateUtil.format) - System.currentTimeMillis();
                // A reminder whose final alert is already in the past is not submitted.
                if (residue <= 0) {
                    ToastSingle.showToast(baseContext.getApplicationContext(), "您提交的用药提醒已过期");
                } else {
                    // The remind flag is written before the comparison, so switching only the
                    // checkbox still counts as a change.
                    if (cbIfRemind.isChecked()) {
                        addMedicineRemindVo.remind = "1";
                    } else {
                        addMedicineRemindVo.remind = "0";
                    }
                    // Uses AddMedicineRemindVo.equals against the snapshot; only existing
                    // reminders can be rejected as unchanged.
                    if (null != addMedicineRemindVoIntentLast && addMedicineRemindVoIntentLast.equals(addMedicineRemindVo)) {
                        ToastSingle.showToast(baseContext.getApplicationContext(), "您还未修改用药提醒信息");

                    } else {
                        // The creation time is stamped only when the request is actually sent.
                        addMedicineRemindVo.createTime = DateFormatUtils.formatDate(new Date());
                        submitDataTask = new SubmitDataTask();
                        submitDataTask.execute();
                    }
                }
            }
        }
    }

    /**
     * 显示日期选择器
     */
    private void showBirthdayPicker() {
        // Only the DatePickerDialog below is shown; the initial date comes from beginDate.
        View timepickerview = LayoutInflater.from(baseContext).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // The initial date falls back in order: the last date picked, the reminder's stored
        // startDate, then today.
        if (TextUtils.isEmpty(beginDate)) {
            if (null != addMedicineRemindVo && !TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
                beginDate = addMedicineRemindVo.startDate;
            } else {
                beginDate = DateFormatUtils.formatDate(new Date());
            }
        }
        // Only a yyyy-MM-dd string is parsed; anything else leaves the calendar at the current
        // date. A parse error is printed and also leaves it unchanged.
        if (JudgeDate.isDate(beginDate, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(beginDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(AddMedicationReminderActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 0 gives "01", 8 gives "09" and 9 gives "10";
                // single-digit days are zero-padded the same way, so 5 gives "05".
                String mm = monthOfYear <= 8 ? "0" + (monthOfYear + 1)
                        : (monthOfYear + 1) + "";
                String dd = dayOfMonth <= 9 ? "0" + dayOfMonth : ""
                        + dayOfMonth;
                tvStartDate.setText(year + "-" + mm + "-" + dd);
                beginDate = tvStartDate.getText().toString();
                // Only the date is stored here; sure() appends the last remind time when it builds
                // endDate.
                addMedicineRemindVo.startDate = beginDate;
                m_year = year;
                m_month = monthOfYear;
                m_day = dayOfMonth;

            }
        }, m_year, m_month, m_day);
        //设置可选日期范围
        dp.getDatePicker()
                .setMaxDate(
                        new Date().getTime() + new Date().getTime());
        // A min date of 0 is the start of the epoch, so earlier dates can be chosen and are
        // rejected later only if the reminder's end has passed.
        dp.getDatePicker().setMinDate(0);
        dp.show();
    }

    /**
     * Builds the request arguments: a one-element list holding a map of all reminder fields.
     * Existing reminders send their original remindId and useId so the server can identify them;
     * new ones send 0.
     */
    private List<Object> addPara() {
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        if (addMedicineRemindVoIntentLast != null) {
            map.put("remindId", addMedicineRemindVoIntentLast.remindId);
            map.put("useId", addMedicineRemindVoIntentLast.useId);
        } else {
            map.put("remindId", 0);
            map.put("useId", 0);
        }
        map.put("drugCode", addMedicineRemindVo.drugCode);
        map.put("drugName", addMedicineRemindVo.drugName);
        map.put("repeatInterval", addMedicineRemindVo.repeatInterval);
        map.put("remindCount", addMedicineRemindVo.remindCount);
        map.put("frequencyType", addMedicineRemindVo.frequencyType);
        map.put("days", addMedicineRemindVo.days);
        map.put("remindTime", addMedicineRemindVo.remindTime);
        map.put("startDate", addMedicineRemindVo.startDate);
        map.put("endDate", addMedicineRemindVo.endDate);
        map.put("mpiId", addMedicineRemindVo.mpiId);
        map.put("personName", addMedicineRemindVo.personName);
        // userId is the logged-in account, separate from mpiId and personName, which describe the
        // patient the reminder is for.
        map.put("userId", AppApplication.loginUserVo.userId);
        map.put("createTime", addMedicineRemindVo.createTime);
        map.put("remind", addMedicineRemindVo.remind);
        list.add(map);
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen closed without returning data changes nothing.
        if (null != data) {
            if (requestCode == 1) {
                // The patient chooser returns a FamilyVo, which is used here as a UserInfoVo; the
                // model's patient fields and the avatar are switched to it.
                UserInfoVo userVo = (FamilyVo) data.getSerializableExtra("data");
                if (userVo != null) {
                    this.userInfoVo = userVo;
                    tvName.setText(userVo.personName);
                    mpiId = userVo.mpiId;
                    addMedicineRemindVo.mpiId = userVo.mpiId;
                    addMedicineRemindVo.personName = userVo.personName;
                    BitmapUtil.showNetWorkImage(baseContext, ivAvatar, "https://app.example/hcn-web/upload/" + userInfoVo.avatar, R.drawable.avatar_none);
                }
            } else if (2 == requestCode) {
                // A library drug sets both drugCode and drugName, so the name field in findView
                // becomes read-only on later edits of this reminder.
                drugStorageVo = (DrugVo) data.getSerializableExtra("DrugVo");
                addMedicineRemindVo.drugCode = drugStorageVo.medicationId;
                addMedicineRemindVo.drugName = drugStorageVo.medicationName;
                etMedicineName.setText(drugStorageVo.medicationName);
                // setText above triggers the text watcher while lastMedicineName still holds the
                // previous name, so the link is made visible explicitly after updating it.
                lastMedicineName = drugStorageVo.medicationName;
                tvMedicineExplain.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sends the reminder on a background thread and handles the result on the UI thread; it must
     * be started only after sure() has filled endDate, remind and createTime.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the network call and closed first in onPostExecute,
            // whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // Calls the saveMedDrugRemind method of the medication service with the single
            // argument map from addPara.
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "saveMedDrugRemind", addPara());
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 means saved; new and edited reminders get the same toast and the same
            // MedicineRemindEvent for EventBus subscribers.
            if (result.statue == 1) {

                if (addMedicineRemindVoIntentLast != null) {
                    ToastSingle.showToast(getApplicationContext(), "用药提醒提交成功");
                    EventBus.getDefault().post(new MedicineRemindEvent());
                } else {
                    ToastSingle.showToast(getApplicationContext(), "用药提醒提交成功");
                    EventBus.getDefault().post(new MedicineRemindEvent());
                }

                // Opens the medicine service screen, then finishes every activity in
                // AppApplication.mBaseActivityList and this one, so the user lands on that screen.
                Intent intent = new Intent(baseContext, MedicineServiceActivity.class);
                startActivity(intent);

                for (BaseActivity baseActivity : AppApplication.mBaseActivityList) {
                    baseActivity.finish();
                }
                finish();
            } else {
                // On failure the form stays open with its values, so the user can submit again.
                if (addMedicineRemindVoIntentLast != null) {
                    ToastSingle.showToast(getApplicationContext(), "用药提醒提交失败");
                } else {
                    ToastSingle.showToast(getApplicationContext(), "用药提醒提交失败");
                }
            }
        }
    }
}
