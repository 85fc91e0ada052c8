/*
 * Drives the student's content screens under Robolectric against a stub backend shared by the
 * class, with the student signed in before each test. Lists are awaited through listed, which
 * polls until a RecyclerView has an adapter. Rows come from row, which creates and binds a view
 * holder straight from the adapter instead of relying on layout. Row taps start the next screen:
 * its intent is taken from Robolectric's record of started activities and launched with
 * Screens.start. Server effects are checked through the lectureVisits collection, the cached PDF
 * bytes and the DownloadManager shadow.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.talnenia.connect.views.MyContentFilesActivity;
import com.talnenia.connect.views.ViewPdfActivity;
import com.talnenia.connect.views.content.ContentActivity;
import com.talnenia.connect.views.content.FullScreenVideoActivity;
import com.talnenia.connect.views.content.VideoDetailsActivity;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** A student's content library: his batch's folders and files, the PDF viewer, video lectures. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Upper bound for waits that are expected to succeed.
     */
    static final Duration WAIT = Duration.ofSeconds(30);
    /**
     * Short bound for waits that are expected to fail, so a list that must never appear does not
     * cost the full 30 seconds.
     */
    static final Duration NOTHING_COMES = Duration.ofSeconds(3);
    private static StubServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() {
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /** The row at the position, made and bound as the list shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Raw types let one helper serve any adapter whatever its holder type.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding directly yields a holder for any position without measuring or
        // laying out the list; the holder is not one of the list's children, but it carries the
        // views and listeners the adapter binds.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean listed(Activity activity, int id) throws InterruptedException {
        return listed(activity, id, WAIT);
    }

    static boolean listed(Activity activity, int id, Duration timeout) throws InterruptedException {
        return Screens.waitFor(() -> {
            RecyclerView list = activity.findViewById(id);
            // Ready means the list exists and has an adapter; item counts are left to the callers.
            return list != null && list.getAdapter() != null;
        }, timeout);
    }

    private static Activity filesOf(String folderId) throws Exception {
        // Opens the files screen for a folder id directly, without going through the folder list.
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyContentFilesActivity.class).putExtra("folderid", folderId));
    }

    private static boolean visited(String lectureId) throws InterruptedException {
        return Screens.waitFor(() -> {
            // True once the server holds a visit for this lecture by the student's user id; polled
            // until then.
            for (JsonElement visit : server.collection("lectureVisits")) {
                if (visit.getAsJsonObject().get("lectureId").getAsString().equals(lectureId)
                        && visit.getAsJsonObject().get("userId").getAsString().equals("user-student")) return true;
            }
            return false;
        }, WAIT);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void aStudentOpensTheNotesOfHisBatchInThePdfViewer() throws Exception {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
        assertTrue(listed(content, R.id.rvContentFolders));
        RecyclerView folders = content.findViewById(R.id.rvContentFolders);
        assertEquals(2, folders.getAdapter().getItemCount());
        RecyclerView.ViewHolder physics = row(folders, 0);
        assertEquals("Physics Notes", text(physics.itemView, R.id.componentName));
        // "(2)" is the folder's file count, matching the two files listed below.
        assertEquals("(2)", text(physics.itemView, R.id.compDesc));
        assertEquals("Chemistry Worksheets", text(row(folders, 1).itemView, R.id.componentName));
        physics.itemView.findViewById(R.id.cdMainLay).performClick();

        // The next started intent is the one the folder tap launched, and Screens.start runs it as
        // an activity.
        Activity files = Screens.start(shadowOf(content).getNextStartedActivity());
        assertTrue(listed(files, R.id.rvFiles));
        RecyclerView fileList = files.findViewById(R.id.rvFiles);
        assertEquals(2, fileList.getAdapter().getItemCount());
        RecyclerView.ViewHolder notes = row(fileList, 0);
        assertEquals("Motion notes", text(notes.itemView, R.id.componentName));
        // The second file shows no view label, so only the first can be opened in the viewer.
        assertEquals(View.GONE, row(fileList, 1).itemView.findViewById(R.id.viewLabel).getVisibility());
        notes.itemView.findViewById(R.id.viewLabel).performClick();

        Intent pdfIntent = shadowOf(files).getNextStartedActivity();
        assertEquals(ViewPdfActivity.class.getName(), pdfIntent.getComponent().getClassName());
        Activity pdf = Screens.start(pdfIntent);
        // The pager appears once the PDF is fetched, and its class shows that the remote viewer
        // was used.
        assertTrue(Screens.waitFor(() -> pdf.findViewById(R.id.pdfViewPager) instanceof RemotePDFViewPager, WAIT));
        assertEquals("motion-notes.pdf", text(pdf.getWindow().getDecorView(), R.id.textvToolbarHeading));
        assertEquals(View.INVISIBLE, pdf.findViewById(R.id.pdfProgress).getVisibility());
        try (InputStream served = StubServer.class.getResourceAsStream("/files/motion-notes.pdf")) {
            // The cached file under its name must match the bytes the stub server serves, byte for
            // byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(pdf.getCacheDir(), "motion-notes.pdf").toPath()));
        }
    }

    @Test
    public void aStudentPlaysTheVideoLecturesOfHisBatch() throws Exception {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
        assertTrue(listed(content, R.id.rvVideoClasses));
        ((TabLayout) content.findViewById(R.id.contentTab)).getTabAt(1).select();
        RecyclerView.ViewHolder physics = row(content.findViewById(R.id.rvVideoClasses), 0);
        assertEquals("Physics Video Lectures", text(physics.itemView, R.id.tvVideoClassName));
        physics.itemView.performClick();

        VideoDetailsActivity video = (VideoDetailsActivity) Screens.start(shadowOf(content).getNextStartedActivity());
        assertTrue(listed(video, R.id.rvVideoTitleList));
        RecyclerView sections = video.findViewById(R.id.rvVideoTitleList);
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("What changes when direction counts.", text(video.getWindow().getDecorView(), R.id.tvDesc));
        // Opening the details records a visit for the first lecture.
        assertTrue(visited("vlecture-1"));
        assertTrue(Screens.waitFor(() -> video.isYtbPlaying(), WAIT));
        assertEquals(View.VISIBLE, video.findViewById(R.id.rlYtbPlayer).getVisibility());

        LinearLayout motion = row(sections, 0).itemView.findViewById(R.id.llLectures);
        // Acceleration sits at child 1 of the first section's lecture layout; tapping it changes
        // the description and records its own visit.
        assertEquals("Acceleration", ((TextView) motion.getChildAt(1)).getText().toString());
        motion.getChildAt(1).performClick();
        assertEquals("The rate of change of velocity.", text(video.getWindow().getDecorView(), R.id.tvDesc));
        assertTrue(visited("vlecture-2"));

        video.findViewById(R.id.imgFullScreen).performClick();
        Intent fullIntent = shadowOf(video).getNextStartedActivity();
        // The full-screen activity receives the current video's URL as videoId and plays it in the
        // YouTube view, with the other player hidden.
        assertEquals(video.getUrl(), fullIntent.getStringExtra("videoId"));
        FullScreenVideoActivity full = (FullScreenVideoActivity) Screens.start(fullIntent);
        assertTrue(Screens.waitFor(() -> full.isYtbPlaying(), WAIT));
        assertEquals(View.VISIBLE, full.findViewById(R.id.youtubePlayerViewFull).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.exoPlayerFull).getVisibility());
    }

    @Test
    public void anotherBatchsFilesAreRefusedAndAFileTheServerLacksShowsAnError() throws Exception {
        Activity others = filesOf("folder-3");
        // The test expects no list for folder-3 within the short wait.
        assertFalse(listed(others, R.id.rvFiles, NOTHING_COMES));

        Activity worksheets = filesOf("folder-2");
        assertTrue(listed(worksheets, R.id.rvFiles));
        View worksheet = row(worksheets.findViewById(R.id.rvFiles), 0).itemView;
        // This worksheet offers the view label but no details link.
        assertEquals(View.VISIBLE, worksheet.findViewById(R.id.viewLabel).getVisibility());
        assertEquals(View.GONE, worksheet.findViewById(R.id.tvDetails).getVisibility());

        Activity pdf = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ViewPdfActivity.class)
                .putExtra("url", server.address() + "files/missing.pdf").putExtra("fileName", "missing.pdf"));
        // A URL the server does not serve ends in the error toast, and no pager is added.
        assertTrue(Screens.waitFor(() -> "Error occurred!".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertNull(pdf.findViewById(R.id.pdfViewPager));
    }

    @Test
    public void aFileIsDownloadedOnceStorageAccessIsGranted() throws Exception {
        Activity files = filesOf("folder-1");
        assertTrue(listed(files, R.id.rvFiles));
        // Without storage permission, the details tap enqueues nothing.
        row(files.findViewById(R.id.rvFiles), 1).itemView.findViewById(R.id.tvDetails).performClick();
        DownloadManager downloads = (DownloadManager) files.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // Grants both storage permissions on the activity's shadow, after which the same tap
        // enqueues one download.
        shadowOf(files).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        row(files.findViewById(R.id.rvFiles), 1).itemView.findViewById(R.id.tvDetails).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The request points at the file's path on the stub server.
        assertEquals(server.address() + "files/formula-sheet.docx", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Downloading ...", ShadowToast.getTextOfLatestToast());
    }
}
