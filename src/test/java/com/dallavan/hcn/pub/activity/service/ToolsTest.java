/*
 * Drives the encyclopedia tool screens under Robolectric through the helpers of
 * ServiceTestSupport. Each test opens a screen with an intent, types into its fields and clicks,
 * then reads the shown text, the latest toast or the next started intent. In these tests the
 * calculator screen picks its tool from the int extra type: 3 for BMI, 2 for due date and 4 for
 * waist-hip. The waist-hip test has two stages: it first checks the intent the calculator starts,
 * then opens the result page with that same intent.
 */
package com.dallavan.hcn.pub.activity.service;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.WaistResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Encyclopedia tools: calculators, the waist-hip result and the vaccination places page. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends ServiceTestSupport {

    @Test
    public void bmiIsComputedAndAnEmptyFieldIsRefused() {
        // Type 3 selects BMI. Only the first field is filled before the first click, so the
        // refusal path runs first.
        CalculateActivity bmi = open(CalculateActivity.class, new Intent().putExtra("type", 3));
        ((EditText) bmi.findViewById(R.id.et_first)).setText("170");
        click(bmi, R.id.btn_calculate);
        // With the second field still empty, the calculation is refused with a toast asking for
        // every field, and no result is read yet.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) bmi.findViewById(R.id.et_second)).setText("65");
        click(bmi, R.id.btn_calculate);
        // Worked number: 65 / (1.70 × 1.70) = 65 / 2.89 ≈ 22.49, shown with one decimal as 22.5
        // and labelled normal. The first field is therefore height in centimetres and the second
        // weight in kilograms.
        assertEquals("BMI：22.5，正常", text(bmi.getWindow().getDecorView(), R.id.tv_result));
    }

    @Test
    public void dueDateIsTwoHundredEightyDaysAfterTheLastPeriod() {
        // Type 2 selects the due-date calculator, which needs only the first field, a date in
        // yyyy-MM-dd form.
        CalculateActivity due = open(CalculateActivity.class, new Intent().putExtra("type", 2));
        ((EditText) due.findViewById(R.id.et_first)).setText("2024-01-01");
        click(due, R.id.btn_calculate);
        // Worked number: 2024 is a leap year, so 1 January is day 1 and adding 280 days gives day
        // 281. January to September hold 274 days, leaving 7, which is 7 October.
        assertEquals("预产期：2024-10-07", text(due.getWindow().getDecorView(), R.id.tv_result));
    }

    @Test
    public void waistAndHipGoToTheResultThatRatesTheShape() {
        // Type 4 selects waist-hip. The first field is the waist (80) and the second the hip (94),
        // as the 0.85 ratio on the result page shows.
        CalculateActivity waist = open(CalculateActivity.class, new Intent().putExtra("type", 4));
        ((EditText) waist.findViewById(R.id.et_first)).setText("80");
        ((EditText) waist.findViewById(R.id.et_second)).setText("94");
        click(waist, R.id.btn_calculate);
        // Clicking shows no result here. The calculator starts the result page instead, and the
        // test takes that started intent.
        Intent result = started(waist);
        assertEquals(WaistResultActivity.class.getName(), result.getComponent().getClassName());
        // The sex extra must be present and equal to 1, because the default 0 would fail this
        // check. No sex was given to the calculator, so it sets this value itself.
        assertEquals(1, result.getIntExtra(WaistResultActivity.EXTRA_SEX, 0));

        // Opening the result page with the very intent the calculator built checks that both
        // screens agree on the extras they pass.
        WaistResultActivity page = open(WaistResultActivity.class, result);
        // Worked number: 80 / 94 = 0.851…, shown to two decimals as 0.85 and rated normal for sex
        // 1.
        assertEquals("0.85", text(page.getWindow().getDecorView(), R.id.tv_scale));
        assertEquals("正常", text(page.getWindow().getDecorView(), R.id.tv_body_type));
    }

    @Test
    @Config(qualifiers = "fr")
    public void waistResultOpensWhereTheDecimalSeparatorIsAComma() {
        // The extras are filled by hand with the public keys, waist and hip as strings and sex as
        // an int, so this page is tested without the calculator. Under the fr qualifier the
        // decimal separator is a comma. Only the rating is asserted, so it must match the default
        // locale whatever separator the ratio is shown with.
        WaistResultActivity page = open(WaistResultActivity.class, new Intent()
                .putExtra(WaistResultActivity.EXTRA_WAIST, "80").putExtra(WaistResultActivity.EXTRA_HIP, "94")
                .putExtra(WaistResultActivity.EXTRA_SEX, 1));
        assertEquals("正常", text(page.getWindow().getDecorView(), R.id.tv_body_type));
    }

    @Test
    public void vaccinationPlacesPageLoadsItsAddress() {
        // The page needs no extras. Its address is fixed and is loaded into the web view as the
        // activity is set up.
        VaccineAddressActivity places = open(VaccineAddressActivity.class, new Intent());
        WebView web = (WebView) places.findViewById(R.id.web_vaccine_address);
        assertEquals("https://app.vaccine-map.example/hcn-web/vaccination/map.html", shadowOf(web).getLastLoadedUrl());
    }
}
