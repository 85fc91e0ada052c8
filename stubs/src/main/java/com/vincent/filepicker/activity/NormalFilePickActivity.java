// Stand-in for the MultiType-FilePicker library's document picker (not served): offers the file suffixes given under "Suffix" and returns the files picked under "ResultPickFILE".
package com.vincent.filepicker.activity;

import android.webkit.MimeTypeMap;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.util.ArrayList;
import java.util.List;

public class NormalFilePickActivity extends BasePickActivity<NormalFile> {

    @Override
    String[] mimeTypes() {
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        List<String> types = new ArrayList<>();
        if (suffixes != null) {
            for (String suffix : suffixes) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                if (type != null && !types.contains(type)) {
                    types.add(type);
                }
            }
        }
        return types.isEmpty() ? new String[]{"*/*"} : types.toArray(new String[0]);
    }

    @Override
    String resultKey() {
        return "ResultPickFILE";
    }

    @Override
    NormalFile newFile() {
        return new NormalFile();
    }
}
