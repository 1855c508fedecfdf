/*
 * Measures itself as a square, turns touch positions into grid cells, and redraws from the ordered
 * cell list on every change. A touch-down wipes the previous pattern and moves add cells in order.
 * Lifting the finger hands a copy of the list to the listener while the cells stay drawn. The
 * colour of lines and chosen dots comes from the display mode, which clearPattern resets.
 */
package com.elnerio.android.lib.pattern.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.elnerio.android.lib.util.UiUtil;
import com.elnerio.android.lib.view.pattern.PatternState;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that a finger joins into a pattern. The pattern goes to the listener when the
 * finger is lifted; it stays on screen, coloured by its display mode, until cleared or a new one starts.
 */
public class PatternView extends View {

    /**
     * One dot of the grid.
     */
    public static final class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Cells in the order they were hit; addCellAt keeps each grid position at most once.
     */
    private final List cells = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private PatternState displayMode;
    private float fingerX;
    private float fingerY;
    private boolean drawing;

    public PatternView(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @return the cells as digits 1 to 9, row by row, in the order drawn
     */
    public static String patternToString(List cellList) {
        StringBuilder sb = new StringBuilder();
        for (Object object : cellList) {
            Cell cell = (Cell) object;
            // Numbers cells row by row from 1: row 1, column 2 gives 1*3+2+1 = 6.
            sb.append(cell.row * 3 + cell.column + 1);
        }
        return sb.toString();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(PatternState displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        cells.clear();
        displayMode = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis asks for 240 dp and the smaller resolved size is used for both sides; with
        // at-most limits of 300 and 200 px and a larger 240 dp, the view is 200 px square.
        int size = Math.min(resolveSize(UiUtil.dpToPx(240), widthMeasureSpec),
                resolveSize(UiUtil.dpToPx(240), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3.0F;
    }

    private float centerOf(int index) {
        return cellSize() * (index + 0.5F);
    }

    private void addCellAt(float x, float y) {
        // Truncating division picks the cell; in a 240 px view cells are 80 px wide and column 1's
        // centre is at 120 px.
        int column = (int) (x / cellSize());
        int row = (int) (y / cellSize());
        // A hit must also fall within 0.35 cell sizes (28 px there) of the dot's centre, so
        // cutting across a cell's corner adds nothing.
        if (row < 0 || row > 2 || column < 0 || column > 2
                || Math.hypot(x - centerOf(column), y - centerOf(row)) > cellSize() * 0.35F) {
            return;
        }
        for (Object object : cells) {
            Cell cell = (Cell) object;
            if (cell.row == row && cell.column == column) {
                return;
            }
        }
        cells.add(new Cell(row, column));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke discards the old pattern and its Wrong or Correct colouring.
                clearPattern();
                drawing = true;
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event are checked too, so a fast swipe does not
                // skip a dot between two samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!cells.isEmpty() && listener != null) {
                    // The listener gets a copy, so clearing the view later does not empty the list
                    // it holds.
                    listener.onPatternDrawn(new ArrayList(cells));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = displayMode == PatternState.Wrong ? 0xFFE53935
                : displayMode == PatternState.Correct ? 0xFF43A047 : 0xFF1976D2;
        paint.setColor(color);
        paint.setStrokeWidth(size * 0.08F);
        for (int i = 1; i < cells.size(); i++) {
            Cell from = (Cell) cells.get(i - 1);
            Cell to = (Cell) cells.get(i);
            canvas.drawLine(centerOf(from.column), centerOf(from.row), centerOf(to.column), centerOf(to.row), paint);
        }
        if (drawing && !cells.isEmpty()) {
            Cell last = (Cell) cells.get(cells.size() - 1);
            // While the finger is down, a line runs from the last dot to it.
            canvas.drawLine(centerOf(last.column), centerOf(last.row), fingerX, fingerY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = false;
                for (Object object : cells) {
                    Cell cell = (Cell) object;
                    selected |= cell.row == row && cell.column == column;
                }
                paint.setColor(selected ? color : 0xFF9E9E9E);
                // Chosen dots are drawn larger, 0.16 of a cell against 0.1, in the mode's colour.
                canvas.drawCircle(centerOf(column), centerOf(row), size * (selected ? 0.16F : 0.1F), paint);
            }
        }
    }
}
