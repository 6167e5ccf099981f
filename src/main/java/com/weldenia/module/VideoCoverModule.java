package com.weldenia.module;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.weldenia.App;
import com.weldenia.utils.XdpFileUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * 获取视频封面
 *
 */
public class VideoCoverModule extends UniModule {
    /**
     * The callback is invoked once per picker result, on success or failure; a cancelled picker
     * never invokes it.
     */
    @UniJSMethod(uiThread = false)
    public void getVideoCover(UniJSCallback uniJSCallback) {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    // 返回结果回调
                    public void onResult(List<LocalMedia> mediaList) {
                        //回调参数
                        JSONObject result = new JSONObject();
                        try {
                            Log.i("VideoCoverModule", "onResult");
                            // Only the first selected item is read; an empty list throws here and
                            // is reported as code 500.
                            String path = mediaList.get(0).getPath();
                            // A cover that cannot be read is reported as code 500.
                            String coverByVideo = getCoverByVideo(path);
                            if (coverByVideo == null) {
                                throw new IllegalStateException("VideoCoverModule 获取视频封面失败");
                            }
                            result.put("code", 0);
                            result.put("msg", "VideoCoverModule 调用成功");
                            result.put("imageBase64", coverByVideo);
                            result.put("imageType", "jpeg");
                            // If a content URI cannot be read, readFileToBase64 returns null, so
                            // this entry is null while code stays 0.
                            result.put("videoBase64", readFileToBase64(path));
                            // The extension comes from the file name, for example "clip.mp4" gives
                            // "mp4".
                            result.put("videoType", FileUtil.extName(mediaList.get(0).getFileName()));
                            result.put("videoFileName", mediaList.get(0).getFileName());
                        } catch (Exception e) {
                            // Code 500 overwrites any code 0 set earlier, and the exception
                            // message becomes msg.
                            result.put("code", 500);
                            result.put("msg", e.getMessage());
                            Log.e("VideoCoverModule", "e", e);
                        }
                        uniJSCallback.invoke(result);
                    }

                    // Cancelling sends nothing back to JS.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Returns the base64 form of a representative frame, or null on any failure; the retriever is
     * released in every case.
     */
    private String getCoverByVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if(videoPath.indexOf("content://") == -1) {
                retriever.setDataSource(videoPath);
            } else {
                Uri videoUri = Uri.parse(videoPath);
                // The URI is resolved through the application context.
                retriever.setDataSource(App.getmApplication(), videoUri);
            }
            //获取视频代表帧的Bitmap对象
            Bitmap bitmap = retriever.getFrameAtTime(-1);
            return XdpFileUtil.bitmapToBase64(bitmap);
        } catch (Exception e) {
            Log.e("VideoCoverModule", "e", e);
        } finally {
            try {
                // release declares IOException here, so it is caught separately inside finally.
                retriever.release();
            } catch (IOException e) {
                Log.e("VideoCoverModule", "release", e);
            }
        }
        // Reached only when an exception was caught above.
        return null;
    }

    public String getFileExtName(String filePath) {
        if(filePath.indexOf("content://") == -1) {
            return FileUtil.extName(filePath);
        }
        Uri uri = Uri.parse(filePath);
        String path = uri.getPath();
        return FileUtil.extName(path);
    }

    /**
     * The whole file is read into memory before encoding. null is returned only when opening or
     * reading a content URI fails.
     */
    public String readFileToBase64(String filePath) {
        byte[] readBytes = null;
        if(filePath.indexOf("content://") == -1) {
            readBytes = FileUtil.readBytes(filePath);
        } else {
            Uri uri = Uri.parse(filePath);
            // try-with-resources closes the stream, the parcel descriptor and the asset descriptor
            // in reverse order of opening.
            try(AssetFileDescriptor descriptor = App.getmApplication().getContentResolver().openAssetFileDescriptor(uri, "r");
                ParcelFileDescriptor pfd = descriptor.getParcelFileDescriptor();
                InputStream inputStream = new FileInputStream(pfd.getFileDescriptor())) {
                readBytes = IoUtil.readBytes(inputStream);
            } catch (FileNotFoundException e) {
                Log.e("VideoCoverModule", "file not find", e);
                return null;
            } catch (IOException e) {
                Log.e("VideoCoverModule", "io exception", e);
                return null;
            }
        }
        return Base64.encode(readBytes);
    }

    /**
     * Walks ActivityThread's private activity records and returns the first activity that is not
     * paused. It returns null if none qualifies or any reflection step fails.
     */
    public Activity getActivity() {
        Class activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            // These are private framework fields, so access must be forced before reading them.
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            // When several activities are unpaused, the map's iteration order decides which one is
            // returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }
}
