/*
 * Loads bitmaps into ImageViews and reshapes them. The renderView and setRemoteImage methods ask
 * the application's image provider for a bitmap and show whatever it returns at once. They pass a
 * callback from createImageCallback that repaints later only if the view's tag still holds the
 * same URL, so clearing the tag is how a view drops pending loads. setRemoteImage1 and
 * setRemoteImage2 first map special URL values, numeric codes or missing URLs to bundled drawables
 * via readBitmap. The remaining methods round corners, downsample to a maximum edge length, name
 * camera photos and resolve content URIs to file paths.
 */
package com.lanrarex.android.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.image.CachedImageProvider;
import com.lanrarex.android.image.ImageManager;
import com.lanrarex.type.ImageAndText;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 这里是处理图片加载渲染一系列需要小心处理的事情，包括异步加载之下的图片视图刷新。
 * 
 */
public class ImageUtil {
	/**
	 * 创建一个新的图片回调，返回的是一个新的Cached image loader callback，用于Image Provider
	 * 处理从cache或者从网络load图片的刷新，里面进行了较清晰的刷新判断
	 * 
	 * @param imageView
	 * @param url
	 * @return
	 */
	public static final CachedImageProvider.ImageLoaderCallback createImageCallback(
			final ImageView imageView, final String url) {
		// set tag to url so we could check the loading callback below.
		imageView.setTag(url);
		return new CachedImageProvider.ImageLoaderCallback() {
			// 这个只控制了当前我们所设置的url的情况，不是当前的url（也就是
			// 我在list中滑动到另一个item中去了，已经不需要这个url的图片了），
			// 则我们不进行任何的渲染
			public void refresh(Bitmap bitmap) {
				// not null, equal, update.
				if (StringUtils.equals(url, (String) imageView.getTag())) {
					// Routed through updateImageViewSafe so that a null or recycled bitmap from
					// the provider leaves the current image in place.
					updateImageViewSafe(imageView, bitmap);
				}
			}
		};
	}

	/**
	 * 安全更新图片视图
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	public static final void updateImageViewSafe(final ImageView imageView,
			final Bitmap bitmap) {
		// Any null argument or a recycled bitmap is ignored, and the view keeps its current image,
		// because drawing a recycled bitmap fails at render time.
		if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 刷新图片视图，默认图片为NULL，并在内存中缓存
	 * 
	 * @param imageView
	 * @param url
	 */
	public static final void renderView(final ImageView imageView,
			final String url) {
		// Delegates with no placeholder bitmap and with memory caching turned on.
		renderView(imageView, url, null, true);
	}

	/**
	 * 刷新图片视图，默认图片为NULL，带是否在内存中进行缓存
	 * 
	 * @param imageView
	 * @param url
	 * @param cacheMemory
	 */
	public static final void renderView(final ImageView imageView,
			final String url, final boolean cacheMemory) {
		renderView(imageView, url, null, cacheMemory);
	}

	/**
	 * Render a bitmap in a image view
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param defaultBitmap
	 * @param cacheMemory
	 */
	public static final void renderView(final ImageView imageView,
			final String imageUrl, final Bitmap defaultBitmap,
			final boolean cacheMemory) {
		// isNotBlank rejects null, empty and whitespace-only URLs, and all of them take the else
		// branch.
		if (StringUtils.isNotBlank(imageUrl)) {
			// Whatever bitmap the provider returns now is shown at once. The callback, which has
			// just set the view's tag to imageUrl, covers a bitmap that is delivered later.
			Bitmap bitmap = Application.getImageProvider().getImage(imageUrl,
					createImageCallback(imageView, imageUrl), defaultBitmap,
					cacheMemory);
			updateImageViewSafe(imageView, bitmap);
		} else {
			// Clearing the tag makes any callback still pending for this view's previous URL fail
			// its equality check, so an old image cannot replace the default.
			imageView.setTag(null);
			imageView.setImageBitmap(defaultBitmap);
		}
	}

	/**
	 * 设置一个图片视图
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param imageType
	 * @param isOrigin
	 */
	public static final void setRemoteImage(final ImageView imageView,
			final String imageUrl, final int imageType,
			final boolean isOrigin) {
		// Only null goes to the default user bitmap here. An empty string is still passed to the
		// provider, unlike in renderView.
		if (imageUrl != null) {
			Bitmap bitmap = Application.getImageProvider().getImage(imageUrl,
					createImageCallback(imageView, imageUrl), imageType,
					isOrigin);
			updateImageViewSafe(imageView, bitmap);
		} else {
			imageView.setTag(null);
			imageView.setImageBitmap(ImageManager.DEFAULT_USER_BITMAP);
		}
	}

	public static final void setRemoteImage1(Context context,
			final ImageView imageView, final int imageType,
			final boolean isOrigin, ImageAndText imageAndText) {
		String imageUrl = imageAndText.getImageUrl();
		int entityTypeId=imageAndText.getEntityTypeId();
		// Clearing the tag up front invalidates pending callbacks for whatever URL this view
		// showed before. Only the provider branch further down sets a new tag.
		imageView.setTag(null);
		// A URL starting with "null?type=" is treated the same as a missing URL and falls through
		// to the entity-type default icons.
		if (imageUrl != null && !imageUrl.startsWith("null?type=")) {
			if (imageUrl.equals("canshowmore")) {
				int moreNum=imageAndText.getMoreNum();
				// Counts 2 through 9 map to MORE_IMAGE[0] through MORE_IMAGE[7], that is moreNum
				// minus 2. 10000 selects a separate drawable, and any other count, including 0, 1
				// and 10 or more, uses MORE_IMAGE[8].
				switch(moreNum) {
				case 2:imageView.setImageBitmap(readBitmap(context,
				TextUtil.MORE_IMAGE[0]));
				
					break;

				case 3:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[1]));
					break;
				case 4:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[2]));
					break;
				case 5:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[3]));
					break;
				case 6:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[4]));
					break;
				case 7:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[5]));
					break;
				case 8:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[6]));
					break;
				case 9:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[7]));
					break;
				case 10000:imageView.setImageBitmap(readBitmap(context,
						R.drawable.user_friend_more));
					break;
				default:imageView.setImageBitmap(readBitmap(context,
						TextUtil.MORE_IMAGE[8]));
					break;
				}
				
			} else {
				String field=imageAndText.getEntityField();
				// A purely numeric URL is an index into a bundled image table chosen by the entity
				// field; for example, field "sex" with URL "1" shows GENDER_IMAGE[1]. A field
				// outside the five listed leaves the view showing its previous image.
				if(StringUtils.isNotEmpty(imageUrl) && StringUtils.isNumeric(imageUrl))//为数字类型的情况，为系统默认图读取处理
				{
					if("lunar".equals(field)){
						imageView.setImageBitmap(readBitmap(context,
								TextUtil.LUNAR_IMAGE[Integer.parseInt(imageUrl)]));
					}
					else if("relationship".equals(field)){
						imageView.setImageBitmap(readBitmap(context,
								TextUtil.RELATIONSHIP_IMAGE[Integer.parseInt(imageUrl)]));
					}
					else if("sex".equals(field)){
						imageView.setImageBitmap(readBitmap(context,
								TextUtil.GENDER_IMAGE[Integer.parseInt(imageUrl)]));
					}
					
					else if("age".equals(field)){
						imageView.setImageBitmap(readBitmap(context,
								TextUtil.TIME_IMAGE[Integer.parseInt(imageUrl)]));
					}
					
					else if("constellation".equals(field)){
						imageView.setImageBitmap(readBitmap(context,
								TextUtil.CONSTELLATION_IMAGE[Integer.parseInt(imageUrl)]));
					}
					
				}
				else//无法用数字表示情况的，为图片标识加载处理
				{
					// Any other URL is fetched through the provider exactly as in setRemoteImage.
					Bitmap bitmap = Application.getImageProvider().getImage(
							imageUrl, createImageCallback(imageView, imageUrl),
							imageType, isOrigin);
					updateImageViewSafe(imageView, bitmap);
				}
			}
		} else {
			// Entity types without a branch here, and type 1 with a field other than the two
			// checked, leave the view's image unchanged.
			if (entityTypeId == 2) {// 公司
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.default_company));
			} else if (entityTypeId == 3) {// 职位
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.default_position));
			} else if (entityTypeId == 4) {// 学校
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.default_school));
			} else if (entityTypeId == 5) {// 专业技能
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.default_skill));
			} else if (entityTypeId == 6) {// 兴趣
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.default_interest));
			} else if (entityTypeId == 7) {// 总要去
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.default_alwaysgo));
			} else if (entityTypeId == 9) {// 关注的行业
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.default_industry));
			} else if (entityTypeId == 1) {// 城市
				if("hometown".equals(imageAndText.getEntityField())||
						"region_id".equals(imageAndText.getEntityField())){
					imageView.setImageBitmap(readBitmap(context,
							R.drawable.default_city));
				}
			}

		}
	}
	
	public static final void setRemoteImage2(Context context,
			final ImageView imageView, final int imageType,
			final boolean isOrigin, ImageAndText imageAndText) {
		String imageUrl = imageAndText.getImageUrl();
		imageView.setTag(null);
		if (imageUrl != null) {
			// The "addnewphoto" marker is shown as the bundled add-photo drawable instead of being
			// fetched.
			if (imageUrl.equals("addnewphoto")) {
				imageView.setImageBitmap(readBitmap(context,
						R.drawable.photo_add));
			} else {
				Bitmap bitmap = Application.getImageProvider().getImage(
						imageUrl, createImageCallback(imageView, imageUrl),
						imageType, isOrigin);
				updateImageViewSafe(imageView, bitmap);
			}
		} else {
			imageView.setImageBitmap(readBitmap(context,
					R.drawable.default_icon));
		}
	}
	
	/**
	 * Decodes a drawable resource as RGB_565, which stores two bytes per pixel instead of four and
	 * drops alpha. The purgeable and input-shareable flags let the system reclaim the pixel data.
	 */
	public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
        opt.inPurgeable = true;  
        opt.inInputShareable = true;  
        //获取资源图片  
        InputStream is = context.getResources().openRawResource(resId);  
        // The stream is closed in finally even if decoding throws. A failure while closing is
        // ignored, since decoding has already finished.
        try {
            return BitmapFactory.decodeStream(is,null,opt);  
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }  

	/**
	 * Returns a new ARGB_8888 copy with rounded corners, or null for a null input. The source
	 * bitmap is only read.
	 */
	public static final Bitmap getRoundedCornerBitmap(final Bitmap bitmap,
			int radius) {
		Bitmap output = null;
		if (bitmap != null) {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xff424242;
			Paint paint = new Paint();
			Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rf = new RectF(r);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// The rounded rectangle acts as an alpha mask: its colour does not matter, only that
			// it is opaque inside the corners and transparent outside them.
			canvas.drawRoundRect(rf, radius, radius, paint);
			// SRC_IN keeps source pixels only where the mask already has alpha, so the area
			// outside the rounded corners stays transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, r, r, paint);
		}
		return output;
	}

	/**
	 * Decodes the resource at full size with default options and then rounds it. A failed decode
	 * gives null, which the null check above passes straight through.
	 */
	public static final Bitmap getRoundedCornerBitmap(int bitmapId, int radius) {
		Bitmap result = BitmapFactory.decodeResource(
				ResourceUtil.getResources(), bitmapId);
		Bitmap b = getRoundedCornerBitmap(result, radius);
		return b;
	}

	/**
	 * Resample the image.
	 * 
	 * @param filePath
	 * @param max
	 * @return
	 */
	public static Bitmap resampleImage(final String filePath, final int max) {
		// The first pass reads only the image dimensions into o.outWidth and o.outHeight, without
		// allocating pixels.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// For a 4000x3000 file and max 1000 the sample size is 4, so the decoder produces about
		// 1000x750 and no further scaling is needed.
		o2.inSampleSize = getClosestResampleSize(o.outWidth, o.outHeight, max);

		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(filePath, o2);
			if (b == null) {
				return null;
			}
		} catch (Throwable e) {
			// A decode failure such as running out of memory lands here while b is still null, so
			// null is returned.
			return b;
		}

		Matrix m = new Matrix();
		// The sample size alone can leave an edge above max. For 2500x1000 and max 1000 it is 2,
		// which gives 1250x500, and the matrix then scales that to 1000x400.
		if (b.getWidth() > max || b.getHeight() > max) {
			BitmapFactory.Options reSampling = getResampling(b.getWidth(),
					b.getHeight(), max);
			float sx = reSampling.outWidth / (float) b.getWidth();
			float sy = reSampling.outHeight / (float) b.getHeight();
			m.postScale(sx, sy);
		}
		Bitmap r = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,
				true);

		return r;
	}

	/**
	 * 重采样用户的图像
	 * 
	 * @param bitmap
	 * @param max
	 * @return
	 */
	public static Bitmap resampleImage(final Bitmap bitmap, final int max) {
		if (bitmap == null) {
			return null;
		}

		Matrix m = new Matrix();
		if (bitmap.getWidth() > max || bitmap.getHeight() > max) {
			BitmapFactory.Options reSampling = getResampling(bitmap.getWidth(),
					bitmap.getHeight(), max);
			float sx = reSampling.outWidth / (float) bitmap.getWidth();
			float sy = reSampling.outHeight / (float) bitmap.getHeight();
			m.postScale(sx, sy);
		}
		// The crop is a square of the shorter side anchored at the top-left, and the matrix
		// computed from the full size scales it. For 800x600 and max 400 the scale is 0.5, so the
		// result is 300x300.
		int bitMapWidth = bitmap.getWidth() > bitmap.getHeight() ? bitmap
				.getHeight() : bitmap.getWidth();

		Bitmap r = Bitmap.createBitmap(bitmap, 0, 0, bitMapWidth, bitMapWidth,
				m, true);
		return r;
	}

	/**
	 * Scales the same way as resampleImage(Bitmap, int) but keeps the whole bitmap instead of
	 * cropping it to a square.
	 */
	public static Bitmap resampleImage1(final Bitmap bitmap, final int max) {
		if (bitmap == null) {
			return null;
		}

		Matrix m = new Matrix();
		if (bitmap.getWidth() > max || bitmap.getHeight() > max) {
			BitmapFactory.Options reSampling = getResampling(bitmap.getWidth(),
					bitmap.getHeight(), max);
			float sx = reSampling.outWidth / (float) bitmap.getWidth();
			float sy = reSampling.outHeight / (float) bitmap.getHeight();
			m.postScale(sx, sy);
		}
		int bitMapWidth = bitmap.getWidth();
		int bitMapHeight = bitmap.getHeight();

		Bitmap r = Bitmap.createBitmap(bitmap, 0, 0, bitMapWidth, bitMapHeight,
				m, true);
		return r;
	}

	/**
	 * Get the best resample size.
	 * 
	 * @param originWidth
	 * @param originHeight
	 * @param max
	 * @return
	 */
	private static int getClosestResampleSize(int originWidth,
			int originHeight, int max) {
		// Finds the largest integer sample size s for which s * max is no greater than the longer
		// side, with 1 as the floor.
		int resample;

		int maxBoth = Math.max(originWidth, originHeight);

		for (resample = 1; resample < Integer.MAX_VALUE; resample++) {
			// For a longer side of 1000 and max 300, s reaches 4, where 1200 > 1000, so 3 is
			// returned. When max already exceeds the longer side, s drops to 0 and the check below
			// returns 1.
			if (resample * max > maxBoth) {
				resample--;
				break;
			}
		}

		if (resample <= 0) {
			return 1;
		}
		return resample;
	}

	/**
	 * Get the resample information.
	 * 
	 * @param originWidth
	 * @param originHeight
	 * @param max
	 * @return
	 */
	private static BitmapFactory.Options getResampling(int originWidth,
			int originHeight, int max) {
		// The longer side is mapped to exactly max and the other side keeps the aspect ratio.
		// Square inputs take the width branch, which gives the same value.
		BitmapFactory.Options result = new BitmapFactory.Options();
		float scale = 0;
		if (originWidth > originHeight) {
			scale = (float) max / (float) originWidth;
		} else if (originHeight > originWidth) {
			scale = (float) max / (float) originHeight;
		} else {
			scale = (float) max / (float) originWidth;
		}

		// Adding 0.5 before truncating rounds to the nearest pixel; 800x600 with max 400 gives
		// scale 0.5 and 400x300.
		result.outWidth = (int) (originWidth * scale + 0.5f);
		result.outHeight = (int) (originHeight * scale + 0.5f);

		return result;
	}

	/**
	 * A utility method to get the device photo file name.
	 * 
	 * @return
	 */
	public static final String getPhotoFileName() {
		// The quoted IMG is literal text, so names are IMG_ followed by the date, an underscore,
		// the time to the second and .jpg. Two calls in the same second produce the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Get the real path from the URI.
	 * 
	 * @param uri
	 * @return
	 */
	public static final String getRealPathFromURI(final Activity context,
			final Uri uri) {
		String returnString = null;

		try {
			// File URIs already carry the path. Any other scheme is looked up through the media
			// store's DATA column.
			if (StringUtils.equals(uri.getScheme(), "file")) {
				returnString = uri.getPath();
			} else {
				String[] proj = { MediaStore.Images.Media.DATA };
				// managedQuery ties the cursor's lifecycle to the activity, so the cursor is not
				// closed here.
				Cursor cursor = context
						.managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				returnString = cursor.getString(column_index);
			}
		} catch (Exception ex) {
			// Any failure, including a null URI, a null cursor or an empty result, leaves
			// returnString null.
			;
		}

		return returnString;
	}
}
