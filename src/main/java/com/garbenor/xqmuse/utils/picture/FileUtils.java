/*
 * Static helpers with no shared state that pull names and extensions out of URLs and read
 * duration, size, first frame and dimensions from local media files, each media call opening its
 * own MediaMetadataRetriever.
 */
package com.garbenor.xqmuse.utils.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;

public class FileUtils {
    // 获取资源名称
    public static String getFileName(String url) {
        // For "a/b/song.mp3", start is 3 and end is 8, giving "song"; no slash, or no dot after
        // the last slash, returns null.
        int start = url.lastIndexOf("/");
        int end = url.lastIndexOf(".");
        if (start != -1 && end > start) {
            return url.substring(start + 1, end);
        } else {
            return null;
        }
    }

    //下载了的文件拓展
    public static String getFileEndingName(String url) {
        // "x.tar.gz" gives "gz"; without any dot the result is an empty string.
        int start = url.lastIndexOf(".");
        if (start != -1) {
            return url.substring(start + 1);
        } else {
            return "";
        }
    }

    public static String getFileNameWithSuffix(String pdfUrl) {
        int index = pdfUrl.lastIndexOf("/");
        if (index != -1) {
            String substring = pdfUrl.substring(index + 1);
            try {
                // Decodes percent escapes in the last segment, so "a%20b.pdf" becomes "a b.pdf";
                // if decoding throws, the raw segment is returned.
                return URLDecoder.decode(substring, "utf-8");
            } catch (Exception e) {
                return substring;
            }

        }
        return null;
    }

    /**
     * 获取铃声时长
     *
     * @param path
     * @return
     */
    public static String getRingDuring(String path) {
        String duration = "0";
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            // The value is in milliseconds, or null if the file has no duration key; any exception
            // returns "0".
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        Log.e("ryan", "duration " + duration);
        return duration;
    }

    /**
     * 取得文件大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                size = fis.available();
            }
        } else {
            // A missing file is created empty and 0 is returned.
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 格式化大小
     *
     * @param size
     * @return
     */
    public static String formatSize(Context context, String size) {
        // size must be a decimal byte count; other text throws NumberFormatException.
        return Formatter.formatFileSize(context, Long.valueOf(size));
    }

    public static byte[] getFirstFrame(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        // The time is in microseconds, so this asks for the sync frame nearest the start; null
        // means no frame could be decoded.
        Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] bytesB = bytes.toByteArray();
        bitmap.recycle();
        return bytesB;
    }

    public static String getWH(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // A 90-degree rotation swaps the values, so 1920x1080 stored with rotation 90 returns
        // "1080,1920".
        if ("90".equals(rotation)) {
            return height + "," + width;
        } else {
            return width + "," + height;
        }
    }
}
