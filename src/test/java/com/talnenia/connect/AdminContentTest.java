/*
 * Drives the admin's content screens end to end under Robolectric, against a stub server, and
 * checks both what each screen shows and what the server has stored. Each test opens its screens
 * through a ScreenFlow, which is closed after the test. One StubServer serves every test in the
 * class, and the admin signs in before each test. Screens update asynchronously, so each check
 * either waits with Screens.waitFor for a condition on views or stored records, or reads rows
 * through helpers that wait for them. The private helpers look up stored records by field and
 * drive the options, rename and delete sheets that folders, files and lectures share.
 */
package com.talnenia.connect;

import static com.talnenia.connect.ScreenFlow.WAIT;
import static com.talnenia.connect.ScreenFlow.choose;
import static com.talnenia.connect.ScreenFlow.dialogWith;
import static com.talnenia.connect.ScreenFlow.indexOf;
import static com.talnenia.connect.ScreenFlow.loaded;
import static com.talnenia.connect.ScreenFlow.row;
import static com.talnenia.connect.ScreenFlow.rows;
import static com.talnenia.connect.ScreenFlow.text;
import static com.talnenia.connect.ScreenFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity;
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity;
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity;
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * The admin's content library: folders and their files, video classes, their sections and
 * lectures added by link, lecture statistics, and the action, rename and delete sheets.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminContentTest {
    /**
     * Started once for the class and shared by all its tests, so tests that count rows compare
     * against a count read at their own start rather than against fixed numbers.
     */
    private static StubServer server;
    /**
     * Each test gets a new instance of the class and so a new flow; closeScreens closes it after
     * the test.
     */
    private final ScreenFlow flow = new ScreenFlow();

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
        Backend.signIn(server, Backend.ADMIN_PHONE);
        // Both storage permissions are granted before each test, so picking a file to upload is
        // not met by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeScreens() throws InterruptedException {
        // The flow's screens are closed first, so no screen from this test is still open when
        // Screens.settle runs and the next test starts.
        flow.close();
        Screens.settle();
    }

    /**
     * Returns a stored record of the collection whose field has the value; the tests treat a null
     * result as meaning no such record exists.
     */
    private static JsonObject held(String collection, String field, String value) {
        return Backend.held(server, collection, field, value);
    }

    /**
     * Counts the records whose field, read as a string, equals the value; records that lack the
     * field or hold JSON null for it are skipped. For example, after one upload to a new folder,
     * counting contentFiles by that folder's id gives 1.
     */
    private static int count(String collection, String field, String value) {
        int n = 0;
        for (JsonElement e : server.collection(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) n++;
        }
        return n;
    }

    /** Taps the row's options and then the action of the sheet they open. */
    private static void act(View row, int action) throws InterruptedException {
        // The options icon opens a sheet; dialogWith finds the dialog that contains the action's
        // view, and that view is then tapped.
        row.findViewById(R.id.ivOptions).performClick();
        dialogWith(action).findViewById(action).performClick();
    }

    private static void confirmDelete() throws InterruptedException {
        // Confirms on the delete sheet that act opened for a folder or file; the lecture delete in
        // lectureActionsShowWhoWatchedRenameAndDelete works without this step.
        dialogWith(R.id.btnContentDelete).findViewById(R.id.btnContentDelete).performClick();
    }

    private static void rename(String name) throws InterruptedException {
        // The sheet is looked up by its name field on every call, so a second call after a refused
        // name reuses the sheet that is still open.
        Dialog sheet = dialogWith(R.id.etContentNewName);
        ((EditText) sheet.findViewById(R.id.etContentNewName)).setText(name);
        sheet.findViewById(R.id.btnContentSaveName).performClick();
    }

    @Test
    public void theAdminAddsAFolderForAClassAndUploadsAFileToIt() throws Exception {
        Activity library = flow.start(AdminContentActivity.class);
        RecyclerView folders = loaded(library, R.id.rvContentFolder);
        // The count is read before the add, so the later check can expect exactly one more row.
        int before = folders.getAdapter().getItemCount();
        assertEquals("Physics Notes", text(row(folders, 0), R.id.tvContentName));

        library.findViewById(R.id.cdAddContent).performClick();
        Activity add = flow.next(library);
        type(add, R.id.etFolderTitle, "Biology Diagrams");
        // Picks the first batch in the selector; the stored folder is then expected to list
        // batch-1 and nothing else.
        choose(add.findViewById(R.id.clSelectBatch), 0);
        add.findViewById(R.id.btnCreateFolder).performClick();
        // The lookup returns null until the folder is saved, so the wait ends only when a saved
        // folder has exactly one batch.
        assertTrue(Screens.waitFor(() -> held("contentFolders", "name", "Biology Diagrams") != null
                && held("contentFolders", "name", "Biology Diagrams").getAsJsonArray("batches").size() == 1, WAIT));
        assertEquals("batch-1", held("contentFolders", "name", "Biology Diagrams").getAsJsonArray("batches").get(0).getAsString());
        // Creating the folder also finishes the add screen.
        assertTrue(Screens.waitFor(add::isFinishing, WAIT));

        library = flow.back();
        // rows waits until the list holds before + 1 rows; the new folder is expected last, at
        // index before.
        folders = rows(library, R.id.rvContentFolder, before + 1);
        assertEquals("Biology Diagrams", text(row(folders, before), R.id.tvContentName));
        row(folders, before).performClick();
        Activity files = flow.next(library);
        Activity list = files;
        // A folder with no files shows the empty-state view.
        assertTrue(Screens.waitFor(() -> list.findViewById(R.id.llNoItemError).getVisibility() == View.VISIBLE, WAIT));

        files.findViewById(R.id.btnUploadFiles).performClick();
        // tvAskFile is the upload sheet's entry for picking a file.
        dialogWith(R.id.tvAskFile).findViewById(R.id.tvAskFile).performClick();
        File cell = ScreenFlow.file("cell.txt", "nucleus, membrane");
        // The content resolver gets a cursor with a display-name column for the file's Uri, so a
        // name query for the picked file returns cell.txt.
        RoboCursor named = new RoboCursor();
        named.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME));
        named.setResults(new Object[][] {{"cell.txt"}});
        shadowOf(files.getContentResolver()).setCursor(Uri.fromFile(cell), named);
        // Hands the file to the files screen as the picker's result.
        ScreenFlow.answerPick(files, cell);
        String folderId = held("contentFolders", "name", "Biology Diagrams").get("_id").getAsString();
        // The upload is complete once one file record points at this folder. Its stored URL keeps
        // the file's name after a prefix, so only the -cell.txt ending is checked.
        assertTrue(Screens.waitFor(() -> count("contentFiles", "folderId", folderId) == 1, WAIT));
        assertTrue(held("contentFiles", "folderId", folderId).get("url").getAsString().endsWith("-cell.txt"));
        RecyclerView uploaded = rows(files, R.id.rvContentList, 1);
        // The row is compared with the name as stored, whatever form the server gave it.
        assertEquals(held("contentFiles", "folderId", folderId).get("name").getAsString(), text(row(uploaded, 0), R.id.tvContentName));
    }

    @Test
    public void theAdminAddsAVideoClassASectionAndALectureByItsLink() throws Exception {
        Activity videos = flow.start(AdminVideoContentActivity.class);
        int before = loaded(videos, R.id.rvVideoContentClasses).getAdapter().getItemCount();
        videos.findViewById(R.id.mcvAddClass).performClick();
        Activity addClass = flow.next(videos);
        type(addClass, R.id.etClassTitle, "Chemistry Video Lectures");
        type(addClass, R.id.etClassDesc, "Acids, bases and salts");
        // The first batch in the selector is assigned to the new class.
        choose(addClass.findViewById(R.id.clSelectBatch), 0);
        addClass.findViewById(R.id.btnCreateClass).performClick();
        assertTrue(Screens.waitFor(() -> held("videoClasses", "title", "Chemistry Video Lectures") != null, WAIT));

        videos = flow.back();
        RecyclerView classes = rows(videos, R.id.rvVideoContentClasses, before + 1);
        assertEquals("Chemistry Video Lectures", text(row(classes, before), R.id.tvContentName));
        row(classes, before).performClick();
        Activity sections = flow.next(videos);
        // sections is reassigned below, so the lambda captures this copy, which never changes.
        Activity shown = sections;
        assertTrue(Screens.waitFor(() -> shown.findViewById(R.id.llNoItemError).getVisibility() == View.VISIBLE, WAIT));
        sections.findViewById(R.id.mcvAddSection).performClick();
        Activity addSection = flow.next(sections);
        type(addSection, R.id.etSectionTitle, "Acids");
        type(addSection, R.id.etSectionDesc, "pH and indicators");
        addSection.findViewById(R.id.btnCreateSection).performClick();
        assertTrue(Screens.waitFor(() -> held("videoSections", "name", "Acids") != null, WAIT));

        sections = flow.back();
        // The new class has only this one section, so it is the single row.
        row(rows(sections, R.id.rvVideoContentSections, 1), 0).performClick();
        Activity lectures = flow.next(sections);
        lectures.findViewById(R.id.mcvAddLecture).performClick();
        Activity addLecture = flow.next(lectures);
        type(addLecture, R.id.etYoutubeLink, "https://www.youtube.com/watch?v=ohmslaw001");
        // Fetching the link's details fills in the title from the stub and only then shows the add
        // button, which is why the wait is on that button.
        addLecture.findViewById(R.id.btnFetchVideoDetails).performClick();
        assertTrue(Screens.waitFor(() -> addLecture.findViewById(R.id.btnAddLecture).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Ohm's law", ((EditText) addLecture.findViewById(R.id.etVideoTitle)).getText().toString());
        addLecture.findViewById(R.id.btnAddLecture).performClick();
        assertTrue(Screens.waitFor(() -> held("videoLectures", "title", "Ohm's law") != null, WAIT));
        JsonObject lecture = held("videoLectures", "title", "Ohm's law");
        // The stored lecture carries the fetched duration, 14, and the id of the Acids section it
        // was added under.
        assertEquals(14, lecture.get("duration").getAsInt());
        assertEquals(held("videoSections", "name", "Acids").get("_id"), lecture.get("sectionId"));

        lectures = flow.back();
        View added = row(rows(lectures, R.id.rvVideoContentLectures, 1), 0);
        assertEquals("Ohm's law", text(added, R.id.tvLectureTitle));
        // The same 14 appears in the list row as minutes.
        assertEquals("14 mins", text(added, R.id.tvLectureDuration));
    }

    @Test
    public void folderAndFileActionsRenameAndDeleteThem() throws Exception {
        Activity library = flow.start(AdminContentActivity.class);
        RecyclerView folders = loaded(library, R.id.rvContentFolder);
        int before = folders.getAdapter().getItemCount();
        // Deletes the seeded Chemistry Worksheets folder, folder-2. Its file file-3 is gone with
        // it, and the list ends with one row fewer than at the start.
        act(row(folders, indexOf(folders, R.id.tvContentName, "Chemistry Worksheets")), R.id.tvActionDelete);
        confirmDelete();
        assertTrue(Screens.waitFor(() -> held("contentFolders", "_id", "folder-2") == null, WAIT));
        assertNull(held("contentFiles", "_id", "file-3"));
        folders = rows(library, R.id.rvContentFolder, before - 1);

        row(folders, indexOf(folders, R.id.tvContentName, "Physics Notes")).performClick();
        Activity files = flow.next(library);
        // Physics Notes holds two seeded files.
        RecyclerView list = rows(files, R.id.rvContentList, 2);
        act(row(list, 0), R.id.tvActionEdit);
        // A blank name is refused with an error on the field and the sheet stays open, so the next
        // rename finds the same sheet.
        rename(" ");
        assertEquals("Enter name", ((EditText) dialogWith(R.id.etContentNewName).findViewById(R.id.etContentNewName)).getError().toString());
        rename("Motion notes, chapter 1");
        assertTrue(Screens.waitFor(() -> held("contentFiles", "name", "Motion notes, chapter 1") != null, WAIT));

        // The rows are read again after the rename, so the views are current; the row at position
        // 1 is file-2.
        act(row(rows(files, R.id.rvContentList, 2), 1), R.id.tvActionDelete);
        confirmDelete();
        assertTrue(Screens.waitFor(() -> held("contentFiles", "_id", "file-2") == null, WAIT));
        // Both the stored record and the toast are awaited, because neither is ready at the moment
        // of the tap.
        assertTrue(Screens.waitFor(() -> "File deleted successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Waits for the list to drop to one row.
        rows(files, R.id.rvContentList, 1);
    }

    @Test
    public void lectureActionsShowWhoWatchedRenameAndDelete() throws Exception {
        // Opens the lecture list directly with the class id, section id and section name as
        // extras; vsection-2 is the seeded section titled Force.
        Activity lectures = flow.start(new android.content.Intent(RuntimeEnvironment.getApplication(), VideoLectureListActivity.class)
                .putExtra("class_id", "vclass-1").putExtra("section_id", "vsection-2").putExtra("section_name", "Force"));
        RecyclerView list = loaded(lectures, R.id.rvVideoContentLectures);
        int before = list.getAdapter().getItemCount();
        // The stats action opens the watch log for this lecture.
        act(row(list, indexOf(list, R.id.tvLectureTitle, "Newton's first law")), R.id.tvActionStats);
        Activity stats = flow.next(lectures);
        View ravi = row(rows(stats, R.id.rvLectureLog, 1), 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.tvStudentTitle));
        // The log has one student, who watched the lecture three times.
        assertEquals("Visited: 3 times", text(ravi, R.id.tvViewCount));

        // again is never reassigned, so the lambdas below can capture it.
        Activity again = flow.back();
        // rows waits until the list is back to its full count before a row is picked.
        list = rows(again, R.id.rvVideoContentLectures, before);
        act(row(list, indexOf(list, R.id.tvLectureTitle, "Newton's first law")), R.id.tvActionEdit);
        rename("Newton's first law of motion");
        assertTrue(Screens.waitFor(() -> held("videoLectures", "title", "Newton's first law of motion") != null, WAIT));
        // The stored title changes first. The list is then scanned until a row shows the new
        // title, which covers the time before the list refreshes.
        assertTrue(Screens.waitFor(() -> {
            RecyclerView shown = again.findViewById(R.id.rvVideoContentLectures);
            for (int i = 0; i < shown.getAdapter().getItemCount(); i++) {
                if (text(row(shown, i), R.id.tvLectureTitle).equals("Newton's first law of motion")) return true;
            }
            return false;
        }, WAIT));
        // The list is read again, and the row is found by its new title.
        list = again.findViewById(R.id.rvVideoContentLectures);
        // Only the action is tapped: the delete goes through with no confirmation step.
        act(row(list, indexOf(list, R.id.tvLectureTitle, "Newton's first law of motion")), R.id.tvActionDelete);
        // vlecture-3 is the seeded id of this lecture.
        assertTrue(Screens.waitFor(() -> held("videoLectures", "_id", "vlecture-3") == null, WAIT));
        rows(again, R.id.rvVideoContentLectures, before - 1);
    }

    @Test
    public void aLectureNeedsAYoutubeLinkWithoutExtraParametersAndAKnownVideo() throws Exception {
        // Opened directly with the class and section the lecture will be added to.
        Activity addLecture = flow.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.talnenia.connect.admin.views.content.activity.VideoContentAddLectureActivity.class)
                .putExtra("class_id", "vclass-1").putExtra("section_id", "vsection-2"));
        EditText link = addLecture.findViewById(R.id.etYoutubeLink);
        // With the link empty, fetching sets an error on the field.
        addLecture.findViewById(R.id.btnFetchVideoDetails).performClick();
        assertEquals("Enter link for YouTube video", link.getError().toString());
        // A watch link with an extra parameter after the video id is refused as an invalid format.
        link.setText("https://www.youtube.com/watch?v=lenses0001&t=30");
        addLecture.findViewById(R.id.btnFetchVideoDetails).performClick();
        assertEquals("Invalid URL format", link.getError().toString());

        // This short link is well formed but points to a video the stub does not know. waitFor
        // with a condition that is never true acts as a plain one-second pause, and the add button
        // must still be hidden after it.
        link.setText("https://youtu.be/unknown000");
        addLecture.findViewById(R.id.btnFetchVideoDetails).performClick();
        Screens.waitFor(() -> false, java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, addLecture.findViewById(R.id.btnAddLecture).getVisibility());

        link.setText("https://youtu.be/lenses0001");
        addLecture.findViewById(R.id.btnFetchVideoDetails).performClick();
        assertTrue(Screens.waitFor(() -> addLecture.findViewById(R.id.btnAddLecture).getVisibility() == View.VISIBLE, WAIT));
        // The section's lectures are counted before a blank title is tried; a refused add must
        // leave the count unchanged.
        int stored = count("videoLectures", "sectionId", "vsection-2");
        type(addLecture, R.id.etVideoTitle, " ");
        addLecture.findViewById(R.id.btnAddLecture).performClick();
        Screens.waitFor(() -> false, java.time.Duration.ofMillis(500));
        assertEquals(stored, count("videoLectures", "sectionId", "vsection-2"));
        type(addLecture, R.id.etVideoTitle, "Lenses");
        addLecture.findViewById(R.id.btnAddLecture).performClick();
        assertTrue(Screens.waitFor(() -> held("videoLectures", "title", "Lenses") != null, WAIT));
        // Lenses is stored with its fetched duration, 65, and a creation time.
        assertEquals(65, held("videoLectures", "title", "Lenses").get("duration").getAsInt());
        assertNotNull(held("videoLectures", "title", "Lenses").get("created_at"));
    }
}
