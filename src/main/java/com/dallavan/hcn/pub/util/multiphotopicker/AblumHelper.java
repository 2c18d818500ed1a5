/*
 * Reads the device image store through a ContentResolver and turns its rows into album and photo
 * beans for the picker screens. One shared instance keeps the last loaded albums in a map keyed by
 * bucket id; load fills it by first reading every thumbnail into an image-id to path map, then
 * grouping every image row by bucket. getLatestImage builds a separate, uncached album of the
 * newest images: it queries paths in modification order and turns each into a bean with loadPhoto,
 * which looks up the thumbnail and then the media row for that path.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.photo.AblumBean;
import com.dallavan.hcn.pub.model.photo.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AblumHelper {
	private String tag = getClass().getSimpleName();
	private static AblumHelper instance;
	private ContentResolver mContentResolver;
	private Context mContext;
	private HashMap<String, AblumBean> ablumList = new HashMap<String, AblumBean>();
	/**
	 * Checked by load together with the reload argument to decide whether the media store is
	 * queried again.
	 */
	boolean load = false;

	private AblumHelper() {
	}

	public static AblumHelper getHelper(Context context) {
		if (instance == null) {
			synchronized (AblumHelper.class) {
				instance = new AblumHelper();
			}
		}
		// The context and resolver are replaced on every call, so later queries use whichever
		// context asked last.
		instance.mContext = context;
		instance.mContentResolver = context.getContentResolver();
		return instance;
	}

	public List<AblumBean> getAblum(boolean reload) {
		// A null map, as left by a failed album query, or an empty one triggers a load just as an
		// explicit reload does.
		if (reload || ablumList == null || ablumList.size() <= 0) {
			load(reload);
		}
		// A new list is returned on each call, filled in HashMap iteration order, so album order
		// does not follow the media store's order.
		List<AblumBean> data = new ArrayList<AblumBean>();
		if (ablumList != null) {
			Set<String> keys = ablumList.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				data.add(ablumList.get(key));
			}
		}
		return data;
	}

	public void load(boolean reload) {
		if (reload || !load) {
			long start = System.currentTimeMillis();
			HashMap<String, String> thumbnailList = new HashMap<String, String>();
			// Thumbnails are read first because loadAblum looks up each photo's thumbnail in this
			// map.
			loadThumbmails(thumbnailList);
			ablumList = loadAblum(thumbnailList);
			long elapsed = System.currentTimeMillis() - start;
			Log.d(tag, "加载相册信息花费时间：" + elapsed + "ms");
		}
	}

	public AblumBean getLatestImage(int maxCount) {
		AblumBean ab = null;
		List<String> list = getLatestImagePaths(maxCount);
		// Returns null when no paths are found or the query fails; otherwise count is the size of
		// the built photo list.
		if (list != null && !list.isEmpty()) {
			ab = new AblumBean();
			List<PhotoBean> photoList = new ArrayList<PhotoBean>();
			for (int i = 0; i < list.size(); i++) {
				// Each path goes through Uri.parse, and loadPhoto matches it again by the Uri's
				// encoded path.
				Uri uri = Uri.parse(list.get(i));
				PhotoBean p = loadPhoto(uri);
				if (p != null) {
					photoList.add(p);
				}
			}
			ab.ablumName = mContext.getString(R.string.latest_photo);
			ab.photoList = photoList;
			ab.count = photoList.size();
		}
		return ab;
	}

	private ArrayList<String> getLatestImagePaths(int maxCount) {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
		String key_DATA = MediaStore.Images.Media.DATA;

		// 只查询jpeg和png的图片
		Cursor cursor = mContentResolver.query(mImageUri, new String[] { key_DATA }, key_MIME_TYPE + "=? or "
				+ key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?", new String[] { "image/jpg", "image/jpeg",
				"image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

		if (cursor != null) {
			// 从最新的图片开始读取.
			// 当cursor中没有数据时，cursor.moveToLast()将返回false
			ArrayList<String> result = null;
			// The query sorts ascending by DATE_MODIFIED, so stepping back from the last row gives
			// newest first.
			if (cursor.moveToLast()) {
				result = new ArrayList<String>();
				while (true) {
					// 获取图片的路径
					String path = cursor.getString(0);
					result.add(path);
					// The size check comes after the add, so at least one path is returned
					// whenever rows exist, even for maxCount 0 or less; with 30 matching rows and
					// maxCount 100, all 30 are returned.
					if (result.size() >= maxCount) {
						break;
					}
					if (!cursor.moveToPrevious()) {
						break;
					}
				}
			}
			cursor.close();
			// Null here means the cursor had no rows, apart from the null returned below for a
			// failed query.
			return result;
		}

		return null;
	}

	private HashMap<String, AblumBean> loadAblum(HashMap<String, String> thumbnailList) {
		HashMap<String, AblumBean> ablums = new HashMap<String, AblumBean>();
		// 一次取出全部数据
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor c = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, // Which rows
																											// to return
																											// (all rows)
				null, // Selection arguments (none)
				null // Ordering
		);

		// A null cursor yields null rather than an empty map, which getAblum treats as not loaded.
		if (c == null) {
			return null;
		}

		// 取出各个捆绑序数
		int id_column = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		int ablumId_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
		int picasaId_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
		int image_path_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int display_name_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		int ablum_name_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		int title_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
		int size_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

		if (c.moveToFirst()) {
			do {
				String id = c.getString(id_column);
				String imagePath = c.getString(image_path_column);
				String displayName = c.getString(display_name_column);
				String title = c.getString(title_column);
				String size = c.getString(size_column);
				String ablumName = c.getString(ablum_name_column);

				String ablumId = c.getString(ablumId_column);
				String picasaId = c.getString(picasaId_column);

				Log.d(tag, id + ", " + "ablumId: " + ablumId + ", picasaId: " + picasaId + " name:" + displayName
						+ " path:" + imagePath + " title: " + title + " size: " + size + " ablum: " + ablumName);

				// Rows are grouped by BUCKET_ID; the album name comes from the first row seen for
				// that bucket, and count rises by one for each photo added.
				AblumBean ablum = ablums.get(ablumId);
				if (ablum == null) {
					ablum = new AblumBean();
					ablums.put(ablumId, ablum);
					ablum.photoList = new ArrayList<PhotoBean>();
					ablum.ablumName = ablumName;
				}
				ablum.count++;
				PhotoBean photo = new PhotoBean();
				photo.id = id;
				photo.imagePath = imagePath;
				// Thumbnail keys are IMAGE_ID values turned into strings, so image _ID "42" finds
				// the thumbnail row whose IMAGE_ID is 42; photos without a thumbnail get null.
				photo.thumbnailPath = thumbnailList.get(id);

				ablum.photoList.add(photo);
			} while (c.moveToNext());
		}
		c.close();
		return ablums;
	}

	private String getAbsoluteImagePath(Uri uri) {

		// The Uri's path in encoded form is the exact value compared with the DATA column in both
		// path queries.
		return uri.getEncodedPath();
	}

	public PhotoBean loadPhoto(Uri uri) {
		// The thumbnail is looked up before the media row, so it is set on the bean in both
		// branches.
		String thumbmailPath = loadThumbmail(uri);
		PhotoBean photo = null;

		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		String whereStr = MediaStore.Images.Media.DATA + "=?";
		Cursor c = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereStr, // Rows matching the path
				new String[] { getAbsoluteImagePath(uri) }, // Selection arguments
				null // Ordering

		);
		// With several rows for the path only the first is used; with none, a bean is still
		// returned with no id and the Uri's path as imagePath.
		if (c.moveToFirst()) {
			// 取出各个捆绑序数
			int id_column = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int ablumId_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int picasaId_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
			int image_path_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int display_name_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			int ablum_name_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int title_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
			int size_column = c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

			String id = c.getString(id_column);
			String imagePath = c.getString(image_path_column);
			String displayName = c.getString(display_name_column);
			String title = c.getString(title_column);
			String size = c.getString(size_column);
			String ablumName = c.getString(ablum_name_column);
			String ablumId = c.getString(ablumId_column);
			String picasaId = c.getString(picasaId_column);

			Log.d(tag, id + ", " + "ablumId: " + ablumId + ", picasaId: " + picasaId + " name:" + displayName
					+ " path:" + imagePath + " title: " + title + " size: " + size + " ablum: " + ablumName);

			photo = new PhotoBean();
			photo.id = id;
			photo.imagePath = imagePath;
			photo.thumbnailPath = thumbmailPath;

			c.close();
		} else {
			c.close();
			photo = new PhotoBean();
			photo.thumbnailPath = thumbmailPath;
			photo.imagePath = uri.getEncodedPath();
		}

		return photo;
	}

	private void loadThumbmails(HashMap<String, String> thumbnailList) {
		// 一次取出全部数据
		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor c = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, // Which
																												// rows
																												// to
																												// return
																												// (all
																												// rows)
				null, // Selection arguments (none)
				null // Ordering
		);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					int id = c.getInt(c.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
					String path = c.getString(c.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
					// Keyed by image id as a string to match the _ID string loadAblum reads; a
					// later thumbnail row for the same image replaces an earlier one.
					thumbnailList.put(id + "", path);
				} while (c.moveToNext());
			}
			c.close();
		}
	}

	private String loadThumbmail(Uri uri) {
		String thumbnailPath;

		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		String whereStr = MediaStore.Images.Media.DATA + "=?";
		Cursor c = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, whereStr, // Rows matching the path
				new String[] { getAbsoluteImagePath(uri) }, // Selection arguments
				null // Ordering
		);
		// Only the first matching row is read; with no match the thumbnail path is null.
		if (c.moveToFirst()) {

			thumbnailPath = c.getString(c.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
			c.close();
		} else {
			c.close();
			thumbnailPath = null;
		}
		return thumbnailPath;
	}
}
