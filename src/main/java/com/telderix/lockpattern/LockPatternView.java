/*
 * Custom view that turns touches on a 3x3 grid into an ordered list of cells and draws that list.
 * Touch events go through detectAndAddHit, which marks each newly hit cell in mPatternDrawLookup
 * and appends it to mPattern, so the two always describe the same set. A listener hears
 * onPatternStart when the first cell is hit, onPatternCellAdded for each cell, onPatternDetected
 * on release and onPatternCleared on cancel. onDraw reads the same state: it colors by display
 * mode and, while drawing is in progress, trails a line to the finger.
 */
package com.telderix.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势图案：在 3x3 的点上连线画出图案
 */
public class LockPatternView extends View {

	/** 九宫格里的一个点 */
	public static class Cell {
		private final int row;
		private final int column;

		/**
		 * One shared instance per position is built once, so of() returns the same object each
		 * time and cells can be compared by identity; a row or column outside 0 to 2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** 图案的显示方式 */
	public enum DisplayMode {
		/** 正常/正确 */
		Correct,
		/** 动画演示 */
		Animate,
		/** 错误，红色显示 */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_DEFAULT = 0x99ffffff;
	private static final int COLOR_CORRECT = 0xff33b5e5;
	private static final int COLOR_WRONG = 0xffff4444;

	private OnPatternListener mOnPatternListener;
	private ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Indexed [row][column]; an entry is true for every cell already in mPattern, which keeps a
	 * cell from being added twice.
	 */
	private boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStrokeWidth(2 * density);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(4 * density);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * 设置显示方式（如错误时红色）
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * 清除图案
	 */
	public void clearPattern() {
		mPattern.clear();
		mPatternDrawLookup = new boolean[3][3];
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Forces a square. With an unspecified height the width is used; an exact width of 900 and
		// an exact height of 1200 give 900 by 900.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = height;
		}
		int side = Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	private float cellWidth() {
		// The grid spans the padded area, so a 900-pixel view without padding gives 300-pixel
		// cells.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		// Center of the column's cell: column 1 of 300-pixel cells lies at 300 + 150 = 450.
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
	}

	private float radius() {
		// Hit and circle radius is 30% of the smaller cell side, which is 90 pixels for 300-pixel
		// cells.
		return Math.min(cellWidth(), cellHeight()) * 0.3f;
	}

	/**
	 * 找到手指所在且尚未选中的点
	 */
	private Cell checkForNewHit(float x, float y) {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				// Compares squared distances, so no square root is needed. Cells already chosen
				// are skipped, so a finger resting over one returns null.
				if (!mPatternDrawLookup[i][j] && dx * dx + dy * dy <= radius() * radius()) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * 命中新的点则加入图案；与上一个点之间跳过的中间点一并加入
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// A jump of two rows or columns, with no step of one, passes over a cell. From (0,0),
			// going to (0,2) adds (0,1) and going to (2,2) adds (1,1), while going to (1,2) adds
			// nothing.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				// The passed-over cell is added only if it is not already part of the pattern.
				if (!mPatternDrawLookup[middle.row][middle.column]) {
					addCellToPattern(middle);
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener gets the live mPattern list, which keeps changing as more cells are
			// added or the pattern is cleared.
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed; on ACTION_DOWN this means the rest of that
		// gesture's events are not delivered here.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch starts from an empty pattern, and onPatternStart fires only if
				// the finger lands on a cell.
				clearPattern();
				if (detectAndAddHit(x, y) != null) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A stroke that begins between cells starts the pattern when the move reaches its
				// first cell.
				if (detectAndAddHit(x, y) != null && !mPatternInProgress) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mPattern.isEmpty()) {
					// Ending progress stops the trailing line to the finger; the pattern stays on
					// screen until clearPattern.
					mPatternInProgress = false;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternDetected(mPattern);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mPatternInProgress) {
					clearPattern();
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternCleared();
					}
				}
				break;
		}
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only Wrong draws in red; Correct and Animate both use the correct color.
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float r = radius();
		// 九个点：外圈，选中的点加实心圆
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean selected = mPatternDrawLookup[i][j];
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setColor(selected ? color : COLOR_DEFAULT);
				canvas.drawCircle(centerX(j), centerY(i), r, mCirclePaint);
				mCirclePaint.setStyle(Paint.Style.FILL);
				// The filled dot is a third of the radius for chosen cells and a sixth otherwise.
				canvas.drawCircle(centerX(j), centerY(i), selected ? r / 3 : r / 6, mCirclePaint);
			}
		}
		// 连线，绘制中再连到手指位置
		if (!mPattern.isEmpty()) {
			mPath.rewind();
			for (int k = 0; k < mPattern.size(); k++) {
				Cell cell = mPattern.get(k);
				if (k == 0) {
					mPath.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					mPath.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (mPatternInProgress) {
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(color);
			canvas.drawPath(mPath, mPathPaint);
		}
	}
}
