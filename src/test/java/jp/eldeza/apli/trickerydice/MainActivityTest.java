/*
 * Robolectric tests that start MainActivity fresh before each test and drive it only as a user
 * would, by finding visible TextViews by the start of their text, clicking them and choosing
 * options menu items. Each lookup lays the screen out again, gathers the visible texts in tree
 * order and searches them, so later assertions always see the state left by the last click. The
 * tests follow the app's path: the setting screen with its keypad, the weight list, the dice
 * screen, then the history and remaining-value lists, and the web pages that the menu opens and
 * that its return item (id 1) leaves.
 */
package jp.eldeza.apli.trickerydice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drives MainActivity as a user does, through the views and menu it shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Button texts on the dice screen. Each embedded newline is part of the shown text, so the
     * prefix match in find depends on it.
     */
    private static final String ROLL = "サイコロを振る";
    private static final String IN_ORDER = "今まで出た目を\n出た順に表示";
    private static final String SORTED = "今まで出た目を\n昇順に表示";
    private static final String NOT_YET = "まだ出てない目を\n表示";

    /**
     * Replaced before every test, so no draws, weights or screens carry over from one test to the
     * next.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its first screen exists
        // before any step runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The content now shown, laid out so that list rows exist. */
    private View screen() {
        // List rows are made only during layout, so without this measure and layout pass, row()
        // and texts() would miss them; a height of 4000 leaves room for the longest list here, a
        // title plus eight history rows.
        View content = activity.findViewById(android.R.id.content);
        content.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 4000);
        return content;
    }

    /**
     * Depth first with children in index order, so texts() follows the view tree and the rows()
     * comparisons rely on that order. A visible TextView is taken whole and not searched into;
     * invisible ones are skipped.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Calls screen() every time, so the result reflects the latest clicks.
     */
    private List<TextView> shown() {
        List<TextView> out = new ArrayList<>();
        collect(screen(), out);
        return out;
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (TextView view : shown()) {
            out.add(view.getText().toString());
        }
        return out;
    }

    /** The shown view whose text starts with the given words. */
    private TextView find(String start) {
        // The first match in tree order wins. For example, " 設定完了 " with spaces matches the
        // setting-screen button, while "設定完了" is used on the weight list.
        for (TextView view : shown()) {
            if (view.getText().toString().startsWith(start)) {
                return view;
            }
        }
        // The message lists every shown text, so a failed lookup shows what the screen held
        // instead.
        throw new AssertionError("not shown: " + start + " in " + texts());
    }

    private String text(String start) {
        return find(start).getText().toString();
    }

    private void tap(String start) {
        find(start).performClick();
    }

    /** The weight list row that shows the given value. */
    private View row(int value) {
        // The value label's parent is taken as the row, and the row's up and down buttons and its
        // weight text are looked up inside it. Rows in these tests stop at 6, so a prefix such as
        // "出目\n1" cannot match a longer value.
        return (View) find("出目\n" + value).getParent();
    }

    private void tapRow(int value, int buttonId) {
        row(value).findViewById(buttonId).performClick();
    }

    private String weightOf(int value) {
        return ((TextView) row(value).findViewById(R.id.tvWeight)).getText().toString();
    }

    /** Types a one-digit maximum, keeping the minimum 1. */
    private void setMax(String key) {
        tap("クリア");
        tap(key);
    }

    private int roll() {
        tap(ROLL);
        // substring(3) drops the three-character label before the number. It throws
        // NumberFormatException if the label still shows the not-rolled text.
        return Integer.parseInt(text("出目：").substring(3));
    }

    private void menu(int id) {
        // Id 1 returns from a list or page, while 2 and 3 open pages. Idling the main looper runs
        // the work the click posted before the next assertion.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean menuOffersReturn() {
        shadowOf(Looper.getMainLooper()).idle();
        // The return item exists only while a list or web page is shown, as the tests below check.
        return shadowOf(activity).getOptionsMenu().findItem(1) != null;
    }

    private static int color(TextView view) {
        // The cast fails if the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private void assertToast(String message) {
        // Only the most recent toast is compared, so an earlier one is not checked.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startShowsTheSettingScreen() {
        List<String> texts = texts();
        for (String key : Arrays.asList(" １ ", " ２ ", " ３ ", " ４ ", " ５ ", " ６ ", " ７ ", " ８ ",
                " ９ ", " ０ ", "→", "クリア", "オール\nクリア", " 設定完了 ")) {
            assertTrue(key, texts.contains(key));
        }
        // Red marks the field the keypad edits and green the other.
        assertEquals(Color.RED, color(find("出目最大値：006")));
        assertEquals(Color.GREEN, color(find("出目最小値：001")));
    }

    @Test
    public void keypadEditsTheSelectedField() {
        // Digits shift in from the right and drop the leftmost: 006 then 2 gives 062, then 0 gives
        // 620. The arrow shifts right, so 013 becomes 001.
        tap(" ２ ");
        assertEquals("出目最大値：062", text("出目最大値"));
        tap(" ０ ");
        assertEquals("出目最大値：620", text("出目最大値"));

        tap("出目最小値");
        assertEquals(Color.RED, color(find("出目最小値")));
        assertEquals(Color.GREEN, color(find("出目最大値")));
        tap(" ３ ");
        assertEquals("出目最小値：013", text("出目最小値"));
        tap("→");
        assertEquals("出目最小値：001", text("出目最小値"));
        // Clear zeroes only the selected field; all-clear zeroes both.
        tap("クリア");
        assertEquals("出目最小値：000", text("出目最小値"));
        assertEquals("出目最大値：620", text("出目最大値"));

        tap("オール\nクリア");
        assertEquals("出目最大値：000", text("出目最大値"));
        assertEquals("出目最小値：000", text("出目最小値"));
    }

    @Test
    public void confirmRefusesMaxNotAboveMin() {
        // The minimum becomes 016 while the maximum stays 006, so confirming is refused and the
        // input stays.
        tap("出目最小値");
        tap(" ６ ");
        tap(" 設定完了 ");
        assertToast("最大値は最小値より大きい値を設定してください");
        assertEquals("出目最小値：016", text("出目最小値"));
    }

    @Test
    public void confirmShowsOneWeightRowPerValue() {
        tap(" 設定完了 ");
        List<String> texts = texts();
        // The title and two buttons come first, and the value rows follow.
        assertEquals(Arrays.asList("頻度調整", "設定完了", "戻る"), texts.subList(0, 3));
        for (int value = 1; value <= 6; value++) {
            assertEquals("頻度\n1", weightOf(value));
        }
        assertFalse(texts.contains("出目\n7"));
    }

    @Test
    public void weightsStopAtZeroAndAt999() {
        tap(" 設定完了 ");
        tapRow(1, R.id.btnUp);
        assertEquals("頻度\n2", weightOf(1));
        assertEquals("頻度\n1", weightOf(2));

        tapRow(2, R.id.btnDwn);
        assertEquals("頻度\n0", weightOf(2));
        tapRow(2, R.id.btnDwn);
        assertToast("下限です");
        assertEquals("頻度\n0", weightOf(2));

        View up = row(3).findViewById(R.id.btnUp);
        // Starting from 1, 998 clicks reach 999.
        for (int i = 1; i < 999; i++) {
            up.performClick();
        }
        assertEquals("頻度\n999", weightOf(3));
        tapRow(3, R.id.btnUp);
        assertToast("上限です");
        assertEquals("頻度\n999", weightOf(3));
    }

    @Test
    public void weightListGoesBackOrRefusesAllZero() {
        setMax(" ２ ");
        tap(" 設定完了 ");
        tap("戻る");
        assertEquals("出目最大値：002", text("出目最大値"));

        tap(" 設定完了 ");
        tapRow(1, R.id.btnDwn);
        tapRow(2, R.id.btnDwn);
        tap("設定完了");
        assertToast("頻度が全て０です");
        assertEquals("頻度調整", texts().get(0));
    }

    @Test
    public void rollNeverGivesAWeightZeroValue() {
        // The weights become 0, 1 and 0, so every one of the 20 rolls must give 2. The
        // remaining-values button is absent when unique mode is off.
        setMax(" ３ ");
        tap(" 設定完了 ");
        tapRow(1, R.id.btnDwn);
        tapRow(3, R.id.btnDwn);
        tap("設定完了");
        assertEquals("出目：未", text("出目："));
        assertEquals("振った回数：0", text("振った回数"));
        assertFalse(texts().contains(NOT_YET));

        for (int i = 1; i <= 20; i++) {
            assertEquals(2, roll());
        }
        assertEquals("振った回数：20", text("振った回数"));
        assertTrue(find(ROLL).isEnabled());
    }

    @Test
    public void uniqueModeDrawsEachValueOnce() {
        // Unique mode is switched on before the range is set. After three draws from 1–3 the pool
        // is empty and the end button is disabled.
        tap("ユニーク目");
        setMax(" ３ ");
        tap(" 設定完了 ");
        tap("設定完了");

        List<Integer> drawn = new ArrayList<>();
        drawn.add(roll());
        List<Integer> left = new ArrayList<>(Arrays.asList(1, 2, 3));
        // remove(Object) removes the drawn value rather than an index; the expected list assumes
        // ascending order of the rest.
        left.remove(drawn.get(0));
        tap(NOT_YET);
        assertEquals(rows("《まだ出てない目を表示》", left), texts());
        menu(1);

        drawn.add(roll());
        drawn.add(roll());
        Collections.sort(drawn);
        assertEquals(Arrays.asList(1, 2, 3), drawn);
        assertFalse(find("終了").isEnabled());

        tap(NOT_YET);
        assertToast("すべての目がでました");
    }

    @Test
    public void historyListsDrawsInOrderAndSorted() {
        tap(" 設定完了 ");
        tap("設定完了");
        tap(IN_ORDER);
        assertToast("まだ出目はありません");
        tap(SORTED);
        assertToast("まだ出目はありません");

        List<Integer> drawn = new ArrayList<>();
        // Eight rolls with the default 1–6 and all weights at 1.
        for (int i = 0; i < 8; i++) {
            drawn.add(roll());
        }
        List<Integer> sorted = new ArrayList<>(drawn);
        Collections.sort(sorted);

        tap(IN_ORDER);
        assertEquals(rows("《今まで出た目を出た順に表示》", drawn), texts());
        menu(1);
        tap(SORTED);
        assertEquals(rows("《今まで出た目を昇順に表示》", sorted), texts());
        menu(1);
        tap(IN_ORDER);
        assertEquals(rows("《今まで出た目を出た順に表示》", drawn), texts());
    }

    private static List<String> rows(String title, List<Integer> values) {
        // The expected list screen: the title and hint line, then one row per value numbered from
        // 1, with the spacing matched exactly.
        List<String> rows = new ArrayList<>();
        rows.add(title + "\n※MENUボタン押下、「戻る」選択で戻ります");
        for (int i = 0; i < values.size(); i++) {
            rows.add("No." + (i + 1) + "        出目:" + values.get(i));
        }
        return rows;
    }

    @Test
    public void menuReturnFromAListKeepsTheDiceScreen() {
        tap(" 設定完了 ");
        tap("設定完了");
        // The dice screen offers no return item; after leaving a list, the last value and the
        // count of 2 are kept.
        assertFalse(menuOffersReturn());
        roll();
        roll();
        String shown = text("出目：");

        tap(IN_ORDER);
        assertTrue(menuOffersReturn());
        menu(1);
        assertEquals(shown, text("出目："));
        assertEquals("振った回数：2", text("振った回数"));
        assertFalse(menuOffersReturn());
    }

    @Test
    public void diceScreenGoesBackToTheCurrentWeights() {
        tap(" 設定完了 ");
        tapRow(2, R.id.btnUp);
        tap("設定完了");
        // Going back from the dice screen keeps the weight raised for 2.
        tap("設定に戻る");
        assertEquals("頻度\n2", weightOf(2));
        assertEquals("頻度\n1", weightOf(1));
    }

    @Test
    public void resetRefillsHistoryAndPool() {
        tap("ユニーク目");
        setMax(" ２ ");
        tap(" 設定完了 ");
        tap("設定完了");
        roll();
        roll();
        assertFalse(find("終了").isEnabled());

        tap("リセット");
        assertEquals("出目：未", text("出目："));
        assertEquals("振った回数：0", text("振った回数"));
        assertTrue(find(ROLL).isEnabled());
        tap(IN_ORDER);
        assertToast("まだ出目はありません");
        tap(NOT_YET);
        // After reset with a maximum of 2, the remaining list is the title plus 2 rows.
        assertEquals(3, texts().size());
    }

    @Test
    public void menuPagesOpenInTheWebView() {
        setMax(" ２ ");
        // Page loads are checked through the web view's last loaded address, and the second page
        // must have JavaScript on. Returning shows the setting screen with the typed maximum kept.
        menu(2);
        WebView page = activity.findViewById(R.id.webview);
        assertEquals("https://dice-maker.example/android_appli/ex/privacy_policy.html",
                shadowOf(page).getLastLoadedUrl());

        menu(3);
        page = activity.findViewById(R.id.webview);
        assertEquals("https://dice-maker.example/home/", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        assertTrue(menuOffersReturn());
        menu(1);
        assertEquals("出目最大値：002", text("出目最大値"));
        assertFalse(menuOffersReturn());
    }
}
