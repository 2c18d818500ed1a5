/*
 * Runs one of five small health calculators picked by the integer "type" extra. onCreate checks
 * the type, and findView labels the inputs from the parallel TITLES, FIRST and SECOND arrays,
 * hiding the unused second field and the sex choice. The calculate button reads the two trimmed
 * fields, computes a result and writes it to tv_result. Type 4 instead checks both numbers and
 * hands the raw strings and the sex to WaistResultActivity. Any number or date that fails to parse
 * is caught in one place and shown as a toast.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 健康自测小工具，"type"：1-胰岛素用量，2-预产期，3-BMI，4-腰臀比（结果见 WaistResultActivity），5-儿童遗传身高
 */
public class CalculateActivity extends BaseActivity {
    /**
     * TITLES, FIRST and SECOND are all indexed by type, so index 0 is a filler and the three
     * arrays must keep the same length; a null in SECOND means that type takes a single input.
     */
    private static final String[] TITLES = {"", "胰岛素计算", "预产期自测", "BMI自测", "腰臀比自测", "儿童身高预测"};
    private static final String[] FIRST = {"", "体重(kg)", "末次月经第一天(yyyy-MM-dd)", "身高(cm)", "腰围(cm)", "父亲身高(cm)"};
    private static final String[] SECOND = {"", null, null, "体重(kg)", "臀围(cm)", "母亲身高(cm)"};
    private int type;
    private EditText et_first, et_second;
    private RadioButton rb_male;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        // A missing extra defaults to 3 (BMI), and out-of-range values such as 0 or 6 also fall
        // back to 3, so the array lookups in findView and calculate never go out of bounds.
        type = getIntent().getIntExtra("type", 3);
        if (type < 1 || type >= TITLES.length) {
            type = 3;
        }
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(TITLES[type]);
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
        et_first = (EditText) findViewById(R.id.et_first);
        et_second = (EditText) findViewById(R.id.et_second);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        tv_result = (TextView) findViewById(R.id.tv_result);
        ((TextView) findViewById(R.id.tv_first)).setText(FIRST[type]);
        if (SECOND[type] == null) {
            findViewById(R.id.ll_second).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_second)).setText(SECOND[type]);
        }
        // Only the waist-hip and child-height calculators read rb_male, so every other type hides
        // the sex group.
        if (type != 4 && type != 5) {
            findViewById(R.id.rg_sex).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
    }

    private void calculate() {
        String first = et_first.getText().toString().trim();
        String second = et_second.getText().toString().trim();
        // The second field is required only when the type has a second label, so types 1 and 2
        // pass with just the first field filled.
        if (TextUtils.isEmpty(first) || (SECOND[type] != null && TextUtils.isEmpty(second))) {
            Toast.makeText(baseContext, "请填写完整", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // One decimal place; for example 70 kg × 0.4 is shown as 28.0.
            DecimalFormat df = new DecimalFormat("0.0");
            switch (type) {
                case 1: {
                    double weight = Double.parseDouble(first);
                    // Example: a weight of 60 gives 24.0 ~ 30.0 units.
                    tv_result.setText("每日胰岛素总量约 " + df.format(weight * 0.4) + " ~ " + df.format(weight * 0.5)
                            + " 单位（按每千克体重 0.4~0.5 单位估算），请遵医嘱使用");
                    break;
                }
                case 2: {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // Strict parsing makes an impossible day, such as the 30th of February, throw
                    // ParseException instead of rolling over into the next month.
                    format.setLenient(false);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(format.parse(first));
                    // Adds 280 days to the first day of the last period; Calendar carries the
                    // overflow into the following months and year.
                    calendar.add(Calendar.DAY_OF_YEAR, 280);
                    tv_result.setText("预产期：" + format.format(calendar.getTime()));
                    break;
                }
                case 3: {
                    // Converts centimetres to metres: 170 becomes 1.7, and 65 / (1.7 × 1.7) ≈
                    // 22.5, which falls in the band from 18.5 up to 24.
                    double height = Double.parseDouble(first) / 100;
                    double bmi = Double.parseDouble(second) / (height * height);
                    String level = bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖";
                    tv_result.setText("BMI：" + df.format(bmi) + "，" + level);
                    break;
                }
                case 4: {
                    // The waist value is parsed only to reject text that is not a number; the
                    // unparsed string is what gets passed on. A hip of zero or less is turned into
                    // a NumberFormatException so that it ends in the same toast as bad input.
                    Double.parseDouble(first);
                    if (Double.parseDouble(second) <= 0) {
                        throw new NumberFormatException(second);
                    }
                    Intent intent = new Intent(baseContext, WaistResultActivity.class);
                    intent.putExtra(WaistResultActivity.EXTRA_WAIST, first);
                    intent.putExtra(WaistResultActivity.EXTRA_HIP, second);
                    // Sex is sent as 1 for male and 2 for anything else.
                    intent.putExtra(WaistResultActivity.EXTRA_SEX, rb_male.isChecked() ? 1 : 2);
                    startActivity(intent);
                    break;
                }
                case 5: {
                    double sum = Double.parseDouble(first) + Double.parseDouble(second);
                    // Example: father 175 + mother 160 = 335, so a boy gets (335 + 13) / 2 = 174.0
                    // cm and a girl gets (335 − 13) / 2 = 161.0 cm.
                    double height = rb_male.isChecked() ? (sum + 13) / 2 : (sum - 13) / 2;
                    tv_result.setText("成年后身高约 " + df.format(height) + " cm");
                    break;
                }
                default:
                    break;
            }
        } catch (NumberFormatException | ParseException e) {
            Toast.makeText(baseContext, "请输入正确的数值", Toast.LENGTH_SHORT).show();
        }
    }
}
