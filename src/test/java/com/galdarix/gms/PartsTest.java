/*
 * Drives dialogs and custom views through Robolectric and checks what each hands back or draws. In
 * the dialog tests every callback appends to the shared answers list, and the list is compared
 * whole at the end, so the order of the clicks fixes the expected order of values. The view test
 * copies a font asset to external storage before building HaierTextView. It then hands RingView a
 * canvas whose drawArc records each arc's colour instead of drawing it.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;

import com.dialog.AlertDialog;
import com.dialog.AuthDialog;
import com.dialog.BankDialog;
import com.dialog.DeleteDialog;
import com.dialog.WorkDateDialog;
import com.model.BankModel;
import com.widget.HaierTextView;
import com.widget.RingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parts that nothing in the app shows or calls yet (JOBS part J): each works when a caller uses it. */
public class PartsTest extends ServerTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity, built
     * and taken through its lifecycle by setup(). That activity is the context for every dialog
     * and view.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds callback values in the order they fire; one extra or missing callback makes the final
     * comparison fail.
     */
    final List<Object> answers = new ArrayList<>();

    /**
     * Takes the dialog shown last and fails at once if it is not showing, so a dialog that never
     * opened or has closed is caught before any lookup inside it.
     */
    Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void dialogsAnswerTheirCaller() {
        // The 7 given here, and the 3 given to DeleteDialog, are expected back from the confirm
        // and delete buttons. AuthDialog is given no number, yet 1 is expected from its yes
        // button.
        new AlertDialog(activity, 7, "知道了", "内容", answers::add).showDialog();
        click(shown().findViewById(R.id.confirm_button));
        new DeleteDialog(activity, 3, answers::add).showDialog();
        click(shown().findViewById(R.id.delete));
        new AuthDialog(activity, answers::add).showDialog();
        click(shown().findViewById(R.id.yes));
        assertEquals(java.util.Arrays.asList(7, 3, 1), answers);
    }

    @Test
    public void bankAndWorkTimeWheelsAnswerWhatIsPicked() {
        List<BankModel> banks = new ArrayList<>();
        // Each id is read from banks.size() before the add, so the two banks get B0 and B1.
        for (String name : new String[]{"工商银行", "建设银行"}) {
            BankModel b = new BankModel();
            b.bankName = name;
            b.id = "B" + banks.size();
            banks.add(b);
        }
        new BankDialog(activity, banks, (name, code) -> answers.add(name + code)).showDialog();
        Dialog bank = shown();
        ((com.widget.wheelView.WheelView) bank.findViewById(R.id.bank_wheelview)).setCurrentItem(1);
        click(bank.findViewById(R.id.confirm_button));
        // The wheels are left as they open, and the callback only records whether the start is not
        // after the end.
        new WorkDateDialog(activity, (week, start, end) -> answers.add(start.compareTo(end) <= 0)).showDialog();
        Dialog work = shown();
        click(work.findViewById(R.id.confirm_button));
        assertEquals(java.util.Arrays.asList("建设银行B1", true), answers);
    }

    @Test
    public void haierTextViewUsesTheFontAndRingViewDraws() throws Exception {
        // The file is written before HaierTextView is built, and the assertion compares against a
        // typeface made from this same file.
        File font = new File(Environment.getExternalStorageDirectory(), "PingFang.ttf");
        font.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open("PingFang.ttf"); FileOutputStream out = new FileOutputStream(font)) {
            byte[] b = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        assertEquals(Typeface.createFromFile(font), new HaierTextView(activity).getTypeface());

        RingView ring = new RingView(activity);
        // All three flags are on, and exactly three arcs are expected below.
        ring.setData(true, true, true);
        // A 60x60 layout gives the ring its size; each arc's oval is expected to be inset by 10 on
        // every side, that is 10..50 on both axes.
        ring.layout(0, 0, 60, 60);
        final List<Integer> arcs = new ArrayList<>();
        ring.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                assertEquals(new RectF(10, 10, 50, 50), oval);
                arcs.add(paint.getColor());
            }
        });
        // The colours must come in this order, one per flag.
        assertEquals(Arrays.asList(activity.getColor(R.color.schedule_tihuo), activity.getColor(R.color.schedule_sign),
                activity.getColor(R.color.schedule_appoin)), arcs);
    }
}
