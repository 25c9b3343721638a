package com.quabevel.dingzun.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpUtils {

    /**
     * The file at filePath as a multipart part called name, with an image media type (ImageUtil writes JPEG).
     */
    public static MultipartBody.Part getMultipartBody(String name, String filePath) {
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }

    public static RequestBody getDescription(String description) {
        return RequestBody.create(MediaType.parse("text/plain"), description);
    }
}
