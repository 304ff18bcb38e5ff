// Stand-in for the TVGridView library view; no package registry serves it. Written from this
// app's callers (layouts and adapters).
package info.awesomedevelopment.tvgrid.library;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that lays its items out as a grid by itself: as many columns of about 160 dp as
 * its width holds. a(view, hasFocus) marks the item that has the focus.
 */
public class TVGridView extends RecyclerView {

    private static final int COLUMN_DP = 160;
    private static final float FOCUSED_SCALE = 1.1f;

    private final GridLayoutManager gridLayoutManager;

    public TVGridView(Context context) {
        this(context, null);
    }

    public TVGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridLayoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            int columnPx = Math.round(COLUMN_DP * getResources().getDisplayMetrics().density);
            gridLayoutManager.setSpanCount(Math.max(1, width / columnPx));
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /** Marks the item (selected and enlarged) while it has the focus, and unmarks it after. */
    public void a(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
        float scale = hasFocus ? FOCUSED_SCALE : 1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
