/*
 * Runs the Start test class in the same JVM against a BackendStub, driving it with a steps file
 * and a picture file built here. The answer files of three resource folders are merged into one
 * temporary data folder, and a JPEG of a QR code is written there as picture.jpg. Start reads the
 * steps, data and output paths from system properties. Once it has run, the test checks the
 * backend's requests.log for the family-member calls and checks Start's output file for the
 * face-photo label.
 */
package start;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.JUnitCore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertTrue;

/** The start command's album and camera answer with the run's picture: a card's QR code from the album adds the member, a camera photo fills the appeal's side. */
public class CameraAlbumTest {

    @Test
    public void albumQrCodeAddsTheMemberAndTheCameraWritesTheAppealPhoto() throws Exception {
        File data = Files.createTempDirectory("start").toFile();
        // The three folders are flattened into one; with REPLACE_EXISTING, a file name that
        // appears in more than one folder keeps the copy from the last folder.
        for (String folder : new String[] {"core/start", "my/family", "my/appeal"}) {
            for (File f : new File(getClass().getClassLoader().getResource("backend/" + folder).toURI()).listFiles()) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The matrix is 300x300, the same size as the image, so every pixel maps to one matrix
        // cell.
        BitMatrix qr = new QRCodeWriter().encode("HC320500009", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage picture = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set cells are painted black (0) and the rest white (0xffffff).
                picture.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
            }
        }
        ImageIO.write(picture, "jpg", new File(data, "picture.jpg"));
        File steps = new File(data, "steps");
        // One action per line: type into a field, click a view or a text, wait, or open an
        // activity with extras.
        Files.write(steps.toPath(), Arrays.asList("type:et_phone=13800000000", "type:et_pwd=secret1", "click:btn_login", "wait",
                "open:com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity", "wait", "click:iv_scan", "click:capture_album", "wait",
                "click:rl_relation_choose", "click:text:配偶", "click:btn_submit", "wait",
                "open:com.dallavan.hcn.pub.activity.my.appeal.AppealAccountCertificateActivity,type=certificate", "click:rl_ifaggree_appeal",
                "type:et_name=张三", "type:et_card_num=110105198501010012", "click:rl_sex", "click:rl_man", "click:btn_next",
                "click:iv_face", "click:btn_camera"), StandardCharsets.UTF_8);
        BackendStub backend = BackendStub.start(data);
        System.setProperty("start.steps", steps.getPath());
        System.setProperty("start.data", data.getPath());
        System.setProperty("start.out", new File(data, "out").getPath());
        try {
            // runClasses returns a Result that is not checked, so a failure in Start shows up only
            // through the checks on the output and the log below.
            JUnitCore.runClasses(Start.class);
        } finally {
            backend.stop();
            System.clearProperty("start.steps");
        }
        String out = new String(Files.readAllBytes(new File(data, "out").toPath()), StandardCharsets.UTF_8);
        String log = new String(Files.readAllBytes(new File(data, "requests.log").toPath()), StandardCharsets.UTF_8);
        // Each entry in the log is a method line followed by a line with its JSON arguments.
        assertTrue(out + log, log.contains("hcn.person checkFamilyMemberByHealthCard\n[\"mpi-1001\",\"HC320500009\"]"));
        assertTrue(out + log, log.contains("hcn.person saveFamilyMember\n[{\"personName\":\"王五\""));
        assertTrue(out, out.contains("TextView #tv_face \"已添加人像面\""));
    }
}
