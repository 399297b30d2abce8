/*
 * Draws a football lineup: a pitch of seven horizontal bands with fading grid lines, a highlighted
 * halfway line, a keeper box and a centre circle, with one inflated cell per player on a five-slot
 * grid. setFormation rebuilds the children from a TeamFormation. Its row keys pick the band (0 at
 * the top, 6 the keeper) and its player keys pick the slot, and each cell stores both in an
 * ItemTag. onMeasure fixes the size from the available width, onLayout places the cells from their
 * tags, and onSizeChanged builds the Paths and shaders that onDraw strokes beneath the children.
 * The last child is always handled as the centre circle view, and an empty formation shows a
 * shared message view instead of the pitch.
 */
package com.elleno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elleno.R;
import com.elleno.model.Player;
import com.elleno.model.TeamFormation;

public class MatchFieldView extends ViewGroup {

    /**
     * Bands marked special hold four slots, shifted right by half a slot; all other bands hold
     * five.
     */
    private static final int ROW_COUNT_SPECIAL = 4;
    private static final int ROW_COUNT_DEFAULT = 5;
    /**
     * Seven horizontal bands, numbered top to bottom, split the pitch in both layout and drawing.
     */
    private static final int NUM_ROWS = 7;
    private Paint horizontalLinePaint;
    private Paint verticalLinePaint;
    private Paint middleLinePaint;

    private Path verticalLines;
    private Path verticalLinesTop;
    private Path verticalLinesBottom;

    private Paint verticalLinePaintTop;
    private Paint verticalLinePaintBottom;

    private Paint keeperPaint;
    private Path horizontalLines;
    private Path keeperPath;
    /**
     * Thickness of every drawn line, 1.5dp in pixels, which is also the gap cells leave around the
     * grid lines.
     */
    private float lineHeight;
    private RectF middleLine;
    private RectF circleRect;
    private Paint circlePaint;
    private float density;
    /**
     * Inflated once in init and reused. onMeasure, onLayout and onDraw check whether it is
     * attached to this view to choose between the empty state and the pitch.
     */
    private View emptyMessage;

    /**
     * onSizeChanged dereferences this, so setFormation must run before the view first gets a size.
     */
    private TeamFormation mTeamFormation;

    private static final int COLOR_LINE_STANDARD = 0x55FFFFFF;
    private static final int COLOR_LINE_HIGHLIGHT = 0xFFFFFFFF;
    private static final int COLOR_PLAYER_ATTACKER = 0x11FFFFFF;
    private static final int COLOR_PLAYER_MIDFIELDER = 0x550B1045;
    private static final int COLOR_PLAYER_DEFENDER = 0x55000000;

    /**
     * The height is the width times this, e.g. a width of 400 px gives a height of 336 px.
     */
    private static final float WIDTH_TO_HEIGHT_RATIO = 0.84f;
    /**
     * Six dp in pixels. onLayout subtracts it from the height before splitting it into bands, and
     * half of it lifts the centre circle.
     */
    private int paddingIn9Patch;
    private int innerCircleRadius;

    public MatchFieldView(Context context) {
        super(context);
        init(null);
    }

    public MatchFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MatchFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A ViewGroup skips onDraw unless this flag is cleared, so without it no pitch lines would
        // appear.
        setWillNotDraw(false);
        density = getContext().getResources().getDisplayMetrics().density;

        lineHeight = 1.5f * density;
        paddingIn9Patch = (int) (6 * density);

        horizontalLinePaint = new Paint();
        horizontalLinePaint.setAntiAlias(true);
        horizontalLinePaint.setDither(true);

        // The copies are taken before any shader is set, so each paint starts antialiased and
        // dithered and later gets its own shader in onSizeChanged.
        verticalLinePaint = new Paint(horizontalLinePaint);
        verticalLinePaint.setColor(COLOR_LINE_STANDARD);

        middleLinePaint = new Paint(horizontalLinePaint);

        verticalLinePaintTop = new Paint(horizontalLinePaint);
        verticalLinePaintBottom = new Paint(horizontalLinePaint);

        keeperPaint = new Paint(horizontalLinePaint);

        circlePaint = new Paint(horizontalLinePaint);
        circlePaint.setColor(COLOR_LINE_HIGHLIGHT);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(lineHeight);

        //inner circle radius
        innerCircleRadius = (int) getContext().getResources().getDimension(R.dimen.lineup_circle_radius);

        // With no parent it stays detached until setFormation adds it.
        emptyMessage = inflate(getContext(), R.layout.match_lineup_empty, null);
    }

    public void setFormation(TeamFormation formation) {
        mTeamFormation = formation;
        // Dropping every child keeps repeated calls from stacking cells, and it detaches the
        // reused empty message so it can be added again. The formation must be non-null.
        removeAllViews();

        if (formation.getFormationRows().size() == 0) {
            addView(emptyMessage);
        } else {
            SparseArray<TeamFormation.FormationRow> formationRows = formation.getFormationRows();
            // keyAt gives the band index, so a band with no key simply has no cells.
            for (int columnIterator = 0; columnIterator < formationRows.size(); columnIterator++) {
                int columnIndex = formationRows.keyAt(columnIterator);
                TeamFormation.FormationRow formationRow = formationRows.get(columnIndex);

                if (formationRow != null && formationRow.getPlayers() != null) {

                    SparseArray<Player> players = formationRow.getPlayers();
                    for (int rowIterator = 0; rowIterator < players.size(); rowIterator++) {
                        int rowIndex = players.keyAt(rowIterator);
                        // The tag carries the band and slot so onLayout can place the view from
                        // the tag alone.
                        ItemTag tag = new ItemTag();
                        tag.specialLayout = formationRow.isSpecial();
                        tag.columnIndex = columnIndex;
                        tag.rowIndex = rowIndex;

                        View playerView = inflate(getContext(), R.layout.match_lineup_cell, null);
                        playerView.setTag(tag);
                        Player player = players.get(rowIndex);
                        // A null player leaves its slot empty. Shirt numbers of zero or less show
                        // "-".
                        if (player != null) {
                            ((TextView) ButterKnife.findById(playerView, R.id.lineup_player_number)).setText(String.valueOf(player.getShirt_number() <= 0 ? "-" : player.getShirt_number()));
                            ((TextView) ButterKnife.findById(playerView, R.id.lineup_player_name)).setText(player.getFieldName());
                            // The tint depends on the band, not the slot.
                            playerView.setBackgroundColor(getBackgroundColorForType(columnIndex));
                            addView(playerView);
                        }
                    }
                }
            }

            // This view must remain the last child, because onMeasure and onLayout treat the last
            // child as the circle. bringToFront moves it to the end of the child list.
            View middleCircleView = new View(getContext());
            middleCircleView.setBackgroundResource(R.drawable.oval_white);
            addView(middleCircleView);
            middleCircleView.bringToFront();
        }
        // Once the view is sized, onSizeChanged no longer runs by itself, so the lines are rebuilt
        // for the new formation here.
        if (getWidth() > 0)
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    /**
     * The MatchFieldView will show the actual regular Football Formation
     * so background items should contain the same color for the defence/midfield/attack
     *
     * @param rowIndex 0-6 from top to bottom, 6 goalkeeper
     * @return the background color for the corresponding formation row
     */
    private int getBackgroundColorForType(int rowIndex) {
        int color;
        // Negative indices also fall into this first branch. Band 6 and above get no tint, so the
        // keeper cell stays clear.
        if (rowIndex < 2) {
            color = COLOR_PLAYER_ATTACKER;
        } else if (rowIndex < 4) {
            color = COLOR_PLAYER_MIDFIELDER;
        } else if (rowIndex < 6) {
            color = COLOR_PLAYER_DEFENDER;
        } else {
            color = Color.TRANSPARENT;
        }
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = (int) getContext().getResources().getDimension(R.dimen.lineup_max_width);
        // The width is capped by the lineup_max_width dimension, and the height ignores the
        // incoming height spec.
        int width = Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec));
        int height = (int) (width * WIDTH_TO_HEIGHT_RATIO);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // Each cell is measured exactly to a fifth of the width and a seventh of the height. When
        // the formation is empty, the empty message is the last child, so it is first measured as
        // the circle and then measured again at full size below. The later call wins.
        if (getChildCount() != 0) {
            final int wspecDefault = MeasureSpec.makeMeasureSpec((getMeasuredWidth() / ROW_COUNT_DEFAULT), MeasureSpec.EXACTLY);
            final int hspec = MeasureSpec.makeMeasureSpec((getMeasuredHeight() / NUM_ROWS), MeasureSpec.EXACTLY);

            for (int i = 0; i < getChildCount(); i++) {
                final View v = getChildAt(i);
                if (i == getChildCount() - 1) {
                    v.measure(innerCircleRadius, innerCircleRadius);
                    break;
                }
                v.measure(wspecDefault, hspec);
            }
            if (emptyMessage.getParent() == this) {
                emptyMessage.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: 400x336 at density 2 gives paddingIn9Patch 12 and lineHeight 3, so rowHeight =
        // 324/7 = 46 and itemWidth = 80. A tag with band 2 and slot 1 lays out at left 83, top 95,
        // right 160 and bottom 135, before the bottom-padding shift.
        int rowWidth = right - left;
        int rowHeight = (bottom - top - paddingIn9Patch) / 7;

        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);

            if (i == getChildCount() - 1) {
                // The circle is centred on the top edge of band 3, lifted by half the 9-patch
                // padding. With the numbers above, the centre is (200, 132).
                float middleY = (rowHeight * 3) - (paddingIn9Patch / 2);
                float middleX = (right - left) / 2f;

                v.layout(
                        (int) (middleX - innerCircleRadius),
                        (int) (middleY - innerCircleRadius),
                        (int) (middleX + innerCircleRadius),
                        (int) (middleY + innerCircleRadius));
            }

            // Only player cells carry an ItemTag, so the circle and the empty message skip this
            // block.
            if (v.getTag() instanceof ItemTag) {

                ItemTag tag = (ItemTag) v.getTag();
                int itemWidth = rowWidth / ROW_COUNT_DEFAULT;
                int cLeft = (int) (tag.rowIndex * itemWidth + lineHeight);
                int cTop = (int) (tag.columnIndex * rowHeight + lineHeight);
                int cRight = itemWidth * (tag.rowIndex + 1);
                int cBottom = (int) ((tag.columnIndex + 1) * rowHeight - lineHeight);

                // Every band below the first moves up by half the bottom padding.
                if (tag.columnIndex != 0) {
                    cTop = cTop - (getPaddingBottom()/2);
                    cBottom = cBottom - (getPaddingBottom()/2);
                }

                // Special bands move right by half a slot, so the example cell spans 123 to 200
                // instead of 83 to 160.
                if (tag.specialLayout) {
                    v.layout(
                            cLeft + (itemWidth / 2),
                            cTop,
                            cRight + (itemWidth / 2),
                            cBottom);
                } else {
                    v.layout(
                            cLeft,
                            cTop,
                            cRight,
                            cBottom);
                }
            }
        }

        // Laid out at full size here, which replaces the circle-sized layout it got as the last
        // child.
        if (emptyMessage.getParent() == this) {
            emptyMessage.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // An empty formation keeps whatever paths were built before. onDraw skips them because the
        // empty message is attached.
        if (mTeamFormation.getFormationRows().size() != 0) {

            // The integer division happens before the conversion to float, so bands are whole
            // pixels, e.g. 336 with no padding gives 48. This keeps 6 * cellHeight a whole
            // multiple of the one-band-long REPEAT gradients below.
            float cellHeight = (height - getPaddingBottom() - getPaddingTop()) / NUM_ROWS;

            int verticalGradientColors[] = {Color.TRANSPARENT, COLOR_LINE_STANDARD};
            float verticalGradientPos[] = {0.0f, 0.3f};

            // The gradient is mirrored across half the width, so lines are transparent at both
            // edges and reach full strength 30% of the way in. At a width of 400 they are solid
            // from x=60 to x=340.
            horizontalLinePaint.setShader(new LinearGradient(0, 0, (width / 2), 0, verticalGradientColors, verticalGradientPos, Shader.TileMode.MIRROR));

            float alphaGradient[] = {0.0f, 0.3f};
            int colorsArray[] = {Color.TRANSPARENT, COLOR_LINE_HIGHLIGHT};

            middleLinePaint.setShader(new LinearGradient(0, 0, (width / 2), 0, colorsArray, alphaGradient, Shader.TileMode.MIRROR));

            float shaderHeight = cellHeight;

            // Lines in band 0 fade in from transparent at the top edge to full strength at the
            // bottom of the band, and CLAMP keeps full strength beyond that.
            verticalLinePaintTop.setShader(new LinearGradient(0, 0, 0, shaderHeight, Color.TRANSPARENT, COLOR_LINE_STANDARD, Shader.TileMode.CLAMP));
            // This gradient runs upward over one band and repeats every cellHeight. Since band 6
            // starts on a multiple of cellHeight, its lines start at full strength and fade out
            // toward the bottom of the pitch.
            verticalLinePaintBottom.setShader(new LinearGradient(0, shaderHeight, 0, 0, Color.TRANSPARENT, COLOR_LINE_STANDARD, Shader.TileMode.REPEAT));

            // Same direction, but with the stop at 0.2, so the keeper box is solid over the top
            // 80% of band 6 and fades only in the bottom 20%.
            keeperPaint.setShader(new LinearGradient(0, shaderHeight, 0, 0, new int[]{Color.TRANSPARENT, COLOR_LINE_HIGHLIGHT}, new float[]{0.0f, 0.2f}, Shader.TileMode.REPEAT));

            horizontalLines = new Path();
            verticalLines = new Path();

            // The loop index is the band. The line at the top of band 3 is the halfway line.
            for (int columnsIterator = 0; columnsIterator < NUM_ROWS; columnsIterator++) {
/* Draw horizontal lines */
                if (columnsIterator > 0) {
                    /* Middle line is drawn separately to be highlighted */
                    if (columnsIterator == 3) {
                        // It is stored outside horizontalLines so it can be drawn with the
                        // brighter middleLinePaint.
                        middleLine = new RectF(
                                0f,
                                (columnsIterator * cellHeight) - lineHeight,
                                width,
                                columnsIterator * cellHeight);
                    } else {
                        horizontalLines.addRect(
                                new RectF(
                                        0f,
                                        (columnsIterator * cellHeight) - lineHeight,
                                        width,
                                        columnsIterator * cellHeight),
                                Path.Direction.CW);
                    }
                }

/* Draw vertical lines */
                TeamFormation.FormationRow formationRow = mTeamFormation.getFormationRows().get(columnsIterator);

                // Looked up by band key. A missing band falls back to five slots.
                int columnsInRow = (formationRow != null && formationRow.isSpecial()) ? ROW_COUNT_SPECIAL : ROW_COUNT_DEFAULT;
                // At a width of 400, default dividers sit at 80, 160, 240 and 320. A special band
                // gets three dividers at 120, 200 and 280, which matches the half-slot shift
                // onLayout gives its cells.
                int rowWidth = (width / ROW_COUNT_DEFAULT);   /* column width is always calculated with ROW_COUNT_DEFAULT */

                Path currentPath = new Path();
                for (int rowsIterator = 1; rowsIterator < columnsInRow; rowsIterator++) {
                    int left = rowWidth * rowsIterator;
                    float right = (rowWidth * rowsIterator) + lineHeight;

                    if (formationRow != null && formationRow.isSpecial()) {
                        left += rowWidth / 2;
                        right += rowWidth / 2;
                    }

                    currentPath.addRect(
                            new RectF(
                                    left,
                                    columnsIterator * cellHeight,
                                    right,
                                    (int) ((columnsIterator + 1) * cellHeight) - lineHeight),
                            Path.Direction.CW);
                }

                /*  The first and last row are handled separately to work with
                *   the LinearGradient */
                if (columnsIterator == 0) {
                    // Bands 0 and 6 keep their own paths so the fade-in and fade-out shaders apply
                    // only to them. Bands 1 to 5 are merged into verticalLines.
                    verticalLinesTop = currentPath;
                } else if (columnsIterator == (NUM_ROWS - 1)) {
                    verticalLinesBottom = currentPath;
                } else {
                    verticalLines.addPath(currentPath);
                }
            }

            TeamFormation.FormationRow formationRow = mTeamFormation.getFormationRows().get(NUM_ROWS - 1);
            int keeperColumns = (formationRow != null && formationRow.isSpecial()) ? ROW_COUNT_SPECIAL : ROW_COUNT_DEFAULT;

            keeperPath = new Path();
            int cellWidth;
            cellWidth = width / keeperColumns;

            // With five columns, 5/2 = 2, so on a 400x336 pitch the box spans x 160 to 240 and y
            // 288 to 336. It has two side bars and a top bar but no bottom bar.
            int keeperCellRight = cellWidth * (keeperColumns / 2);
            float keeperCellTop = cellHeight * 6f;

            keeperPath.addRect(new RectF(keeperCellRight, keeperCellTop, keeperCellRight + lineHeight, keeperCellTop + cellHeight), Path.Direction.CW);
            keeperPath.addRect(new RectF(keeperCellRight + cellWidth, keeperCellTop, keeperCellRight + cellWidth + lineHeight, keeperCellTop + cellHeight), Path.Direction.CW);
            keeperPath.addRect(new RectF(keeperCellRight, keeperCellTop, keeperCellRight + cellWidth, lineHeight + keeperCellTop), Path.Direction.CW);

            //middle inner circle
            float circleRadius = cellWidth / 3f;
            // The radius comes from the keeper cellWidth, e.g. 80/3 ≈ 26.7, centred at (200, 144)
            // when cellHeight is 48. The top edge sits a further 9 px higher.
            circleRect = new RectF((width / 2f) - circleRadius, (3f * cellHeight) - circleRadius - 9, (width / 2f) + circleRadius, (3f * cellHeight) + circleRadius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // horizontalLines stays null until onSizeChanged has run with a non-empty formation.
        // Children are drawn after onDraw, so these lines appear beneath the player cells.
        if (emptyMessage.getParent() != this && horizontalLines != null) {
            canvas.drawPath(keeperPath, keeperPaint);
            canvas.drawRect(middleLine, middleLinePaint);
            canvas.drawPath(verticalLines, verticalLinePaint);
            canvas.drawPath(horizontalLines, horizontalLinePaint);

            canvas.drawPath(verticalLinesTop, verticalLinePaintTop);
            canvas.drawPath(verticalLinesBottom, verticalLinePaintBottom);

            canvas.drawOval(circleRect, circlePaint);
        }
    }

    /**
     * columnIndex holds the band (vertical position) and rowIndex the slot (horizontal position).
     * specialLayout copies the band's special flag.
     */
    private class ItemTag {

        private boolean specialLayout = false;
        private int columnIndex;
        private int rowIndex;
    }

}
