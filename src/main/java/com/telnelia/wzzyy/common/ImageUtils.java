package com.telnelia.wzzyy.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.telnelia.wzzyy.bl.bizinterface.model.ImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap helpers. Watermark and text methods return a new bitmap, and the source stays unchanged.
 */
public class ImageUtils {

	/**
	 * 绘制水印
	 * 
	 * @param bmpSrc
	 *            要绘制在的位图
	 * @param bmpMark
	 *            要绘制的水印位图，支持透明
	 * @param left
	 *            水印起始位置X
	 * @param top
	 *            水印起始位置Y
	 * @return 添加了水印的位图
	 */
	private static Bitmap drawBitmapAt(Bitmap bmpSrc, Bitmap bmpMark, int left,
			int top) {
		if (bmpSrc == null) {
			return null;
		}
		// Draws onto a fresh ARGB_8888 bitmap of the source's size. Any part of the mark outside
		// it is clipped.
		Bitmap bitmap = Bitmap.createBitmap(bmpSrc.getWidth(),
				bmpSrc.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bmpSrc, 0, 0, null);
		canvas.drawBitmap(bmpMark, left, top, null);
		canvas.save();
		canvas.restore();
		return bitmap;
	}

	/**
	 * 添加位图水印到位图的中心
	 * 
	 * @param bmpSrc
	 *            要绘制的位图
	 * @param bmpMark
	 *            要绘制的水印
	 * @return 添加了水印的位图
	 */
	public static Bitmap addWatermarkCenter(Bitmap bmpSrc, Bitmap bmpMark) {
		// Integer centering: a 100 px source and 30 px mark give 35. A mark larger than the source
		// gives a negative offset, and its edges are cropped.
		int left = (bmpSrc.getWidth() - bmpMark.getWidth()) / 2;
		int top = (bmpSrc.getHeight() - bmpMark.getHeight()) / 2;
		return drawBitmapAt(bmpSrc, bmpMark, left, top);
	}

	/**
	 * 添加位图水印到位图的左下角
	 * 
	 * @param context
	 * @param bmpSrc
	 *            要绘制的位图
	 * @param bmpMark
	 *            要绘制的水印
	 * @param marginLeft
	 *            水印距离左边的DP
	 * @param marginBottom
	 *            水印距离底部的DP
	 * @return 添加水印的位图
	 */
	public static Bitmap addWatermarkBottomLeft(Context context, Bitmap bmpSrc,
			Bitmap bmpMark, int marginLeft, int marginBottom) {
		// Margins are in dp and converted with the display density; positions are in pixels.
		int left = dpToPx(context, marginLeft);
		// For example, a 400 px source, 50 px mark and 16 px margin give top = 334.
		int top = bmpSrc.getHeight() - bmpMark.getHeight()
				- dpToPx(context, marginBottom);
		return drawBitmapAt(bmpSrc, bmpMark, left, top);
	}

	/**
	 * 添加位图水印到位图的左上角
	 * 
	 * @param context
	 * @param bmpSrc
	 *            要绘制的位图
	 * @param bmpMark
	 *            要绘制的水印位图
	 * @param marginLeft
	 *            水印距离左边的DP
	 * @param marginTop
	 *            水印距离顶部的DP
	 * @return 添加水印的位图
	 */
	public static Bitmap addWatermarkTopLeft(Context context, Bitmap bmpSrc,
			Bitmap bmpMark, int marginLeft, int marginTop) {
		int left = dpToPx(context, marginLeft);
		int top = dpToPx(context, marginTop);
		return drawBitmapAt(bmpSrc, bmpMark, left, top);
	}

	/**
	 * 添加位图水印到位图的右下角
	 * 
	 * @param context
	 * @param bmpSrc
	 *            要绘制的位图
	 * @param bmpMark
	 *            水印位图
	 * @param marginRight
	 *            水印距离右边的DP
	 * @param marginBottom
	 *            水印距离底部的DP
	 * @return 添加水印的位图
	 */
	public static Bitmap addWatermarkBottomRight(Context context, Bitmap bmpSrc,
			Bitmap bmpMark, int marginRight, int marginBottom) {
		// Right alignment subtracts the mark width and margin from the source width.
		int left = bmpSrc.getWidth() - bmpMark.getWidth()
				- dpToPx(context, marginRight);
		int top = bmpSrc.getHeight() - bmpMark.getHeight()
				- dpToPx(context, marginBottom);
		return drawBitmapAt(bmpSrc, bmpMark, left, top);
	}

	/**
	 * 添加位图水印到位图的右上角
	 * 
	 * @param context
	 * @param bmpSrc
	 *            要绘制的位图
	 * @param bmpMark
	 *            要绘制的水印
	 * @param marginRight
	 *            水印距离右边的DP
	 * @param marginTop
	 *            水印距离顶部的DP
	 * @return 添加水印之后的位图
	 */
	public static Bitmap addWatermarkTopRight(Context context, Bitmap bmpSrc,
			Bitmap bmpMark, int marginRight, int marginTop) {
		int left = bmpSrc.getWidth() - bmpMark.getWidth()
				- dpToPx(context, marginRight);
		int top = dpToPx(context, marginTop);
		return drawBitmapAt(bmpSrc, bmpMark, left, top);
	}

	/**
	 * Rounds to the nearest pixel for non-negative values. For example, 10 dp at density 2.75
	 * gives 27.5 + 0.5, which becomes 28.
	 */
	public static int dpToPx(Context context, float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.density);
		return (int) (px + 0.5f);
	}

	/**
	 * 在图片上绘制文字
	 * 
	 * @param context
	 * @param bitmap
	 *            待绘制图片
	 * @param text
	 *            要绘制的文字
	 * @param paint
	 *            画笔
	 * @param textBounds
	 *            绘制文字的边界
	 * @param startX
	 *            文字X绘制的开始位置
	 * @param startY
	 *            文字Y绘制的开始位置
	 * @return
	 */
	private static Bitmap drawTextOn(Context context, Bitmap bitmap,
			String text, Paint paint, Rect textBounds, int startX, int startY) {
		// getConfig can be null, so ARGB_8888 is used as a fallback.
		Config bitmapConfig = bitmap.getConfig();
		// 设置画笔
		paint.setDither(true); // 获取更清晰的图像采样
		paint.setFilterBitmap(true);// 过滤一些
		if (bitmapConfig == null) {
			bitmapConfig = Config.ARGB_8888;
		}

		// Canvas needs a mutable bitmap, hence the mutable copy; the caller's bitmap is not drawn
		// on.
		bitmap = bitmap.copy(bitmapConfig, true); // 覆盖原来的
		Canvas canvas = new Canvas(bitmap);

		// startY is the text baseline, not the top edge of the text.
		canvas.drawText(text, startX, startY, paint);// 绘制上去字，开始未知x,y采用那只笔绘制
		return bitmap;
	}

	/**
	 * 在图片中间添加文字
	 * 
	 * @param context
	 * @param bitmap
	 *            待绘制的位图
	 * @param text
	 *            需要绘制的文字
	 * @param textSize
	 *            绘制文字的大小
	 * @param textColor
	 *            绘制文字的颜色
	 * @return 添加了文字的位图
	 */
	public static Bitmap addTextCenter(Context context, Bitmap bitmap,
			String text, int textSize, int textColor) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		// textSize is treated as dp.
		paint.setTextSize(dpToPx(context, textSize));
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		int startX = (bitmap.getWidth() - textBounds.width()) / 2;
		// Baseline at the vertical center plus half the text height. For example, a 200 px bitmap
		// and 20 px text give 110.
		int startY = (bitmap.getHeight() + textBounds.height()) / 2;
		// 绘制文字
		return drawTextOn(context, bitmap, text, paint, textBounds, startX,
				startY);
	}

	/**
	 * 添加文字到位图的左下角
	 * 
	 * @param context
	 * @param bitmap
	 *            要绘制的位图
	 * @param text
	 *            要绘制的文字
	 * @param textSize
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 * @param marginLeft
	 *            距离左边DP
	 * @param marginBottom
	 *            距离底部DP
	 * @return 添加了文字的位图
	 */
	public static Bitmap addTextBottomLeft(Context context, Bitmap bitmap,
			String text, int textSize, int textColor, int marginLeft,
			int marginBottom) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(dpToPx(context, textSize));
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);// 获取文字大小
		int startX = dpToPx(context, marginLeft);
		// The baseline sits marginBottom above the bottom edge, so descenders reach into the
		// margin.
		int startY = bitmap.getHeight() - dpToPx(context, marginBottom);
		return drawTextOn(context, bitmap, text, paint, textBounds, startX,
				startY);
	}

	/**
	 * 添加文字到位图的左上角
	 * 
	 * @param context
	 * @param bitmap
	 *            要绘制的位图
	 * @param text
	 *            要绘制的文字
	 * @param textSize
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 * @param marginLeft
	 *            距离左边DP
	 * @param marginTop
	 *            距离顶部DP
	 * @return 添加了文字的位图
	 */
	public static Bitmap addTextTopLeft(Context context, Bitmap bitmap,
			String text, int textSize, int textColor, int marginLeft,
			int marginTop) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(dpToPx(context, textSize));
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);// 边界
		int startX = dpToPx(context, marginLeft);
		// The baseline is pushed down by the text height so the glyph tops sit near marginTop.
		int startY = dpToPx(context, marginTop) + textBounds.height();
		return drawTextOn(context, bitmap, text, paint, textBounds, startX,
				startY);
	}

	/**
	 * 添加文字到位图的右下角
	 * 
	 * @param context
	 * @param bitmap
	 *            要绘制的位图
	 * @param text
	 *            要绘制的文字
	 * @param textSize
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 * @param marginRight
	 *            文字距离右边DP
	 * @param marginBottom
	 *            文字距离底部DP
	 * @return 添加了文字的位图
	 */
	public static Bitmap addTextBottomRight(Context context, Bitmap bitmap,
			String text, int textSize, int textColor, int marginRight,
			int marginBottom) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(dpToPx(context, textSize));
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);// 边界
		// Right-aligned by the measured text width.
		int startX = bitmap.getWidth() - textBounds.width()
				- dpToPx(context, marginRight);
		int startY = bitmap.getHeight() - dpToPx(context, marginBottom);
		return drawTextOn(context, bitmap, text, paint, textBounds, startX,
				startY);
	}

	/**
	 * 添加文字到位图的右上角
	 * 
	 * @param context
	 * @param bitmap
	 *            要绘制的位图
	 * @param text
	 *            要绘制的文字
	 * @param textSize
	 *            文字大小DP
	 * @param textColor
	 *            文字颜色
	 * @param marginRight
	 *            文字距离右边DP
	 * @param marginTop
	 *            文字距离顶部DP
	 * @return 添加了文字的位图
	 */
	public static Bitmap addTextTopRight(Context context, Bitmap bitmap,
			String text, int textSize, int textColor, int marginRight,
			int marginTop) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(dpToPx(context, textSize));
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);// 边界

		int startX = bitmap.getWidth() - textBounds.width()
				- dpToPx(context, marginRight);
		int startY = dpToPx(context, marginTop) + textBounds.height();
		return drawTextOn(context, bitmap, text, paint, textBounds, startX,
				startY);
	}

	/**
	 * 缩放图片
	 * 
	 * @param bm
	 *            要缩放的图像
	 * @param newWidth4dp
	 *            缩放到宽度（px）
	 * @param newHeight4dp
	 *            缩放到高度（px）
	 * @return 缩放之后的图像
	 */
	public static Bitmap scaleBitmap(Bitmap bm, double newWidth4dp,
			double newHeight4dp) {
		// A zero target size or null bitmap returns the input as it is.
		if (newWidth4dp == 0 || newHeight4dp == 0 || bm == null) {
			return bm;
		}
		Bitmap newBitmap = null;
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 设置想要的大小
		double newWidth = newWidth4dp;
		double newHeight = newHeight4dp;
		// 计算缩放比例
		double scaleWidth = newWidth / width;
		// Width and height scale independently, so aspect ratio is not kept. For example, 200x100
		// scaled to 100x100 uses factors 0.5 and 1.0.
		double scaleHeight = newHeight / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale((float) scaleWidth, (float) scaleHeight);
		// 得到新的图片
		newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newBitmap;
	}
	/** A title at the top left, textSize in dp, margins in dp. */
	public static Bitmap drawLeftTitle(Context context, Bitmap bitmap, String text, int textSize,
			int textColor, int marginLeft, int marginTop) {
		return addTextTopLeft(context, bitmap, text, textSize, textColor, marginLeft, marginTop);
	}

	/** A title at the top right, textSize in dp, margins in dp. */
	public static Bitmap drawRightTitle(Context context, Bitmap bitmap, String text, int textSize,
			int textColor, int marginRight, int marginTop) {
		return addTextTopRight(context, bitmap, text, textSize, textColor, marginRight, marginTop);
	}

	/** A text mark at the bottom right, textSize in dp, margins in dp. */
	public static Bitmap addTextWatermark(Context context, Bitmap bitmap, String text, int textSize,
			int textColor, int marginRight, int marginBottom) {
		return addTextBottomRight(context, bitmap, text, textSize, textColor, marginRight, marginBottom);
	}

	/**
	 * Cuts the picture into columns x rows equal tiles, row by row from the top left; each
	 * piece's index is its position in that order.
	 */
	public static List<ImagePiece> splitImage(Bitmap bitmap, int columns, int rows) {
		List<ImagePiece> pieces = new ArrayList<ImagePiece>();
		int pieceWidth = bitmap.getWidth() / columns;
		int pieceHeight = bitmap.getHeight() / rows;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				ImagePiece piece = new ImagePiece();
				piece.index = row * columns + column;
				piece.bitmap = Bitmap.createBitmap(bitmap, column * pieceWidth, row * pieceHeight,
						pieceWidth, pieceHeight);
				pieces.add(piece);
			}
		}
		return pieces;
	}

	/** Numbers the tiles of a 3 x 1 grid, 1 to 3 or 3 to 1. */
	public static Bitmap drawLayoutOne(Context context, Bitmap bitmap, boolean ascending, int textSize, int textColor) {
		return drawSequence(context, bitmap, 3, 1, ascending, textSize, textColor);
	}

	/** Numbers the tiles of a 3 x 2 grid. */
	public static Bitmap drawLayoutTwo(Context context, Bitmap bitmap, boolean ascending, int textSize, int textColor) {
		return drawSequence(context, bitmap, 3, 2, ascending, textSize, textColor);
	}

	/** Numbers the tiles of a 3 x 3 grid. */
	public static Bitmap drawLayoutThree(Context context, Bitmap bitmap, boolean ascending, int textSize, int textColor) {
		return drawSequence(context, bitmap, 3, 3, ascending, textSize, textColor);
	}

	/**
	 * Writes each tile's number in its centre, counting row by row from the top left (or back
	 * from the last tile when not ascending); the caller's bitmap is not drawn on.
	 */
	private static Bitmap drawSequence(Context context, Bitmap bitmap, int columns, int rows,
			boolean ascending, int textSize, int textColor) {
		Config config = bitmap.getConfig() == null ? Config.ARGB_8888 : bitmap.getConfig();
		Bitmap result = bitmap.copy(config, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(dpToPx(context, textSize));
		int count = columns * rows;
		float pieceWidth = result.getWidth() / (float) columns;
		float pieceHeight = result.getHeight() / (float) rows;
		Rect bounds = new Rect();
		for (int i = 0; i < count; i++) {
			String number = String.valueOf(ascending ? i + 1 : count - i);
			paint.getTextBounds(number, 0, number.length(), bounds);
			float x = (i % columns) * pieceWidth + (pieceWidth - bounds.width()) / 2f;
			float y = (i / columns) * pieceHeight + (pieceHeight + bounds.height()) / 2f;
			canvas.drawText(number, x, y, paint);
		}
		return result;
	}
}
