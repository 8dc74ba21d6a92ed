/*
 * Shows three kinds of custom toast (info, warning, error) and derives a train icon name from a
 * route. Each toast kind caches one Toast in a static field and reuses it when gravity and offsets
 * match, otherwise inflating a fresh layout. Display time comes from message length, and a delayed
 * second show() stretches longer messages past the toast's standard length. The static fields
 * record the last toast's kind, time and duration, so a toast of a different kind pushes its
 * re-show back until the previous one's window ends. getTrainIcon walks a route's linked steps
 * forward to the next walking transfer or the final station and builds a "train_..." name from
 * that point's position set.
 */
package com.blogspot.dordenix.undergroundfree.commons;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.jaxb.TransitType;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import java.util.List;
import java.util.Set;

/**
 * Holds only static members; all toast state is shared across every caller and activity, so calls
 * are expected to come from the UI thread.
 */
public final class UICommons {

    private UICommons() {

    }

    /**
     * Cached toast per kind, reused by the next call of the same kind with the same placement.
     */
    static Toast s_oldInfoToast = null;

    static Toast s_oldWarnToast = null;

    static Toast s_oldErrToast = null;

    /**
     * Kind of the most recent toast: 1 info, 2 warning, 3 error, 0 before any toast.
     */
    static int s_lastToastType = 0;

    /**
     * Planned visible time in ms of the most recent toast, including any wait added for a previous
     * toast of another kind.
     */
    static long s_lastToastDuration = 0;

    static long s_lastToastTimeStamp = 0;

    /**
     * Returns the ms left in the last toast's window, or 0 if the kind is the same or that window
     * has passed. Example: last toast at 10000 ms lasting 4000, now 12500, different kind, gives
     * 1500.
     */
    private static long getAdditionalToastTime(final int toastType) {
        // Extra time needed to wait until the last toast of another type is gone.
        return (toastType != s_lastToastType
                && (s_lastToastTimeStamp + s_lastToastDuration > System.currentTimeMillis()))
                ? s_lastToastTimeStamp + s_lastToastDuration - System.currentTimeMillis() : 0;
    }

    public static void showInfoToast(final Activity ctx, final String msg, final int gravity,
            final int dx, final int dy) {
        final long duration = getToastTime(msg);
        final long additionalTime = getAdditionalToastTime(1);
        // Time left after the first show(), in ms: 3000 is subtracted for a long toast, 1500 for a
        // short one. Example: 30 characters give 4500, so 1500 plus any wait; 10 characters give
        // 1500, so 0 plus any wait.
        final long secondDuration = (duration > 2999 ? duration - 3000 : duration - 1500)
                + additionalTime;

        View layout = null;

        // Reuse only when gravity and both offsets match; the cached view keeps its layout and
        // only its text is replaced.
        if (s_oldInfoToast != null && s_oldInfoToast.getGravity() == gravity
                && s_oldInfoToast.getXOffset() == dx && s_oldInfoToast.getYOffset() == dy) {
            layout = s_oldInfoToast.getView();
            final TextView text = (TextView) layout.findViewById(R.id.info_toast_text);
            text.setText(msg);
        }

        else {
            // The new Toast replaces the cache, so a later call with the old placement inflates
            // again.
            s_oldInfoToast = new Toast(ctx.getApplicationContext());

            final LayoutInflater inflater = ctx.getLayoutInflater();
            layout = inflater.inflate(R.layout.my_custom_info_toast,
                    (ViewGroup) ctx.findViewById(R.id.info_toast_layout_root));
            final TextView text = (TextView) layout.findViewById(R.id.info_toast_text);
            text.setText(msg);

            s_oldInfoToast.setGravity(gravity, dx, dy);
            s_oldInfoToast.setView(layout);
        }
        // 3000 ms and above use LENGTH_LONG; the same threshold decides the subtraction for
        // secondDuration above.
        if (duration > 2999) {
            s_oldInfoToast.setDuration(Toast.LENGTH_LONG);
        }
        else {
            s_oldInfoToast.setDuration(Toast.LENGTH_SHORT);
        }
        s_oldInfoToast.show();

        // Re-showing extends the visible time; at 250 ms or below the step is skipped. The
        // runnable reads the static field when it runs, so if a newer info toast replaced the
        // cache meanwhile, that newer one is shown.
        if (secondDuration > 250) {
            layout.postDelayed(new Runnable() {
                public void run() {
                    if (s_oldInfoToast != null) {
                        s_oldInfoToast.show();
                    }
                }
            }, secondDuration);
        }

        s_lastToastType = 1;
        // Stored for the next call's getAdditionalToastTime, with the timestamp taken after
        // show().
        s_lastToastDuration = duration + additionalTime;
        s_lastToastTimeStamp = System.currentTimeMillis();
    }

    /**
     * Same flow as showInfoToast, using kind 2, the warning layout and its own cached toast.
     */
    public static void showWarnToast(final Activity ctx, final String msg, final int gravity,
            final int dx, final int dy) {
        final long duration = getToastTime(msg);
        final long additionalTime = getAdditionalToastTime(2);
        // Same derivation as for info toasts; an info or error toast still showing adds its
        // remaining time.
        final long secondDuration = (duration > 2999 ? duration - 3000 : duration - 1500)
                + additionalTime;

        View layout = null;

        // Placement must match exactly for the cached warning toast to be reused.
        if (s_oldWarnToast != null && s_oldWarnToast.getGravity() == gravity
                && s_oldWarnToast.getXOffset() == dx && s_oldWarnToast.getYOffset() == dy) {
            layout = s_oldWarnToast.getView();
            final TextView text = (TextView) layout.findViewById(R.id.warn_toast_text);
            text.setText(msg);
        }

        else {
            s_oldWarnToast = new Toast(ctx.getApplicationContext());

            final LayoutInflater inflater = ctx.getLayoutInflater();
            layout = inflater.inflate(R.layout.my_custom_warn_toast,
                    (ViewGroup) ctx.findViewById(R.id.warn_toast_layout_root));
            final TextView text = (TextView) layout.findViewById(R.id.warn_toast_text);
            text.setText(msg);

            s_oldWarnToast.setGravity(gravity, dx, dy);
            s_oldWarnToast.setView(layout);
        }
        if (duration > 2999) {
            s_oldWarnToast.setDuration(Toast.LENGTH_LONG);
        }
        else {
            s_oldWarnToast.setDuration(Toast.LENGTH_SHORT);
        }
        s_oldWarnToast.show();

        // Delayed re-show of whatever warning toast is cached when the runnable runs.
        if (secondDuration > 250) {
            layout.postDelayed(new Runnable() {
                public void run() {
                    if (s_oldWarnToast != null) {
                        s_oldWarnToast.show();
                    }
                }
            }, secondDuration);
        }

        // Records kind 2 so a following info or error toast waits for this one's window.
        s_lastToastType = 2;
        s_lastToastDuration = duration + additionalTime;
        s_lastToastTimeStamp = System.currentTimeMillis();
    }

    /**
     * Same flow as showInfoToast, using kind 3, the error layout and its own cached toast.
     */
    public static void showErrToast(final Activity ctx, final String msg, final int gravity,
            final int dx, final int dy) {
        final long duration = getToastTime(msg);
        final long additionalTime = getAdditionalToastTime(3);
        final long secondDuration = (duration > 2999 ? duration - 3000 : duration - 1500)
                + additionalTime;

        View layout = null;

        // Placement must match exactly for the cached error toast to be reused.
        if (s_oldErrToast != null && s_oldErrToast.getGravity() == gravity
                && s_oldErrToast.getXOffset() == dx && s_oldErrToast.getYOffset() == dy) {
            layout = s_oldErrToast.getView();
            final TextView text = (TextView) layout.findViewById(R.id.err_toast_text);
            text.setText(msg);
        }

        else {
            s_oldErrToast = new Toast(ctx.getApplicationContext());

            final LayoutInflater inflater = ctx.getLayoutInflater();
            layout = inflater.inflate(R.layout.my_custom_err_toast,
                    (ViewGroup) ctx.findViewById(R.id.err_toast_layout_root));
            final TextView text = (TextView) layout.findViewById(R.id.err_toast_text);
            text.setText(msg);

            s_oldErrToast.setGravity(gravity, dx, dy);
            s_oldErrToast.setView(layout);
        }
        if (duration > 2999) {
            s_oldErrToast.setDuration(Toast.LENGTH_LONG);
        }
        else {
            s_oldErrToast.setDuration(Toast.LENGTH_SHORT);
        }
        s_oldErrToast.show();

        // Delayed re-show of whatever error toast is cached when the runnable runs.
        if (secondDuration > 250) {
            layout.postDelayed(new Runnable() {
                public void run() {
                    if (s_oldErrToast != null) {
                        s_oldErrToast.show();
                    }
                }
            }, secondDuration);
        }

        // Records kind 3 so a following info or warning toast waits for this one's window.
        s_lastToastType = 3;
        s_lastToastDuration = duration + additionalTime;
        s_lastToastTimeStamp = System.currentTimeMillis();
    }

    /**
     * Allows 150 ms per character, clamped to 1500..6000. Example: 5 characters give 750, raised
     * to 1500; 20 give 3000; 50 give 7500, capped at 6000. A null text throws
     * NullPointerException.
     */
    private static long getToastTime(final String toastText) {
        final int txtLen = toastText.length();

        Long rv = Long.valueOf(txtLen * 100 + txtLen * 50);
        if (rv < 1500) {
            rv = 1500L;
        }
        else if (rv > 6000) {
            rv = 6000L;
        }

        return rv;
    }

    /**
     * Returns null unless this step is the route's first station or follows a walking transfer,
     * and the next step rides (next walk flag non-null and false). Otherwise it searches forward
     * for the next walking transfer or the final station.
     */
    public static String getTrainIcon(final Way iRoute) {
        if (iRoute.getStation().equals(iRoute.getFirst().getStation())) {
            if (iRoute.getNextWalkTransit() == null || iRoute.getNextWalkTransit()) {
                return null;
            }

            Way tmp = iRoute;
            final StationType last = iRoute.getLast().getStation();

            // Starts at iRoute itself; stops at the end of the list or at the last station.
            while (true) {
                if (tmp == null) {
                    break;
                }

                // A step whose previous link was a walk: the station two steps back and the
                // transfer station (one step back) give the direction of travel.
                if (tmp.getPrevWalkTransit() != null && tmp.getPrevWalkTransit()) {
                    final Long oneId = tmp.getPrevious().getPrevious().getStation().getId().getId();
                    final Long twoId = tmp.getPrevious().getStation().getId().getId();

                    // The transfer station's transit entries are searched for the one leading to
                    // this step's line; no entries at all yields null.
                    final List<TransitType> tts = tmp.getPrevious().getStation().getTransit();
                    if (tts == null || tts.isEmpty()) {
                        return null;
                    }

                    final Long curLineId = tmp.getLine().getId().getId();
                    for (final TransitType tt : tts) {
                        // If no entry matches the line, the loop moves on past this transfer.
                        if (curLineId.equals(tt.getToLine())) {
                            final Set<Integer> poses = tt.getPositions();
                            if (poses == null || poses.isEmpty()) {
                                return null;
                            }

                            final StringBuilder rv = new StringBuilder("train");
                            // Ascending station ids keep positions in set order; descending ids
                            // mirror each as 6 - pos and reverse the order. Example: positions
                            // iterated 1 then 3 give "train_1_3" ascending, while descending
                            // builds "_5", then "_3_5", giving "train_3_5".
                            if (oneId < twoId) {
                                for (final Integer pos : poses) {
                                    rv.append('_').append(pos);
                                }

                            }
                            else {
                                final StringBuilder bld = new StringBuilder();
                                for (final Integer integer : poses) {
                                    bld.insert(0, 6 - integer).insert(0, '_');
                                }
                                rv.append(bld);
                            }

                            return rv.toString();
                        }
                    }
                }

                // Checked after the transfer test, so a transfer landing on the last station is
                // still considered first.
                if (tmp.getStation().equals(last)) {
                    break;
                }

                tmp = tmp.getNext();
            }

            // Reached the final station with no matching transfer: the station's exit positions
            // are used, with direction from the previous and last station ids.
            if (tmp != null && tmp.getStation().equals(last)) {

                final Long oneId = tmp.getPrevious().getStation().getId().getId();
                final Long twoId = tmp.getStation().getId().getId();

                final TransitType exit = tmp.getStation().getExit();
                if (exit == null) {
                    return null;
                }

                final Set<Integer> poses = exit.getPositions();
                if (poses == null || poses.isEmpty()) {
                    return null;
                }

                final StringBuilder rv = new StringBuilder("train");
                if (oneId < twoId) {
                    for (final Integer pos : poses) {
                        rv.append('_').append(pos);
                    }

                }
                else {
                    final StringBuilder bld = new StringBuilder();
                    for (final Integer integer : poses) {
                        bld.insert(0, 6 - integer).insert(0, '_');
                    }
                    rv.append(bld);
                }

                return rv.toString();
            }
        }

        // Second case: this step comes straight after a walking transfer.
        if (iRoute.getPrevWalkTransit() != null) {
            if (iRoute.getPrevWalkTransit()) {
                final StationType last = iRoute.getLast().getStation();

                // Already at the final station, so there is no further ride to mark.
                if (iRoute.getStation().equals(last)) {
                    return null;
                }

                if (iRoute.getNextWalkTransit() == null || iRoute.getNextWalkTransit()) {
                    return null;
                }

                // Starts one step ahead, since iRoute's own walk flag is the transfer just made
                // and would match immediately.
                Way tmp = iRoute.getNext();

                while (true) {
                    if (tmp == null) {
                        break;
                    }
                    // Same transfer lookup as in the first case: direction from the two preceding
                    // stations, positions from the entry for this step's line.
                    if (tmp.getPrevWalkTransit() != null && tmp.getPrevWalkTransit()) {
                        final Long oneId = tmp.getPrevious().getPrevious().getStation().getId()
                                .getId();
                        final Long twoId = tmp.getPrevious().getStation().getId().getId();

                        final List<TransitType> tts = tmp.getPrevious().getStation().getTransit();
                        if (tts == null || tts.isEmpty()) {
                            return null;
                        }

                        final Long curLineId = tmp.getLine().getId().getId();
                        for (final TransitType tt : tts) {
                            if (curLineId.equals(tt.getToLine())) {
                                final Set<Integer> poses = tt.getPositions();
                                if (poses == null || poses.isEmpty()) {
                                    return null;
                                }

                                final StringBuilder rv = new StringBuilder("train");
                                // Same ordering rule: ascending ids keep set order, descending ids
                                // mirror to 6 - pos in reversed order.
                                if (oneId < twoId) {
                                    for (final Integer pos : poses) {
                                        rv.append('_').append(pos);
                                    }

                                }
                                else {
                                    final StringBuilder bld = new StringBuilder();
                                    for (final Integer integer : poses) {
                                        bld.insert(0, 6 - integer).insert(0, '_');
                                    }
                                    rv.append(bld);
                                }

                                return rv.toString();
                            }
                        }
                    }
                    if (tmp.getStation().equals(last)) {
                        break;
                    }

                    tmp = tmp.getNext();
                }

                // Reached the final station: exit positions are used, as in the first case.
                if (tmp != null && tmp.getStation().equals(last)) {

                    final Long oneId = tmp.getPrevious().getStation().getId().getId();
                    final Long twoId = tmp.getStation().getId().getId();

                    final TransitType exit = tmp.getStation().getExit();
                    if (exit == null) {
                        return null;
                    }

                    final Set<Integer> poses = exit.getPositions();
                    if (poses == null || poses.isEmpty()) {
                        return null;
                    }

                    final StringBuilder rv = new StringBuilder("train");
                    if (oneId < twoId) {
                        for (final Integer pos : poses) {
                            rv.append('_').append(pos);
                        }

                    }
                    else {
                        final StringBuilder bld = new StringBuilder();
                        for (final Integer integer : poses) {
                            bld.insert(0, 6 - integer).insert(0, '_');
                        }
                        rv.append(bld);
                    }

                    return rv.toString();
                }
                else {
                    // The list ended before the last station, so no icon.
                    return null;
                }
            }
        }

        // Steps in mid-route, or after a step reached by riding, get no icon.
        return null;
    }
}
