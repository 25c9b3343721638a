// Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity (lovetuzitong's
// MultiImageSelector): lists the images on external storage; a tap returns RESULT_OK with the
// path in the EXTRA_RESULT string list, back cancels. Its UI is built in code.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";

    private final ArrayList<String> mImages = new ArrayList<>();

    /**
     * Unlike the library, which queries the MediaStore and reads selection mode, count and camera
     * extras from the intent, this stub scans the file system and reads no intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Images straight under the storage root, and anywhere under Pictures and DCIM.
        scan(Environment.getExternalStorageDirectory(), false);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), true);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), true);

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mImages));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                result.add(mImages.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
                finish();
            }
        });
        setContentView(listView);
    }

    private void scan(File dir, boolean deep) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                if (deep) scan(f, true);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mImages.add(f.getAbsolutePath());
            }
        }
    }
}
