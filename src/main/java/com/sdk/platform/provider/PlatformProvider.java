package com.sdk.platform.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FileProvider 的简化实现：只读地分享缓存目录与外部缓存目录下的文件
 * content://authority/root-name/relative/path
 */
public class PlatformProvider extends ContentProvider {
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file).getPath();
        for (Map.Entry<String, File> root : roots(context).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (path.startsWith(rootPath + File.separator)) {
                String relative = path.substring(rootPath.length() + 1);
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath("/" + root.getKey() + "/" + Uri.encode(relative, "/")).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    /**
     * 可分享的根目录，名称即 Uri 的第一段
     */
    private static Map<String, File> roots(Context context) {
        Map<String, File> roots = new LinkedHashMap<>();
        roots.put("cache", canonical(context.getCacheDir()));
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            roots.put("external_cache", canonical(externalCache));
        }
        return roots;
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    private File fileForUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : roots(getContext()).get(segments.get(0));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = canonical(new File(root, TextUtils.join(File.separator, segments.subList(1, segments.size()))));
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileForUri(uri);
        if (projection == null) {
            projection = COLUMNS;
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = fileForUri(uri);
        int dot = file.getName().lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(dot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // 只读
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }
}
