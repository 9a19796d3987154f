/*
 * Drives COSManager's upload slots as native code does, through its static calls, and checks the
 * uploaded bytes in a bucket folder under the app's files directory. A slot keeps its first
 * configuration and runs one upload task at a time. It reports progress, an error code and a URL
 * made of the configured prefix plus the file name, and drops its task on failure or
 * cleanCurrentUpload. Uploads run off the test thread, so finish() polls getIsUploading before
 * reading the results.
 */
package com.sellerex.titan.tencent;

import static com.sellerex.titan.tencent.COSManager.*;
import static org.junit.Assert.*;

import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/** Upload slots as native code drives them, with the local stand-in for the cloud store. */
@RunWith(RobolectricTestRunner.class)
public class COSManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File bucket;

    @Before
    public void launch() {
        GameAppTencent app = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        // Every test configures the report slot here first; the bucket folder then receives what
        // that slot uploads.
        setTencentCosxml(COS_REPORT, "ap-shanghai", "id", "key", "reports", "https://cdn.test/r/");
        bucket = new File(app.getFilesDir(), "cos/reports");
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with the size gives each file repeatable contents.
        new Random(size).nextBytes(data);
        return Files.write(tmp.getRoot().toPath().resolve(name), data).toFile();
    }

    private int finish(int type) throws InterruptedException {
        // Polls every 5 ms for about five seconds at most; a slot still busy after that is
        // reported as it stands.
        for (int i = 0; i < 1000 && getIsUploading(type); i++) {
            Thread.sleep(5);
        }
        System.out.println("slot " + type + ": uploading=" + getIsUploading(type) + " percentage="
                + getCurrentUploadPercentage(type) + " error=" + getUploadErrorCode(type) + " url=" + getUploadedFileUrl(type));
        return getUploadErrorCode(type);
    }

    @Test
    public void uploadsFilesOneAfterAnotherIntoTheBucket() throws Exception {
        // Configuring the report slot again is ignored and it keeps bucket reports, while the
        // share slot takes its own bucket and region.
        setTencentCosxml(COS_REPORT, "ap-shanghai", "id2", "key2", "other", "https://other.test/");
        setTencentCosxml(COS_SHARE, "ap-guangzhou", "id", "key", "shares", "https://cdn.test/s/");
        assertEquals("reports", getInstance(COS_REPORT).bucket);
        assertEquals("shares", getInstance(COS_SHARE).bucket);
        assertEquals("ap-guangzhou", getInstance(COS_SHARE).cosXmlService.config.region);

        // The second file uploads after the first has finished, showing a slot is reusable; each
        // ends at 100 percent with prefix plus name as its URL.
        for (File f : new File[] {file("a.log", 3000), file("b.log", 5000)}) {
            startUploadFile(COS_REPORT, f.getPath());
            assertEquals(RESULT_OK, finish(COS_REPORT));
            assertEquals(100, getCurrentUploadPercentage(COS_REPORT));
            assertEquals("https://cdn.test/r/" + f.getName(), getUploadedFileUrl(COS_REPORT));
            assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(bucket, f.getName()).toPath()));
        }
    }

    @Test
    public void missingFileFails() throws Exception {
        // A file that does not exist ends in RESULT_FAIL and leaves no task in the slot.
        startUploadFile(COS_REPORT, new File(tmp.getRoot(), "missing.log").getPath());
        assertEquals(RESULT_FAIL, finish(COS_REPORT));
        assertNull(getInstance(COS_REPORT).uploadTask);
    }

    @Test
    public void slotRunsOneTaskAtATime() throws Exception {
        // A named pipe holds the first upload until something writes to it; a folder in its place
        // in the bucket then makes it fail.
        File held = new File(tmp.getRoot(), "held.log");
        assertTrue(new File(bucket, "held.log").mkdirs());
        // mkfifo must exist on the machine running the tests.
        assertEquals(0, new ProcessBuilder("mkfifo", held.getPath()).start().waitFor());
        File next = file("next.log", 2000);
        startUploadFile(COS_REPORT, held.getPath());
        COSXMLUploadTask task = getInstance(COS_REPORT).uploadTask;

        // A second start while the first is pending is ignored: the task is the same object and
        // the slot still reports uploading.
        startUploadFile(COS_REPORT, next.getPath());
        assertSame(task, getInstance(COS_REPORT).uploadTask);
        assertTrue(getIsUploading(COS_REPORT));

        // cleanCurrentUpload frees the slot at once, without waiting for the held task to end.
        cleanCurrentUpload(COS_REPORT);
        assertFalse(getIsUploading(COS_REPORT));
        assertNull(getInstance(COS_REPORT).uploadTask);
        // Opening and closing the pipe for writing gives its reader end of file, so the held
        // upload proceeds and hits the folder.
        new FileOutputStream(held).close();
        // The cleaned task still fails later, and that failure still sets the slot's error code.
        for (int i = 0; i < 1000 && task.getTaskState() != TransferState.FAILED; i++) {
            Thread.sleep(5);
        }
        assertEquals(RESULT_FAIL, getUploadErrorCode(COS_REPORT));
        // The freed slot then accepts and completes a new upload.
        startUploadFile(COS_REPORT, next.getPath());
        assertEquals(RESULT_OK, finish(COS_REPORT));
        assertTrue(new File(bucket, "next.log").exists());
    }
}
