/* Stand-in for LFilePicker's picker screen (com.leon:lfilepickerlibrary, not served to this build), built in code:
   lists the start path's entries; a folder opens, a file is chosen (in multi mode it toggles, and OK returns them);
   the chosen paths go back as the String ArrayList extra "paths". Back cancels. */
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LFilePickerActivity extends Activity {
    private final ArrayList<String> chosen = new ArrayList<>();
    private ListView list;
    private File[] files;
    private boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multi = getIntent().getBooleanExtra("mutilyMode", false);
        setTitle(getIntent().getStringExtra("title"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = files[position];
            if (file.isDirectory()) {
                show(file);
            } else if (!multi) {
                chosen.add(file.getAbsolutePath());
                finishWithPaths();
            } else if (!chosen.remove(file.getAbsolutePath())) {
                chosen.add(file.getAbsolutePath());
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (multi) {
            Button ok = new Button(this);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(v -> {
                if (chosen.isEmpty()) {
                    Toast.makeText(this, getIntent().getStringExtra("notFoundBooks"), Toast.LENGTH_SHORT).show();
                } else {
                    finishWithPaths();
                }
            });
            root.addView(ok);
        }
        setContentView(root);
        show(new File(getIntent().getStringExtra("path")));
    }

    private void show(File dir) {
        File[] listed = dir.listFiles();
        files = listed == null ? new File[0] : listed;
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }
        list.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        for (int i = 0; i < files.length; i++) {
            list.setItemChecked(i, chosen.contains(files[i].getAbsolutePath()));
        }
    }

    private void finishWithPaths() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", chosen));
        finish();
    }
}
