/*
 * Drives the match screens end to end under Robolectric against the in-process Backend that
 * WithBackend sets up: the match list, the match description with its countdown and start prompts,
 * both quiz timing modes, the result screen, the answer review and the attempt history. Each test
 * logs in first, starts activities with string extras, and idles the main looper so that queued
 * requests and timers run. It then reads views, started intents, dialogs and toasts. Several tests
 * edit Backend.data before starting a screen, so each edit must come before the request that reads
 * it.
 */
package ir.welrinia.ofogh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.welrinia.ofogh.Activity.GameDescriptionActivity;
import ir.welrinia.ofogh.Activity.GameListActivity;
import ir.welrinia.ofogh.Activity.ResultActivity;
import ir.welrinia.ofogh.Activity.TestActivity;
import ir.welrinia.ofogh.Adapter.GameAdapter;
import ir.welrinia.ofogh.Adapter.GameAdapter2;
import ir.welrinia.ofogh.Adapter.GameAdapternext;
import ir.welrinia.ofogh.Model.MatchModel;
import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchesTest extends WithBackend {

    /**
     * Builds and fully sets up an activity whose intent carries extras given as alternating key
     * and value strings, so ("id", "101") puts the extra id=101; an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(app, cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Advances the paused main looper by the given time and runs every delayed message that falls
     * due, which is how countdowns and question timers fire without real waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks the intent's target class, then each key and value pair of string extras, in the same
     * alternating form that start takes.
     */
    private static void assertStarted(Intent intent, Class<?> cls, String... extras) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * True when the view's background was inflated from the green bordered shape, which the answer
     * review uses to mark the correct option.
     */
    private static boolean green(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.shape_border_green_25;
    }

    /** Taps the tutorial target the way a finger does: down and up at the target's centre on the overlay. */
    private static void tapTutorialTarget(TestActivity quiz) {
        ViewGroup decor = (ViewGroup) quiz.getWindow().getDecorView();
        // The overlay is added as the last child of the decor view, so seeing it there proves the
        // tutorial is shown; the following second lets its opening animation settle before it
        // takes taps.
        idleUntil(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        idleFor(1000);
        View overlay = decor.getChildAt(decor.getChildCount() - 1), target = quiz.findViewById(R.id.txt_one_timer);
        int[] t = new int[2], o = new int[2];
        target.getLocationOnScreen(t);
        overlay.getLocationOnScreen(o);
        // Touch coordinates are relative to the overlay, so the target's screen position minus the
        // overlay's, plus half its size, gives its centre; e.g. a 100 by 60 target at 40,300 on an
        // overlay at 0,0 is tapped at 90,330.
        float x = t[0] - o[0] + target.getWidth() / 2f, y = t[1] - o[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // After the tap the tutorial closes and the quiz body line_main must be visible, which the
        // later quiz steps rely on.
        idleFor(1500);
        assertTrue(visible(quiz, R.id.line_main));
    }

    @Test
    public void matchListShowsEndedAndActiveTabsAndOpensDescription() {
        logIn("0", "user");
        GameListActivity list = start(GameListActivity.class, "companyId", "0");
        // The list opens on the second tab, position 1, in both the tab strip and the pager.
        assertEquals(1, ((TabLayout) list.findViewById(R.id.tab_game)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) list.findViewById(R.id.viewpager_tab_game)).getCurrentItem());
        RecyclerView ended = list.findViewById(R.id.rec_oldGame), active = list.findViewById(R.id.rec_avtiveGame);
        // Rows load asynchronously, so the wait ends only when the ended list holds one row and
        // the active list holds two.
        idleUntil(() -> ended.getChildCount() == 1 && active.getChildCount() == 2);
        assertEquals("مسابقه ماه گذشته", ((TextView) ended.getChildAt(0).findViewById(R.id.txt_titleMatch)).getText().toString());
        assertEquals("مسابقه ویژه", ((TextView) active.getChildAt(1).findViewById(R.id.txt_titleMatch)).getText().toString());
        ended.getChildAt(0).findViewById(R.id.lin_go_to_game_dec).performClick();
        // The ended row opens the description of match 104 with oldornavtive 0 and the first
        // active row opens match 101 with 1; this flag is how the description learns whether the
        // match has ended.
        assertStarted(shadowOf(list).getNextStartedActivity(), GameDescriptionActivity.class, "id", "104", "oldornavtive", "0");
        active.getChildAt(0).findViewById(R.id.lin_go_to_game_dec).performClick();
        assertStarted(shadowOf(list).getNextStartedActivity(), GameDescriptionActivity.class, "id", "101", "oldornavtive", "1");

        FragmentManager fm = list.getSupportFragmentManager();
        List<Fragment> tabs = new ArrayList<>(fm.getFragments());
        // Detaching and then attaching every tab fragment rebuilds their views; once no loading
        // dialog is still showing, the adapters must still hold one and two items rather than a
        // duplicated set.
        for (Fragment tab : tabs) fm.beginTransaction().detach(tab).commitNow();
        for (Fragment tab : tabs) fm.beginTransaction().attach(tab).commitNow();
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rec_oldGame)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rec_avtiveGame)).getAdapter().getItemCount());
    }

    @Test
    public void recycledRowsOfImagelessOrNullMatchesDropTheOldPictureAndNullRowsIgnoreTaps() {
        // A bare activity supplies only a context, because the adapters are driven directly
        // without a RecyclerView.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MatchModel imageless = new MatchModel();
        imageless.setShowCount("false");
        imageless.setImgUrl("");
        List<MatchModel> rows = Arrays.asList(imageless, null);
        GameAdapter list = new GameAdapter(rows, a, false, false);
        GameAdapter.MyViewHolder row = list.onCreateViewHolder(new FrameLayout(a), 0);
        ImageView img = row.itemView.findViewById(R.id.img);
        // A red drawable is set before each bind to stand for a picture left by an earlier row;
        // binding the imageless row with its empty URL, and the null row at position 1, must both
        // clear it.
        for (int i = 0; i < rows.size(); i++) {
            img.setImageDrawable(new ColorDrawable(Color.RED));
            list.onBindViewHolder(row, i);
            assertNull(img.getDrawable());
        }
        // Each of the three match adapters gets the null row at position 1 and a tap on its open
        // area; none may start an activity, which is checked once after the loop.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {list, new GameAdapter2(rows, a, false, false),
                new GameAdapternext(rows, a, false, false)}) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(a), 0);
            adapter.bindViewHolder(holder, 1);
            holder.itemView.findViewById(R.id.lin_go_to_game_dec).performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void runningMatchDescriptionAsksTwiceThenStartsQuiz() throws Exception {
        logIn("0", "user");
        GameDescriptionActivity desc = start(GameDescriptionActivity.class, "id", "102", "oldornavtive", "1");
        idleUntil(() -> text(desc, R.id.txt_titile_match).equals("مسابقه ویژه"));
        assertEquals("هزینه : 1000", text(desc, R.id.price));
        assertEquals("تعداد سوالات : 4  /  حداقل پاسخ صحیح : 3  /  نمره منفی : دارد", text(desc, R.id.titleQues));
        // The total time reads hours, minutes and seconds; match 102 gives two minutes, which the
        // one-timer quiz test later idles past.
        assertEquals("00 : 02 : 00", text(desc, R.id.tvTimekol));
        assertEquals("به سوالات با دقت پاسخ دهید.", text(desc, R.id.txt_question_description));
        // Each web button opens a view intent whose data string is the address the backend gave
        // for that button.
        desc.findViewById(R.id.btn_webviwe_mohtav).performClick();
        assertEquals("http://portal.example/new/req", shadowOf(desc).getNextStartedActivity().getDataString());
        desc.findViewById(R.id.btn_webview_win).performClick();
        assertEquals("http://portal.example/new/win", shadowOf(desc).getNextStartedActivity().getDataString());

        // Starting takes two confirmations: the first dialog names the match book, and its OK
        // replaces it with the price prompt showing the cost 1000; only that second OK starts the
        // quiz with the match id.
        desc.findViewById(R.id.lin_bottom).performClick();
        Dialog read = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) read.findViewById(R.id.txt_title_alert)).getText().toString().contains("« کتاب مسابقه  »"));
        read.findViewById(R.id.btn_ok).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("هزینه شرکت در مسابقه 1000 می باشد. آیا می خواهید شروع کنید؟!",
                ((TextView) price.findViewById(R.id.txt_title_alert)).getText().toString());
        price.findViewById(R.id.btn_ok).performClick();
        assertStarted(shadowOf(desc).getNextStartedActivity(), TestActivity.class, "id", "102");

        // Giving match index 1 a slider link makes only the first slide act on taps: a tap on
        // slide 1 starts nothing, and a tap on slide 0 opens that link.
        Backend.data.getJSONArray("matches").getJSONObject(1).put("slider_link", "http://portal.example/new/match/102/1");
        GameDescriptionActivity oneLink = start(GameDescriptionActivity.class, "id", "102", "oldornavtive", "1");
        idleUntil(() -> text(oneLink, R.id.txt_titile_match).equals("مسابقه ویژه"));
        SliderLayout slides = oneLink.findViewById(R.id.slider2);
        slides.setCurrentPosition(1);
        slides.getCurrentSlider().getView().performClick();
        assertNull(shadowOf(oneLink).getNextStartedActivity());
        slides.setCurrentPosition(0);
        slides.getCurrentSlider().getView().performClick();
        assertEquals("http://portal.example/new/match/102/1", shadowOf(oneLink).getNextStartedActivity().getDataString());

        // Match 201's time shows as 00 : 01 : 30, so a length that is not a whole number of
        // minutes is split into minutes and seconds.
        GameDescriptionActivity seconds = start(GameDescriptionActivity.class, "id", "201", "oldornavtive", "1");
        idleUntil(() -> text(seconds, R.id.txt_titile_match).equals("مسابقه حفظ نور"));
        assertEquals("00 : 01 : 30", text(seconds, R.id.tvTimekol));
    }

    @Test
    public void upcomingMatchCountsDownAndEndedMatchDoesNotStart() throws Exception {
        logIn("0", "user");
        // Setting start to 1 on the third match makes match 103 upcoming, with a countdown that,
        // by the assertions below, ends within about a minute.
        Backend.data.getJSONArray("matches").getJSONObject(2).put("start", 1);
        GameDescriptionActivity desc = start(GameDescriptionActivity.class, "id", "103", "oldornavtive", "1");
        idleUntil(() -> text(desc, R.id.txt_titile_match).equals("مسابقه هفته آینده"));
        // After 30.5 s the label shows four fields, with 26 to 30 seconds left, a range wide
        // enough to cover when the countdown began.
        idleFor(30500);
        String left = text(desc, R.id.txt_go_to_match);
        assertTrue(left, left.matches("0 : 0 : 0 : (2[6-9]|30)"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // Tapping before the start shows no new dialog, so the latest dialog is still the one
        // taken before the tap.
        desc.findViewById(R.id.lin_bottom).performClick();
        assertSame(loading, ShadowDialog.getLatestDialog());
        // Another 30 s ends the countdown: the label switches to the join text, and the price
        // prompt for cost 0 appears without a tap; its OK starts the quiz for 103.
        idleFor(30000);
        assertEquals("شرکت در مسابقه", text(desc, R.id.txt_go_to_match));
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("هزینه شرکت در مسابقه 0 می باشد. آیا می خواهید شروع کنید؟!",
                ((TextView) price.findViewById(R.id.txt_title_alert)).getText().toString());
        price.findViewById(R.id.btn_ok).performClick();
        assertStarted(shadowOf(desc).getNextStartedActivity(), TestActivity.class, "id", "103");

        // An ended match shows its end label and ignores the start tap, with no new dialog and no
        // started activity.
        GameDescriptionActivity ended = start(GameDescriptionActivity.class, "id", "104", "oldornavtive", "0");
        idleUntil(() -> text(ended, R.id.txt_titile_match).equals("مسابقه ماه گذشته"));
        assertEquals("پایان یافته", text(ended, R.id.txt_go_to_match));
        loading = ShadowDialog.getLatestDialog();
        ended.findViewById(R.id.lin_bottom).performClick();
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(ended).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheCountdownEndsStopsIt() throws Exception {
        logIn("0", "user");
        Backend.data.getJSONArray("matches").getJSONObject(2).put("start", 1);
        ActivityController<GameDescriptionActivity> screen = Robolectric.buildActivity(GameDescriptionActivity.class,
                new Intent(app, GameDescriptionActivity.class).putExtra("id", "103").putExtra("oldornavtive", "1")).setup();
        idleUntil(() -> text(screen.get(), R.id.txt_titile_match).equals("مسابقه هفته آینده"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // After pause, stop and destroy, idling past the countdown must leave the latest dialog
        // unchanged, so the countdown stopped with the screen and never raised its end prompt.
        screen.pause().stop().destroy();
        idleFor(61000);
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void quizWithTimerPerQuestionRecordsChoicesAndTimeouts() {
        logIn("0", "user");
        // Match 101 gives each question its own timer; options past a question's count stay
        // hidden, so the first shows three buttons and the second four.
        TestActivity quiz = start(TestActivity.class, "id", "101");
        tapTutorialTarget(quiz);
        assertEquals(" سوال 1 از 3", text(quiz, R.id.txt_numbergame));
        assertEquals("هفت", text(quiz, R.id.btn3));
        assertTrue(visible(quiz, R.id.btn3) && !visible(quiz, R.id.btn4));
        quiz.findViewById(R.id.btn3).performClick();
        idleFor(21000);
        assertEquals(" سوال 2 از 3", text(quiz, R.id.txt_numbergame));
        assertTrue(visible(quiz, R.id.btn4) && !visible(quiz, R.id.btn5));
        idleFor(21000);
        assertEquals(" سوال 3 از 3", text(quiz, R.id.txt_numbergame));
        assertTrue(visible(quiz, R.id.btn5));
        quiz.findViewById(R.id.btn1).performClick();
        idleFor(26000);
        // The result string is the mobile number followed by one questionId-choice pair per
        // question, joined by &, with 0 for no choice: btn3 on 1011 gives 1011-3, letting 1012
        // time out gives 1012-0, and btn1 on 1013 gives 1013-1.
        assertStarted(shadowOf(quiz).getNextStartedActivity(), ResultActivity.class,
                "result", "9123456789&1011-3&1012-0&1013-1", "matchId", "101");
        // After the last question the quiz starts the result screen and finishes itself.
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void quizWithOneTimerRecordsTheRestAsEmptyWhenTimeRunsOut() {
        logIn("0", "user");
        // Match 102 has one timer for the whole quiz, named by the total time label, and it moves
        // to the next question only through nextQ.
        TestActivity quiz = start(TestActivity.class, "id", "102");
        tapTutorialTarget(quiz);
        assertEquals("زمان باقی مانده کل مسابقه :", text(quiz, R.id.txt_time_string));
        assertEquals(" سوال 1 از 4", text(quiz, R.id.txt_numbergame));
        // The chosen option is kept when nextQ is pressed; the one second idle lets the next
        // question show.
        quiz.findViewById(R.id.btn2).performClick();
        quiz.findViewById(R.id.nextQ).performClick();
        idleFor(1000);
        assertEquals(" سوال 2 از 4", text(quiz, R.id.txt_numbergame));
        assertTrue(visible(quiz, R.id.btn4) && !visible(quiz, R.id.btn5));
        quiz.findViewById(R.id.btn1).performClick();
        quiz.findViewById(R.id.nextQ).performClick();
        idleFor(1000);
        assertEquals(" سوال 3 از 4", text(quiz, R.id.txt_numbergame));
        assertNull(shadowOf(quiz).getNextStartedActivity());
        // Idling the full two minutes of match 102 ends the quiz and records the unreached
        // questions as 1023-0 and 1024-0 after the chosen 1021-2 and 1022-1; nothing is started
        // before that.
        idleFor(120000);
        assertStarted(shadowOf(quiz).getNextStartedActivity(), ResultActivity.class,
                "result", "9123456789&1021-2&1022-1&1023-0&1024-0", "matchId", "102");
    }

    @Test
    public void refusedQuizShowsMessageAndCloses() {
        logIn("0", "user");
        // Match 104 has ended, so the quiz finishes on its own and the latest toast carries the
        // refusal text.
        TestActivity quiz = start(TestActivity.class, "id", "104");
        idleUntil(quiz::isFinishing);
        assertEquals("این مسابقه در حال برگزاری نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultShowsScoringAndOpensTheRecordedAnswers() throws Exception {
        logIn("0", "user");
        // With an empty jsonResponse the screen scores the result string itself; for match 102
        // with choices 2, 1, 2 and 1 it shows 3 true, 1 false, 0 empty and a score of 8 over 4
        // questions, with the 10-point pass message in red.
        ResultActivity result = start(ResultActivity.class, "jsonResponse", "[]",
                "result", "9123456789&1021-2&1022-1&1023-2&1024-1", "matchId", "102");
        idleUntil(() -> visible(result, R.id.txt_score));
        assertEquals("3", text(result, R.id.txt_true_answer));
        assertEquals("1", text(result, R.id.txt_false_answer));
        assertEquals("0", text(result, R.id.txt_empty_answer));
        assertEquals("8", text(result, R.id.txt_score));
        assertEquals("4", text(result, R.id.tvnumberOfQ));
        assertEquals("تبریک! قبول شدید و 10 امتیاز گرفتید.", text(result, R.id.txt_msg_rsult_match));
        assertEquals(0xFFF44336, ((TextView) result.findViewById(R.id.txt_msg_rsult_match)).getCurrentTextColor());
        // Scoring also posts the attempt, which Backend appends to attempts; the last entry holds
        // match 102 and answer 1 for question 1024, the last pair of the string.
        JSONArray attempts = Backend.data.getJSONArray("attempts");
        JSONObject recorded = attempts.getJSONObject(attempts.length() - 1);
        assertEquals("102", recorded.getString("matchId"));
        assertEquals(1, recorded.getJSONObject("answers").getInt("1024"));

        // The review button passes the recorded attempt's id as testId, and the review screen
        // built from that intent shows the first of 4 questions.
        result.findViewById(R.id.viewAnswer).performClick();
        Intent review = shadowOf(result).getNextStartedActivity();
        assertStarted(review, AnswerActivity.class, "testId", recorded.getString("id"), "matchId", "102");
        AnswerActivity answers = Robolectric.buildActivity(AnswerActivity.class, review).setup().get();
        idleUntil(() -> text(answers, R.id.txt_numbergame).equals(" سوال 1 از 4"));

        // For match 101 the choices 3, 2 and 0 score 1 true, 1 false, 1 empty and 3 points, below
        // the quorum of 2 true answers named in the message, whose colour then differs from the
        // pass colour.
        ResultActivity failed = start(ResultActivity.class, "jsonResponse", "[]",
                "result", "9123456789&1011-3&1012-2&1013-0", "matchId", "101");
        idleUntil(() -> visible(failed, R.id.txt_score));
        assertEquals("1 1 1 3", text(failed, R.id.txt_true_answer) + " " + text(failed, R.id.txt_false_answer) + " "
                + text(failed, R.id.txt_empty_answer) + " " + text(failed, R.id.txt_score));
        assertEquals("متاسفانه به حد نصاب 2 پاسخ صحیح نرسیدید.", text(failed, R.id.txt_msg_rsult_match));
        assertNotEquals(0xFFF44336, ((TextView) failed.findViewById(R.id.txt_msg_rsult_match)).getCurrentTextColor());
    }

    @Test
    public void answerReviewMarksCorrectAndChosenOptions() {
        logIn("0", "user");
        // Empty jsonResponse and answer extras leave the review to load attempt 501 of match 104
        // by its testId.
        AnswerActivity review = start(AnswerActivity.class, "jsonResponse", "", "answer", "", "matchId", "104", "testId", "501");
        idleUntil(() -> text(review, R.id.txt_numbergame).equals(" سوال 1 از 3"));
        TextView chosen = review.findViewById(R.id.tvAnswer);
        assertEquals("گزینه انتخابی شما : 2", chosen.getText().toString());
        // A correct choice is written in #4CAF50, and its option row carries the green shape.
        assertEquals(Color.parseColor("#4CAF50"), chosen.getCurrentTextColor());
        assertTrue(green(review, R.id.lin2) && !green(review, R.id.lin1));
        review.findViewById(R.id.nextQ).performClick();
        assertEquals(" سوال 2 از 3", text(review, R.id.txt_numbergame));
        assertEquals("گزینه انتخابی شما : 3", chosen.getText().toString());
        // A wrong choice is written in #AA023B, while the green shape stays on the correct row
        // lin2 rather than on the chosen lin3.
        assertEquals(Color.parseColor("#AA023B"), chosen.getCurrentTextColor());
        assertTrue(green(review, R.id.lin2) && !green(review, R.id.lin3));
        assertTrue(visible(review, R.id.lin4));
        // Two presses from question 2 land on question 1 and stay there, so previousQ never goes
        // below the first; rows 4 and 5, shown for question 2, are hidden again with their buttons
        // and labels.
        review.findViewById(R.id.previousQ).performClick();
        review.findViewById(R.id.previousQ).performClick();
        assertEquals(" سوال 1 از 3", text(review, R.id.txt_numbergame));
        for (int row : new int[]{R.id.lin4, R.id.btn4, R.id.b4, R.id.lin5, R.id.btn5, R.id.b5})
            assertFalse(visible(review, row));
        review.findViewById(R.id.nextQ).performClick();
        review.findViewById(R.id.nextQ).performClick();
        assertEquals(" سوال 3 از 3", text(review, R.id.txt_numbergame));
        // An unanswered question shows a dash as the chosen option.
        assertEquals("گزینه انتخابی شما : -", chosen.getText().toString());
        assertFalse(review.isFinishing());
        // nextQ on the last question closes the review instead of moving on.
        review.findViewById(R.id.nextQ).performClick();
        assertTrue(review.isFinishing());
    }

    @Test
    public void historyListsAttemptsAndShowsTheirFigures() throws Exception {
        logIn("0", "user");
        // The history holds one attempt, match 104, and its row opens the figures screen with the
        // match id and the attempt's testId 501.
        UserMatchActivity history = start(UserMatchActivity.class, "companyId", "0");
        RecyclerView list = history.findViewById(R.id.rec_avtiveGame);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("مسابقه ماه گذشته", ((TextView) list.getChildAt(0).findViewById(R.id.txt_titleMatch)).getText().toString());
        list.getChildAt(0).findViewById(R.id.lin_go_to_game_dec).performClick();
        Intent row = shadowOf(history).getNextStartedActivity();
        assertStarted(row, UserMatchResultActivity.class, "id", "104", "testId", "501");
        UserMatchResultActivity figures = Robolectric.buildActivity(UserMatchResultActivity.class, row).setup().get();
        idleUntil(() -> !text(figures, R.id.txtScreMatchm).isEmpty());
        // Backend.plain must name neither profile path, and the screen then shows 1 true, 1 false,
        // 1 empty, a score of 3 and 3 questions.
        assertFalse(Backend.plain.contains("/new/match/api/profile.php") || Backend.plain.contains("/new/match/api/corrent_profile.php"));
        assertEquals("1 1 1 3 3", text(figures, R.id.txtTrueAnswer) + " " + text(figures, R.id.txtFalseAnswer) + " "
                + text(figures, R.id.txtEmptyAnswer) + " " + text(figures, R.id.txtScreMatchm) + " " + text(figures, R.id.tvnumberOfQ));
        assertTrue(visible(figures, R.id.viewAnswer));
        figures.findViewById(R.id.tvViewAns).performClick();
        assertStarted(shadowOf(figures).getNextStartedActivity(), AnswerActivity.class, "matchId", "104", "testId", "501");

        // A second attempt, for match 203 with an at of -4500, gets its score loaded, but its
        // review entry is left INVISIBLE.
        Backend.data.getJSONArray("attempts").put(new JSONObject().put("id", "502").put("mobile", "9123456789")
                .put("matchId", "203").put("at", -4500).put("answers", new JSONObject().put("2031", 2)));
        UserMatchResultActivity hidden = start(UserMatchResultActivity.class, "id", "203", "testId", "502");
        idleUntil(() -> !text(hidden, R.id.txtScreMatchm).isEmpty());
        assertEquals(View.INVISIBLE, hidden.findViewById(R.id.viewAnswer).getVisibility());
    }
}
