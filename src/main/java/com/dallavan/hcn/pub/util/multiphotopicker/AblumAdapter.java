/*
 * Binds albums to list rows that show a preview of each album's first photo, the album name and
 * its photo count. Preview bitmaps are decoded at a quarter of the screen width and kept in soft
 * references keyed by file path, so rows scrolled back into view reuse them until the garbage
 * collector clears them.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.photo.AblumBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class AblumAdapter extends ALDBaseAdapter<AblumBean> {
	/**
	 * Keyed by the path actually decoded, thumbnail or original; entries are only ever added, and
	 * the bitmaps they hold may be cleared under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public AblumAdapter(Context context, List<AblumBean> listData) {
		super(context, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AblumBean ablum = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_ablum, parent, false);
		}
		ImageView preview = (ImageView) ViewHolder.get(convertView, R.id.preview);
        TextView ablumName = (TextView) ViewHolder.get(convertView, R.id.ablumName);
        TextView ablumCount = (TextView) ViewHolder.get(convertView, R.id.ablumCount);

        setPreview(ablum, preview);
        // Falls back to the no_name string when the album has no name; the count text is the
        // number followed by the str_zhang string.
        ablumName.setText(ablum.ablumName == null ? getString(R.string.no_name) : ablum.ablumName);
        ablumCount.setText(ablum.count + getString(R.string.str_zhang));

		return convertView;
	}

	/**
	 * 设置图片预览
	 */
	private void setPreview(AblumBean ablum, ImageView preview) {
		if(ablum != null && (ablum.photoList != null && ablum.photoList.size() > 0)) {
				String thumbnailPath = ablum.photoList.get(0).thumbnailPath, sourcePath = ablum.photoList.get(0).imagePath;
				String path = thumbnailPath;
				// The original image is used when the thumbnail path is null, empty or names a
				// file that is not on disk.
				if(thumbnailPath == null || thumbnailPath.length() <= 0 || !new File(thumbnailPath).exists()) {
					path = sourcePath;
				}

                Bitmap bmp = null;
                {
                    SoftReference<Bitmap> reference = imageCache.get(path);
                    if (reference != null) {
                        bmp = reference.get();
                    }
                }

				// A first visit or a cleared reference decodes again; a failed decode is cached as
				// well, and since its reference yields null the next bind retries it.
				if(bmp == null) {
                    bmp = ImageUtils.getBitmapForPath(path, mContext, ImageUtils.getScreenWidth(mContext) / 4);

                    imageCache.put(path, new SoftReference<Bitmap>(bmp));
				}

                if (bmp != null) {
                    preview.setImageBitmap(bmp);
                } else {
                    preview.setImageResource(R.drawable.bg_photo_deafult);
                }

		} else {
			preview.setImageResource(R.drawable.bg_photo_deafult);
		}
	}

	private Bitmap revisionImageSize(String path) throws IOException {  
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // The first pass reads only the dimensions; the stream is then closed and reopened for the
        // real decode.
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeStream(in, null, options);  
        in.close();  
        
        int i = 0;  
        while (true) {  
            // Finds the smallest power-of-two shift that brings both sides to 256 px or less: a
            // 1000x800 image fails at shifts 0 and 1 (1000, 500) and passes at 2 (250 by 200), so
            // it is decoded with inSampleSize 4.
            if ((options.outWidth >> i <= 256) && (options.outHeight >> i <= 256)) {  
                in = new BufferedInputStream(new FileInputStream(new File(path)));  
                options.inSampleSize = (int) Math.pow(2.0D, i);  
                options.inJustDecodeBounds = false;  
                return BitmapFactory.decodeStream(in, null, options);  
            }  
            i++;  
        }  
    }  
}
