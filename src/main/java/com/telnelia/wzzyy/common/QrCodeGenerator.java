/*
 * Encodes a string as a QR code with ZXing, optionally draws a logo scaled into its centre, and
 * writes the result as a JPEG file. saveQrCode() encodes with UTF-8, error correction H and no
 * margin. It turns the bit matrix into ARGB pixels, then passes the bitmap through overlayImage()
 * before compressing it to the output path. It returns false for empty content, for encoding or
 * file errors, or when the overlay yields no bitmap.
 */
package com.telnelia.wzzyy.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码：工具类，带自定义内容Logo图标的QR二维码的生成
 */
public class QrCodeGenerator {

	/**
	 * Returns null for a missing or zero-sized background, the background itself for a missing or
	 * empty overlay, and otherwise a new composited bitmap.
	 */
	private static Bitmap overlayImage(Bitmap backBitmap, Bitmap overlayBitmap) {
		if (backBitmap == null)
			return null;

		if (overlayBitmap == null)
			return backBitmap;

		int bgWidth = backBitmap.getWidth();
		int bgHeight = backBitmap.getHeight();
		int fgWidth = overlayBitmap.getWidth();
		int fgHeight = overlayBitmap.getHeight();

		if ((bgWidth == 0) || (bgHeight == 0))
			return null;

		if ((fgWidth == 0) || (fgHeight == 0))
			return backBitmap;

		// Scales the overlay so its width becomes a fifth of the background's: a 500-px code with
		// a 200-px logo gives 100/200 = 0.5, so the logo is drawn 100 px wide.
		float ratio_OverlayImage_BackImage = (bgWidth * 1.0f / 5f) / fgWidth; // 覆盖图片和二维码背景图片的宽高比例

		Bitmap finalImage = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		try
		{
			Canvas canvas = new Canvas(finalImage);
			canvas.drawBitmap(backBitmap, 0f, 0f, null);
			// Scaling about the background's centre keeps that point fixed, so the logo, drawn
			// centred in unscaled coordinates, stays centred after shrinking.
			canvas.scale(ratio_OverlayImage_BackImage, ratio_OverlayImage_BackImage, //
					bgWidth / 2, bgHeight / 2);
			canvas.drawBitmap(overlayBitmap, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
			canvas.save();
			canvas.restore();
		}
		catch (Exception e) {
			// A null result makes saveQrCode() skip writing and return false.
			finalImage = null;
			e.getStackTrace();
		}

		return finalImage;
	}

	/**
	 * 生成二维码到指定路径的文件
	 */
	public static boolean saveQrCode(Context context, String color, String content, int widthInPix, int heightInPix, //
			Bitmap logoImage, String outputFilePath) {
		// Null or empty content returns false before any encoding.
		if ((content == null) || "".equals(content))
			return false;

		try
		{
			// 判断URL合法性
			if ((content == null) || "".equals(content) || (content.length() < 1)) {
				Toast.makeText(context, "URL不合法", Toast.LENGTH_SHORT).show();
				return false;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置编码
			// Level H can recover about 30% of the codewords.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置容错等级
			// With no margin, the modules reach the image edges.
			hints.put(EncodeHintType.MARGIN, 0); // 设置空白边距的宽度

			// 二维码图片的生成
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthInPix, heightInPix, hints);
			// Pixels are stored row by row at y * width + x; with width 300, the module at x=5,
			// y=2 lands at index 605.
			int[] pixels = new int[widthInPix * heightInPix];
			for (int y = 0; y < heightInPix; y++) {
				for (int x = 0; x < widthInPix; x++) {
					if (bitMatrix.get(x, y)) {
						// Only the exact string "black" gives black modules; any other colour
						// gives grey 0xff999999, and light modules are always white.
						if (color.equals("black"))
							pixels[y * widthInPix + x] = 0xff000000;
						else
							pixels[y * widthInPix + x] = 0xff999999;
					}
					else {
						pixels[y * widthInPix + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(widthInPix, heightInPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthInPix, 0, 0, widthInPix, heightInPix);

			if (logoImage != null)
				bitmap = overlayImage(bitmap, logoImage);

			FileOutputStream fos = null;
			if (bitmap != null) {
				fos = new FileOutputStream(outputFilePath);
				// Writes at JPEG quality 100 and returns whether compress() succeeded.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		}
		catch (WriterException | IOException e) {
			e.printStackTrace();
		}

		return false;
	}
}
