// Replacement for xUtils 2's RequestParams: the text and file body parameters of a request, sent by
// HttpUtils (a file parameter makes the body multipart).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    public final List<String[]> texts = new ArrayList<>();
    public final List<Object[]> files = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        texts.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }
}
