// Stand-in for the MultiType-FilePicker library's image picker (not served): returns the images picked under "ResultPickImage".
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BasePickActivity<ImageFile> {

    @Override
    String[] mimeTypes() {
        return new String[]{"image/*"};
    }

    @Override
    String resultKey() {
        return "ResultPickImage";
    }

    @Override
    ImageFile newFile() {
        return new ImageFile();
    }
}
