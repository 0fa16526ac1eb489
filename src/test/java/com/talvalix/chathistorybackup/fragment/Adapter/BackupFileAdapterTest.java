/*
 * Checks that BackupFileAdapter's duration labels follow row reuse: a row rebound to another file
 * while a duration read is still pending must end up showing only the new file's value. Durations
 * come from ShadowMediaMetadataRetriever entries keyed by path, and the adapter's jobs run on its
 * own executor. The test binds rows directly, then drains that executor by reflection and idles
 * the main looper, so every late result has landed before the final checks.
 */
package com.talvalix.chathistorybackup.fragment.Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.TestSupport;
import com.talvalix.chathistorybackup.utils.BackupFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** A row that the list reuses for another file shows that file's duration, never the last one's. */
@RunWith(RobolectricTestRunner.class)
public class BackupFileAdapterTest {
    /**
     * The key under which the shadow retriever serves each file's duration, in milliseconds.
     */
    private static final int DURATION = MediaMetadataRetriever.METADATA_KEY_DURATION;

    @Test
    public void aReusedRowShowsOnlyItsOwnFilesDuration() throws Exception {
        File talk = new File("/sdcard/Download/WeChat/talk.mp4");
        File voice = new File("/sdcard/Download/WeChat/voice.mp3");
        ShadowMediaMetadataRetriever.addMetadata(talk.getPath(), DURATION, "5000");
        // 125000 ms is 125 s, that is 2 minutes 5 seconds, which the audio row is expected to show
        // as "02:05".
        ShadowMediaMetadataRetriever.addMetadata(voice.getPath(), DURATION, "125000");
        // No duration can be read from the other two files.
        BackupFileAdapter adapter = new BackupFileAdapter(Arrays.asList(new BackupFile(talk, "video"),
                new BackupFile(new File("/sdcard/Download/WeChat/clip.mp4"), "video"),
                new BackupFile(voice, "audio"), new BackupFile(new File("/sdcard/Download/WeChat/memo.amr"), "audio")));
        BackupFileAdapter.ViewHolder video = attachedRow(adapter);
        BackupFileAdapter.ViewHolder audio = attachedRow(adapter);

        // Scrolled on before the first video's duration was read.
        adapter.bindViewHolder(video, 0);
        // Rebinding at once leaves the 5000 ms read for talk.mp4 pending against a row that now
        // shows clip.mp4, which has no duration.
        adapter.bindViewHolder(video, 1);
        adapter.bindViewHolder(audio, 2);
        TestSupport.waitUntil(() -> "02:05".equals(audio.tvAudioDuration.getText().toString()));
        // memo.amr has no duration, so the label must clear at once instead of keeping "02:05".
        adapter.bindViewHolder(audio, 3);
        assertEquals("", audio.tvAudioDuration.getText().toString());

        finishJobs(adapter);
        // With every job done, talk.mp4's late result must not have touched the video label, and
        // clip.mp4 leaves it hidden.
        assertEquals(View.GONE, video.tvVideoDuration.getVisibility());
        assertEquals("", audio.tvAudioDuration.getText().toString());
    }

    private static BackupFileAdapter.ViewHolder attachedRow(BackupFileAdapter adapter) {
        // Each row gets its own activity and becomes its content view, so the row's views are
        // attached like a row on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackupFileAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        activity.setContentView(holder.itemView);
        return holder;
    }

    /** Lets the adapter's background jobs run to their end and delivers what they posted. */
    private static void finishJobs(BackupFileAdapter adapter) throws Exception {
        Field field = BackupFileAdapter.class.getDeclaredField("thumbnailExecutor");
        field.setAccessible(true);
        ExecutorService jobs = (ExecutorService) field.get(adapter);
        // shutdown() lets queued jobs finish but refuses new ones, so this has to be the last use
        // of the adapter in a test.
        jobs.shutdown();
        jobs.awaitTermination(10, TimeUnit.SECONDS);
        // Results the jobs posted wait in the main looper until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
