/*
 * Binds a summary layout of thirteen required children: plain views, two Space widgets,
 * ConstraintLayout helpers (two Barriers, two Groups, a Flow), three TextViews and a PieChart from
 * the charting library. bind walks the ids in one fixed chain and constructs the binding only when
 * all thirteen resolve. Otherwise it throws a NullPointerException naming the first id not found.
 * The root is only stored; this class neither casts it nor exposes it through a getter, and it
 * offers no inflate method.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.renrelin.leadcenter.R;
import com.github.mikephil.charting.charts.PieChart;

public final class ChartSummaryBinding {
    /**
     * Kept privately without a cast, so any View subtype is accepted as the root.
     */
    @NonNull
    private final android.view.View rootView;

    /**
     * Barrier, Group and Flow are ConstraintLayout helper views, and bind finds them by id like
     * ordinary children.
     */
    @NonNull
    public final Barrier topBarrier;

    @NonNull
    public final View headerView;

    @NonNull
    public final Space topSpacer;

    @NonNull
    public final Group statsGroup;

    @NonNull
    public final Space bottomSpacer;

    @NonNull
    public final Barrier bottomBarrier;

    @NonNull
    public final View dividerView;

    @NonNull
    public final Group detailGroup;

    /**
     * bind sets no data or styling on the chart; it only stores the reference.
     */
    @NonNull
    public final PieChart pieChart;

    @NonNull
    public final Flow flowLayout;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView titleText;

    /**
     * Fourteen parameters, several sharing a type (two Barriers, two Groups, two Spaces, three
     * TextViews), so the argument order in bind is what ties each view to its field.
     */
    private ChartSummaryBinding(
        @NonNull android.view.View rootView,
        @NonNull View headerView,
        @NonNull Barrier topBarrier,
        @NonNull Space topSpacer,
        @NonNull Group statsGroup,
        @NonNull Barrier bottomBarrier,
        @NonNull View dividerView,
        @NonNull Group detailGroup,
        @NonNull Flow flowLayout,
        @NonNull TextView titleText,
        @NonNull PieChart pieChart,
        @NonNull TextView valueText,
        @NonNull TextView captionText,
        @NonNull Space bottomSpacer
    ) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.topBarrier = topBarrier;
        this.topSpacer = topSpacer;
        this.statsGroup = statsGroup;
        this.bottomBarrier = bottomBarrier;
        this.dividerView = dividerView;
        this.detailGroup = detailGroup;
        this.flowLayout = flowLayout;
        this.titleText = titleText;
        this.pieChart = pieChart;
        this.valueText = valueText;
        this.captionText = captionText;
        this.bottomSpacer = bottomSpacer;
    }

    /**
     * The ids are tried in the order N, O, P through Z, thirteen in all. If the first nine are
     * found and R.id.W returns null, the chain stops there and the message names the W entry.
     * findChildViewById is generic, so an id that exists but belongs to a different widget type
     * fails with ClassCastException at the assignment, not with the missing-view message.
     */
    public static ChartSummaryBinding bind(@NonNull android.view.View rootView) {
        int id = R.id.N;
        android.view.View headerView = ViewBindings.findChildViewById(rootView, id);
        if (headerView != null) {
            id = R.id.O;
            Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
            if (topBarrier != null) {
                id = R.id.P;
                Space topSpacer = ViewBindings.findChildViewById(rootView, id);
                if (topSpacer != null) {
                    id = R.id.Q;
                    Group statsGroup = ViewBindings.findChildViewById(rootView, id);
                    if (statsGroup != null) {
                        id = R.id.R;
                        Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
                        if (bottomBarrier != null) {
                            id = R.id.S;
                            android.view.View dividerView = ViewBindings.findChildViewById(rootView, id);
                            if (dividerView != null) {
                                id = R.id.T;
                                Group detailGroup = ViewBindings.findChildViewById(rootView, id);
                                if (detailGroup != null) {
                                    id = R.id.U;
                                    Flow flowLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (flowLayout != null) {
                                        id = R.id.V;
                                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                        if (titleText != null) {
                                            id = R.id.W;
                                            PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
                                            if (pieChart != null) {
                                                id = R.id.X;
                                                TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                                if (valueText != null) {
                                                    id = R.id.Y;
                                                    TextView captionText = ViewBindings.findChildViewById(rootView, id);
                                                    if (captionText != null) {
                                                        id = R.id.Z;
                                                        Space bottomSpacer = ViewBindings.findChildViewById(rootView, id);
                                                        if (bottomSpacer != null) {
                                                            // Reached only when all thirteen lookups succeeded.
                                                            // Every field is therefore non-null once an instance
                                                            // exists.
                                                            return new ChartSummaryBinding(rootView, headerView, topBarrier, topSpacer, statsGroup, bottomBarrier, dividerView, detailGroup, flowLayout, titleText, pieChart, valueText, captionText, bottomSpacer);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
