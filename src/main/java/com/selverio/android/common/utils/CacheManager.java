/*
 * Keeps a process-wide in-memory LruCache holding the item-type list, an UpdateBean and a data id,
 * and also stores serialized lists and beans on disk. Each in-memory get and set method creates
 * the shared cache itself when it is still null, so callers never set it up. Disk paths come from
 * createUserInfoCachePath, and reads and writes run either on the calling thread or on an
 * AsyncTask that reports back through a Handler.Callback. The name and code lookups scan the list
 * stored earlier by setItemType.
 */
package com.selverio.android.common.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.ApiUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * The three keys must stay distinct, or entries would overwrite each other in the shared
     * cache.
     */
    private String ITEM = "item";

    private String UPDATEBEAN = "update_bean";

    private String DATAID = "dataid";

    /**
     * Static, so every CacheManager shares one cache. Android's LruCache counts each entry as size
     * 1 unless sizeOf is overridden, so the 1024*1024*1024 limit bounds the number of entries, not
     * bytes.
     */
    private static LruCache<String, Object> mCache;

    public static CacheManager manager;

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public synchronized static CacheManager getInstance() {
        if (manager == null) {
            manager = new CacheManager();
        }
        return manager;
    }

    private void CacheManager() {
        int maxMemory = 1024 * 1024 * 1024;
        mCache = new LruCache<String, Object>(maxMemory);
    }

    /**
     * A null list is ignored, so it never clears a list stored earlier.
     */
    public void setItemType(List<ItemTypeBean> dataId) {
        if (mCache == null) {
            int maxMemory = 1024 * 1024 * 1024;
            mCache = new LruCache<String, Object>(maxMemory);
        }
        if (null != dataId) {
            mCache.put(ITEM, dataId);
        }
    }

    /**
     * Returns null if nothing was stored; the unchecked cast relies on only setItemType writing
     * this key.
     */
    public List<ItemTypeBean> getItemType() {
        if (mCache == null) {
            int maxMemory = 1024 * 1024 * 1024;
            mCache = new LruCache<String, Object>(maxMemory);
        }
        return (List<ItemTypeBean>) mCache.get(ITEM);
    }

    /**
     * A null bean is ignored, leaving any earlier bean in place.
     */
    public void setUpdateBean(UpdateBean Bean) {
        if (mCache == null) {
            int maxMemory = 1024 * 1024 * 1024;
            mCache = new LruCache<String, Object>(maxMemory);
        }
        if (null != Bean) {
            mCache.put(UPDATEBEAN, Bean);
        }
    }

    public UpdateBean getUpdateBean() {
        if (mCache == null) {
            int maxMemory = 1024 * 1024 * 1024;
            mCache = new LruCache<String, Object>(maxMemory);
        }
        return (UpdateBean) mCache.get(UPDATEBEAN);
    }

    /**
     * Only non-null, non-empty ids are stored; null or "" keeps the previous id.
     */
    public void setDataId(String Bean) {
        if (mCache == null) {
            int maxMemory = 1024 * 1024 * 1024;
            mCache = new LruCache<String, Object>(maxMemory);
        }
        if (null != Bean && Bean.length() > 0) {
            mCache.put(DATAID, Bean);
        }
    }

    public String getDataId() {
        if (mCache == null) {
            int maxMemory = 1024 * 1024 * 1024;
            mCache = new LruCache<String, Object>(maxMemory);
        }
        return (String) mCache.get(DATAID);
    }

    /**
     * Builds the relative directory jkjc/<package name>/data, creating missing folders, and names
     * the file info_<md5 of saveType>.data, so each distinct saveType gets its own file.
     */
    private String createUserInfoCachePath(Context context, String saveType) {
        String dirPath = "jkjc";
        dirPath += File.separator + context.getPackageName();
        dirPath += File.separator + "data";
        File dirs = new File(dirPath);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirPath + File.separator + "info_" + Md5Utils.md5(saveType) + ".data";
    }

    /**
     * With a callback, the read runs in the background and this returns null at once; the list
     * arrives later in msg.obj from onPostExecute on the UI thread. Without a callback, it reads
     * on the calling thread and casts the result.
     */
    public <T> ArrayList<T> readList(Context context, String saveType, final Handler.Callback callback) {
        // The "list_" prefix must match the one saveList uses, so both resolve to the same file.
        saveType = "list_" + saveType;
        final String filePath = createUserInfoCachePath(context, saveType);
        if (callback != null) {
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return FeaturesUtils.readSerializable(filePath, false);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Message msg = Message.obtain();
                    msg.obj = o;
                    callback.handleMessage(msg);
                }
            });
        } else {
            return (ArrayList<T>) FeaturesUtils.readSerializable(filePath, false);
        }
        return null;
    }

    /**
     * With a callback, the write runs in the background and the callback then gets an empty
     * Message; without one, it writes on the calling thread. A list that StringUtils.isEmpty
     * reports empty deletes the file instead of writing it.
     */
    public <T> void saveList(final Context context, final ArrayList<T> list, final String saveType,
                             final Handler.Callback callback) {
        if (callback != null) {
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    String saveTypes = "list_" + saveType;
                    String filePath = createUserInfoCachePath(context, saveTypes);
                    if (StringUtils.isEmpty(list)) {
                        FeaturesUtils.deleteFile(filePath);
                    } else {
                        FeaturesUtils.saveSerializable(filePath, list);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Message msg = Message.obtain();
                    callback.handleMessage(msg);
                }
            });
        } else {
            String filePath = createUserInfoCachePath(context, "list_" + saveType);
            if (StringUtils.isEmpty(list)) {
                FeaturesUtils.deleteFile(filePath);
            } else {
                FeaturesUtils.saveSerializable(filePath, list);
            }
        }
    }

    /**
     * Always writes in the background; the callback is optional. It uses the same "list_" prefix
     * as the list methods, so a bean and a list saved under one saveType share a file.
     */
    public <T> void saveBean(final Context context, final Serializable bean, final String saveType,
                             final Handler.Callback callback) {
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String saveTypes = "list_" + saveType;
                String filePath = createUserInfoCachePath(context, saveTypes);
                if (StringUtils.isEmpty(bean)) {
                    FeaturesUtils.deleteFile(filePath);
                } else {
                    FeaturesUtils.saveSerializable(filePath, bean);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (callback != null) {
                    Message msg = Message.obtain();
                    callback.handleMessage(msg);
                }
            }
        });
    }

    /**
     * Mirrors readList: with a callback it returns null and delivers the bean in msg.obj; without
     * one it reads synchronously and casts to the caller's type.
     */
    public <T> T readBean(Context context, String saveType, final Handler.Callback callback) {
        saveType = "list_" + saveType;
        final String filePath = createUserInfoCachePath(context, saveType);
        if (callback != null) {
            ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return FeaturesUtils.readSerializable(filePath, false);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Message msg = Message.obtain();
                    msg.obj = o;
                    callback.handleMessage(msg);
                }
            });
        } else {
            return (T) FeaturesUtils.readSerializable(filePath, false);
        }
        return null;
    }

    /**
     * Returns the first cached item whose title equals name, or a new ItemTypeBean when the list
     * is absent or nothing matches, never null. name must not be null, since equals is called on
     * it.
     */
    public ItemTypeBean getItemTypeBeanByName(Context context, String name) {
        List<ItemTypeBean> list = CacheManager.getInstance().getItemType();
        if (null != list) {
            for (ItemTypeBean bean : list) {
                if (name.equals(bean.title)) {
                    return bean;
                }
            }
        }
        return new ItemTypeBean();
    }

    /**
     * The same scan by title, returning that item's sn, or "" on a miss.
     */
    public String getItemTypeCodeByName(Context context, String name) {
        List<ItemTypeBean> list = CacheManager.getInstance().getItemType();
        if (null != list) {
            for (ItemTypeBean bean : list) {
                if (name.equals(bean.title)) {
                    return bean.sn;
                }
            }
        }
        return "";
    }

    /**
     * Matches on sn instead of title; code must not be null.
     */
    public ItemTypeBean getItemTypeBeanByCode(Context context, String code) {
        List<ItemTypeBean> list = CacheManager.getInstance().getItemType();
        if (null != list) {
            for (ItemTypeBean bean : list) {
                if (code.equals(bean.sn)) {
                    return bean;
                }
            }
        }
        return new ItemTypeBean();
    }


}
