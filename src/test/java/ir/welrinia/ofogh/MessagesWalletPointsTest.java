/*
 * Covers the message list, the message screen, the wallet and the points screens against the
 * in-process Backend. Each screen is opened with companyId and companyName extras, and its list is
 * read once the asynchronous load has filled the RecyclerView. Changes made by a tap are checked
 * both in Backend.data and by opening the screen again. The helpers share one pattern: wait for
 * the expected row count, then read the row views by adapter position.
 */
package ir.welrinia.ofogh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesWalletPointsTest extends WithBackend {

    /**
     * The intent names no component, because buildActivity sets it from the class.
     */
    private static <T extends Activity> T open(Class<T> cls, String companyId, String companyName) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("companyId", companyId).putExtra("companyName", companyName)).setup().get();
    }

    /** The views of the list's rows once Volley's answer has filled it. */
    private static View[] rows(Activity a, int count) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The wait is on the exact count, so a list with any other number of rows never satisfies
        // it.
        idleUntil(() -> rv.getChildCount() == count);
        View[] v = new View[count];
        // Holders are looked up by adapter position, so v[i] is data row i whatever order the
        // layout gave the children.
        for (int i = 0; i < count; i++) v[i] = rv.findViewHolderForAdapterPosition(i).itemView;
        return v;
    }

    /** A row view of the list's own adapter bound to row first, then recycled for row then. */
    @SuppressWarnings("unchecked")
    private static View rebound(Activity a, int first, int then) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // The holder is created outside the layout and bound twice, so what it shows after the
        // second bind reveals whether the adapter resets every field it set for the first row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int eye(View row) {
        return shadowOf(row.findViewById(R.id.read).getBackground()).getCreatedFromResId();
    }

    /** The wallet or point rows as "cause amount" and the shown total. */
    private static String listed(Activity a, int count) {
        StringBuilder s = new StringBuilder();
        // For example, wallet rows of 5000 in and 2000 out give "cause 5000, cause 2000, "
        // followed by the total 3000.
        for (View r : rows(a, count)) s.append(text(r, R.id.tvcause)).append(' ').append(text(r, R.id.tvpoint)).append(", ");
        return s + text(a.getWindow().getDecorView(), R.id.tvpoints);
    }

    private static Dialog convert(Activity a) {
        // Pressing convert either shows the confirmation dialog or, below the minimum, only
        // toasts; in that case the latest dialog has no total view.
        a.findViewById(R.id.convertPointToMoney).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void messagesListOpenAndMarkSeen() {
        logIn("0", "user");
        CommentActivity list = open(CommentActivity.class, "0", "عمومی");
        View[] rows = rows(list, 2);
        // The first message is read and shows the read eye; the second is unread and shows the
        // unread eye with a red seen strip, 0xfff44336.
        assertEquals(R.drawable.eye, eye(rows[0]));
        assertEquals(R.drawable.eye_unread, eye(rows[1]));
        assertEquals(0xfff44336, ((ColorDrawable) rows[1].findViewById(R.id.seenback).getBackground()).getColor());
        // Rebinding the unread row's holder to read row 0 turns the strip grey, 0xffe0e0e0, so the
        // binder sets the colour in both cases.
        assertEquals(0xffe0e0e0, ((ColorDrawable) rebound(list, 1, 0).findViewById(R.id.seenback).getBackground()).getColor());

        // Tapping a row opens the message screen with its title, the same date text as the row,
        // and the message body.
        rows[1].performClick();
        Intent open = nextStarted(list);
        assertEquals(PayamActivity.class.getName(), open.getComponent().getClassName());
        PayamActivity payam = Robolectric.buildActivity(PayamActivity.class, open).setup().get();
        View screen = payam.getWindow().getDecorView();
        assertEquals("مسابقه جدید", text(screen, R.id.tvtitle));
        assertEquals(text(rows[1], R.id.tvdate), text(screen, R.id.tvdate));
        assertEquals("مسابقه جدید را از دست ندهید. برای راهنما اینجا را بخوانید.", text(screen, R.id.tvmessage));
        TextView message = payam.findViewById(R.id.tvmessage);
        Spanned spanned = (Spanned) message.getText();
        // The body holds exactly one clickable span, over the link word, and clicking it opens the
        // web screen with the message's address in the url extra.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("راهنما", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(message);
        Intent web = nextStarted(payam);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/new/help", web.getStringExtra("url"));

        // Opening the message marks it seen in the backend asynchronously, so the test waits for
        // seenDate before reopening the list and finding the read eye on row 1.
        idleUntil(() -> Backend.data.optJSONArray("messages").optJSONObject(1).has("seenDate"));
        assertEquals(R.drawable.eye, eye(rows(open(CommentActivity.class, "0", "عمومی"), 2)[1]));
    }

    @Test
    public void messageLinkAddressWithUnderscore() throws Exception {
        logIn("0", "user");
        // Message 1's address is replaced with one holding two underscores and a trailing
        // non-Latin word; the span still works, and the opened address ends before the last
        // underscore but keeps the inner one.
        Backend.data.getJSONArray("messages").getJSONObject(1).put("url1", "http://portal.example/new_help_راهنما");
        CommentActivity list = open(CommentActivity.class, "0", "عمومی");
        rows(list, 2)[1].performClick();
        PayamActivity payam = Robolectric.buildActivity(PayamActivity.class, nextStarted(list)).setup().get();
        TextView message = payam.findViewById(R.id.tvmessage);
        Spanned spanned = (Spanned) message.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(message);
        assertEquals("http://portal.example/new_help", nextStarted(payam).getStringExtra("url"));
    }

    @Test
    public void walletListsAndWithdrawsTotal() throws Exception {
        logIn("0", "user");
        MoneyActivity money = open(MoneyActivity.class, "0", "عمومی");
        // The wallet holds 5000 in and 2000 out, for a total of 3000.
        assertEquals("واریز به کیف پول 5000, برداشت از کیف پول 2000, 3000 ", listed(money, 2));
        View out = rows(money, 2)[1];
        // Only the withdrawal row gets the orange strip 0xFFFF5722; rebinding that holder to the
        // deposit row makes the strip transparent, and row backgrounds are white.
        assertEquals(0xFFFF5722, ((ColorDrawable) out.findViewById(R.id.line5).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) rebound(money, 1, 0).findViewById(R.id.line5).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) out.getBackground()).getColor());

        // Converting offers the whole total of 3000; OK toasts the amount, finishes the screen and
        // stores a third money row of -3000 for this mobile and company 0, so the reopened list
        // has three rows and a total of 0.
        Dialog dialog = convert(money);
        assertEquals("مبلغ واریزی به کیف پول شما: 3000 تومان ", text(dialog.getWindow().getDecorView(), R.id.tvtotal));
        dialog.findViewById(R.id.tvok).performClick();
        idleUntil(money::isFinishing);
        assertTrue(ShadowToast.showedToast("مبلغ 3000 تومان از کیف پول شما برداشت شد"));
        JSONObject row = Backend.data.getJSONArray("money").getJSONObject(2);
        assertEquals("9123456789 0 -3000", row.getString("mobile") + " " + row.getString("companyId") + " " + row.getInt("money"));
        assertEquals("واریز به کیف پول 5000, برداشت از کیف پول 2000, برداشت از کیف پول 3000, 0 ",
                listed(open(MoneyActivity.class, "0", "عمومی"), 3));
    }

    @Test
    public void pointsListConvertAndOpenWallet() throws Exception {
        logIn("1", "user");
        PointActivity points = open(PointActivity.class, "1", "مؤسسه قرآنی نور");
        // Company 1's points, 8 and 5, total 13.
        assertEquals("شرکت در مسابقه هفته 8, معرفی دوستان 5, 13 امتیاز ", listed(points, 2));
        // lineMoney opens the wallet for the same company id and name.
        points.findViewById(R.id.lineMoney).performClick();
        Intent toWallet = nextStarted(points);
        assertEquals(MoneyActivity.class.getName(), toWallet.getComponent().getClassName());
        assertEquals("1 مؤسسه قرآنی نور", toWallet.getStringExtra("companyId") + " " + toWallet.getStringExtra("companyName"));

        // The 13 points convert to 1300; OK marks both point rows done and adds a deposit of 1300,
        // which raises the wallet total from 3000 to 4300.
        Dialog dialog = convert(points);
        assertEquals("مبلغ واریزی به کیف پول شما: 1300 تومان ", text(dialog.getWindow().getDecorView(), R.id.tvtotal));
        dialog.findViewById(R.id.tvok).performClick();
        idleUntil(points::isFinishing);
        JSONArray rows = Backend.data.getJSONArray("points");
        assertEquals("1 1", rows.getJSONObject(0).getString("done") + " " + rows.getJSONObject(1).getString("done"));
        assertEquals("واریز به کیف پول 5000, برداشت از کیف پول 2000, واریز به کیف پول 1300, 4300 ",
                listed(Robolectric.buildActivity(MoneyActivity.class, toWallet).setup().get(), 3));
    }

    @Test
    public void belowMinimumConvertOnlyToasts() throws Exception {
        logIn("0", "user");
        // The minimums are set one above the current totals, 3001 against 3000 and 14 points
        // against 13, so each convert stops at two toasts, with no total dialog, no new money row
        // and neither screen finishing.
        Backend.data.put("minMoney", 3001).put("minPoint", 14);
        MoneyActivity money = open(MoneyActivity.class, "0", "عمومی");
        listed(money, 2);
        assertNull(convert(money).findViewById(R.id.tvtotal));
        assertTrue(ShadowToast.showedToast("کیف پول شما به حد نصاب نرسیده است"));
        assertTrue(ShadowToast.showedToast("حداقل مبلغ کیف پول جهت تبدیل: 3001"));

        PointActivity points = open(PointActivity.class, "0", "عمومی");
        listed(points, 2);
        assertNull(convert(points).findViewById(R.id.tvtotal));
        assertTrue(ShadowToast.showedToast("امتیاز شما به حد نصاب نرسیده است"));
        assertTrue(ShadowToast.showedToast("حداقل امتیاز جهت تبدیل: 14"));
        assertEquals(2, Backend.data.getJSONArray("money").length());
        assertFalse(money.isFinishing() || points.isFinishing());
    }
}
