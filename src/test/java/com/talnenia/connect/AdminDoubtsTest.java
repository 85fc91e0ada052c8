/*
 * Tests the admin's doubt screens under Robolectric, against a stub server. It covers the doubt
 * list and its answer counts, answering with text and with a cropped image, refusing an empty
 * answer, the storage permission prompt, and the filter sheet. Answer tests reach the answer
 * screen from a list row, directly or through limitDoubt, and launch each screen from the intent
 * the previous screen recorded. The doubts collection is reseeded after every test. Small helpers
 * wait for list rows to be bound and read their text, and pick drives a spinner the way a tap
 * does.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.abc.connect.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.doubts.AdminDoubtsActivity;
import com.talnenia.connect.admin.views.doubts.AnswerDoubtActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AdminStubData;
import stubserver.StubServer;

/** The admin's list of doubts, filtering it, and answering a doubt with text and an image. */
@RunWith(RobolectricTestRunner.class)
public class AdminDoubtsTest {
    private static final Duration WAIT = Duration.ofSeconds(30);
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
        OfflineImages.install();
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void reseed() throws InterruptedException {
        // Screens are settled before the doubts are reseeded, so each test starts from the seeded
        // answers.
        Screens.settle();
        AdminStubData.reseed(server, "doubts");
    }

    @Test
    public void theAdminOpensADoubtAndAnswersIt() throws Exception {
        AdminDoubtsActivity doubts = Robolectric.buildActivity(AdminDoubtsActivity.class).setup().get();
        RecyclerView list = doubts.findViewById(R.id.rvAdminDoubts);
        // The three seeded doubts in list order; the third, unanswered, is the one opened below.
        assertEquals("Why is velocity a vector?", text(row(list, 0), R.id.tvDoubtTitle));
        assertEquals("1 answered", text(row(list, 0), R.id.tvDoubtAnswers));
        assertEquals("A limit", text(row(list, 1), R.id.tvDoubtTitle));
        assertEquals("Not answered", text(row(list, 2), R.id.tvDoubtAnswers));

        row(list, 2).performClick();
        // The row click only records an intent; Screens.start launches it as the answer screen.
        Activity answer = Screens.start(shadowOf(doubts).getNextStartedActivity());
        assertTrue(Screens.waitFor(() -> "Why is the image in a plane mirror laterally inverted?".equals(text(answer, R.id.tvQstnDoubtDetails)), WAIT));
        assertEquals("Ravi Kumar", text(answer, R.id.tvUsernameDoubtDetails));
        assertEquals("No Answers", text(answer, R.id.tvAnswerStatus));

        EditText field = answer.findViewById(R.id.tv_doubt_answer);
        field.setText("Each point is reflected straight back, so left and right swap.");
        answer.findViewById(R.id.bt_send_doubt_message).performClick();

        RecyclerView answers = answer.findViewById(R.id.rv_doubt_answers);
        // Once sent, the answer appears as the first row, showing its text and the admin's name.
        assertTrue(Screens.waitFor(() -> answers.findViewHolderForAdapterPosition(0) != null, WAIT));
        assertEquals("Each point is reflected straight back, so left and right swap.", text(answers.findViewHolderForAdapterPosition(0).itemView, R.id.tvAnswerText));
        assertEquals("Asha Verma", text(answers.findViewHolderForAdapterPosition(0).itemView, R.id.tvAnsweredBy));
        assertEquals("Answers", text(answer, R.id.tvAnswerStatus));
        // The status switches to Answers, and the input field is emptied.
        assertEquals("", field.getText().toString());
        // The third row is doubt-2; its stored solution is attributed to the admin's user id.
        JsonArray stored = AdminStubData.find(server, "doubts", "_id", "doubt-2").getAsJsonArray("solutions");
        assertEquals("user-admin", stored.get(0).getAsJsonObject().get("answeredBy").getAsString());
    }

    @Test
    public void anEmptyAnswerIsRefused() throws Exception {
        Activity answer = limitDoubt();
        answer.findViewById(R.id.bt_send_doubt_message).performClick();
        // With the field empty, sending shows a toast, and after a half-second pause doubt-3 still
        // has no solutions.
        assertEquals("Answers is empty!", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> false, Duration.ofMillis(500));
        assertEquals(0, AdminStubData.find(server, "doubts", "_id", "doubt-3").getAsJsonArray("solutions").size());
    }

    @Test
    public void anAnswerCarriesTheCroppedImageUploadedFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read access is granted so that the image button opens the cropper rather than asking for
        // access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity answer = limitDoubt();
        answer.findViewById(R.id.bt_upload_doubt_answer_image).performClick();

        // The cropper picks a photo from the gallery and hands back its crop.
        Intent crop = shadowOf(answer).getNextStartedActivity();
        Activity cropper = Screens.start(crop);
        // Writes a 400 by 300 JPEG to the cache for the gallery pick to return.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The cropper's own gallery request is answered with the photo's Uri. The cropper's result
        // code and data are then passed back to the answer screen against the crop intent.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(answer).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ((EditText) answer.findViewById(R.id.tv_doubt_answer)).setText("Factor the top: (x - 1)(x + 1), so the limit is 2.");
        answer.findViewById(R.id.bt_send_doubt_message).performClick();
        assertTrue(Screens.waitFor(() -> AdminStubData.find(server, "doubts", "_id", "doubt-3").getAsJsonArray("solutions").size() == 1, WAIT));
        JsonObject solution = AdminStubData.find(server, "doubts", "_id", "doubt-3").getAsJsonArray("solutions").get(0).getAsJsonObject();
        // The image is uploaded before the answer is stored, so the solution holds the server path
        // under files/.
        assertTrue(solution.get("image").getAsString().startsWith("files/"));
        assertEquals("Factor the top: (x - 1)(x + 1), so the limit is 2.", solution.get("solution").getAsString());

        // The image went with that answer only: the next one is text alone.
        assertTrue(Screens.waitFor(() -> ((EditText) answer.findViewById(R.id.tv_doubt_answer)).getText().length() == 0, WAIT));
        ((EditText) answer.findViewById(R.id.tv_doubt_answer)).setText("Check it with x = 1.001.");
        answer.findViewById(R.id.bt_send_doubt_message).performClick();
        assertTrue(Screens.waitFor(() -> AdminStubData.find(server, "doubts", "_id", "doubt-3").getAsJsonArray("solutions").size() == 2, WAIT));
        // The second solution's image is an empty string.
        assertEquals("", AdminStubData.find(server, "doubts", "_id", "doubt-3").getAsJsonArray("solutions").get(1).getAsJsonObject().get("image").getAsString());
    }

    @Test
    public void withoutStorageAccessTheAppAsksForItInsteadOfPicking() throws Exception {
        Activity answer = limitDoubt();
        answer.findViewById(R.id.bt_upload_doubt_answer_image).performClick();
        // Without read access no activity starts, and a dialog is shown instead.
        assertNull(shadowOf(answer).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFilterNarrowsTheListShowsOnlyTheChaptersOfTheSubjectChosenLastAndClearingShowsAll() throws Exception {
        Activity home = ScreenFlow.adminHome();
        home.findViewById(R.id.cdDoubts).performClick();
        AdminDoubtsActivity doubts = AdminBatchesTest.next(home, AdminDoubtsActivity.class);
        RecyclerView list = doubts.findViewById(R.id.rvAdminDoubts);
        // Called only to wait until the third row, and so the whole list, has been bound.
        row(list, 2);

        DialogFragment sheet = openFilter(doubts);
        Spinner subjects = sheet.getView().findViewById(R.id.spFilterSubject);
        // The subject spinner holds four entries; position 0 stands for all subjects, as the later
        // pick back to 0 shows.
        assertTrue(Screens.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 4, WAIT));
        subjects.setSelection(1);
        Spinner chapters = sheet.getView().findViewById(R.id.spFilterChapter);
        // Choosing Physics at position 1 loads three chapter entries, with Light at position 2.
        assertTrue(Screens.waitFor(() -> chapters.getAdapter().getCount() == 3, WAIT));
        assertEquals("Light", chapters.getAdapter().getItem(2));
        chapters.setSelection(2);
        ((RadioGroup) sheet.getView().findViewById(R.id.rgFilterAnswerType)).check(R.id.rbFilterUnanswered);
        sheet.getView().findViewById(R.id.btApplyDoubtFilter).performClick();
        Screens.waitFor(() -> false, Duration.ofMillis(300));
        // Physics, Light and unanswered together leave only Mirror images.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Mirror images", text(row(list, 0), R.id.tvDoubtTitle));

        // Reopened on Physics, the admin picks Chemistry and at once all subjects, before Chemistry's chapters have come.
        sheet = openFilter(doubts);
        Spinner reopened = sheet.getView().findViewById(R.id.spFilterSubject);
        Spinner reopenedChapters = sheet.getView().findViewById(R.id.spFilterChapter);
        // The reopened sheet restores the last choice: Physics and Light.
        assertTrue(Screens.waitFor(() -> reopened.getSelectedItemPosition() == 1 && reopenedChapters.getSelectedItemPosition() == 2, WAIT));
        // Chemistry and then all subjects are picked before Chemistry's chapters arrive. After a
        // two-second pause the chapter spinner holds a single entry, so chapters arriving late did
        // not replace the list for all subjects.
        pick(reopened, 2);
        pick(reopened, 0);
        Screens.waitFor(() -> false, Duration.ofSeconds(2));
        assertEquals(1, reopenedChapters.getAdapter().getCount());
        sheet.getView().findViewById(R.id.btApplyDoubtFilter).performClick();
        Screens.waitFor(() -> false, Duration.ofMillis(300));
        // Two doubts remain, matching the two unanswered ones in the seeded list of three.
        assertEquals(2, list.getAdapter().getItemCount());

        openFilter(doubts).getView().findViewById(R.id.btClearDoubtFilter).performClick();
        Screens.waitFor(() -> false, Duration.ofMillis(300));
        // Clearing the filter brings back all three doubts.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Selects the spinner's item at the position as a tap on it does, handing its listener the choice at once. */
    private static void pick(Spinner spinner, int position) {
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        // The listener is detached while the selection is set, then called directly. Each pick
        // reaches it at once and in order, as two quick taps would.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position);
        spinner.setOnItemSelectedListener(listener);
        listener.onItemSelected(spinner, null, position, position);
    }

    private static DialogFragment openFilter(AdminDoubtsActivity doubts) throws InterruptedException {
        doubts.findViewById(R.id.bt_adminDoubtFilter).performClick();
        // A one-element array lets the lambda hand the found fragment back. The wait ends only
        // when the fragment tagged Filter exists and has its view.
        DialogFragment[] sheet = new DialogFragment[1];
        assertTrue(Screens.waitFor(() -> (sheet[0] = (DialogFragment) doubts.getSupportFragmentManager().findFragmentByTag("Filter")) != null
                && sheet[0].getView() != null, WAIT));
        return sheet[0];
    }

    /** Opens the unanswered doubt "A limit" from the admin's list, as he would. */
    private static Activity limitDoubt() throws Exception {
        AdminDoubtsActivity doubts = Robolectric.buildActivity(AdminDoubtsActivity.class).setup().get();
        // Row 1 is A limit, stored as doubt-3; the wait below ends once its question has loaded.
        row(doubts.findViewById(R.id.rvAdminDoubts), 1).performClick();
        Intent next = shadowOf(doubts).getNextStartedActivity();
        assertEquals(AnswerDoubtActivity.class.getName(), next.getComponent().getClassName());
        Activity answer = Screens.start(next);
        assertTrue(Screens.waitFor(() -> "How do I find the limit of (x^2 - 1)/(x - 1) as x tends to 1?".equals(text(answer, R.id.tvQstnDoubtDetails)), WAIT));
        return answer;
    }

    private static android.view.View row(RecyclerView list, int position) throws InterruptedException {
        // Waits until a holder is bound at the position, since rows appear only after the list
        // loads and lays out.
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, WAIT));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
