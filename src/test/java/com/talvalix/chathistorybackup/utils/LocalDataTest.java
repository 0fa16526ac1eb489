/*
 * Tests the LocalData singleton: reading the stored user from SPUtils, the fixed option lists, and
 * turning an image file into Base64-encoded PNG. Each list getter is expected to hand back the
 * same list object, cleared and refilled with its fixed entries.
 */
package com.talvalix.chathistorybackup.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;

import com.hfd.common.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final LocalData localData = LocalData.getInstance();

    @Test
    public void getUserReadsTheStoredUserAndNullWhenNone() {
        // Relies on nothing being stored under RLUserInfo before this line.
        assertNull(localData.getUser());
        // The stored value is JSON; only the oaid field is set and read back.
        SPUtils.setParam("RLUserInfo", "{\"oaid\":\"phone-7\"}");
        assertEquals("phone-7", localData.getUser().getOaid());
    }

    @Test
    public void listsAreAsWrittenAndRefilledOnEachCall() {
        assertEquals(Arrays.asList("住房", "非住房"), localData.getZFLXList());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), localData.getGRSDSList());
        assertEquals(Arrays.asList("1年", "2年", "3年", "4年", "5年"), localData.getZXDKList());
        assertEquals(Arrays.asList("高层", "小高层", "多层"), localData.getFWTYPEList());
        assertEquals(Arrays.asList("首套房", "二套房", "三套房及以上"), localData.getMFTYPEList());
        assertEquals(Arrays.asList("普通住宅", "非普通住宅"), localData.getXINGZIList());
        assertEquals(Arrays.asList("唯一住房", "非唯一住房"), localData.getMFJTIList());
        assertEquals(Arrays.asList("2年以内", "2年以上"), localData.getFCZNXList());

        // Adding "6年" and calling again returns the same object with the size back to 5. The list
        // is refilled on each call, so a caller that keeps it sees it change.
        List<String> years = localData.getZXDKList();
        years.add("6年");
        assertSame(years, localData.getZXDKList());
        assertEquals(5, years.size());
    }

    @Test
    public void imageComesBackAsBase64PngAndAMissingFileOrOtherDataAsNull() throws Exception {
        File jpeg = File.createTempFile("photo", ".jpg");
        // A 30×20 RGB JPEG; the result must keep these dimensions after conversion.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String base64 = localData.getImageAsBase64FromUri(RuntimeEnvironment.getApplication(), Uri.fromFile(jpeg));
        byte[] png = Base64.getDecoder().decode(base64);
        // The first eight bytes must be the PNG signature, proving the output is PNG and not the
        // original JPEG bytes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(png, 8));
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(30, decoded.getWidth());
        assertEquals(20, decoded.getHeight());

        // A file that does not exist gives null rather than an exception.
        assertNull(localData.getImageAsBase64FromUri(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(jpeg.getParent(), "gone.jpg"))));

        // As on a phone, data that is no image decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The same .jpg extension as the first file, so only the content differs.
        File text = File.createTempFile("note", ".jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        assertNull(localData.getImageAsBase64FromUri(RuntimeEnvironment.getApplication(), Uri.fromFile(text)));
    }
}
