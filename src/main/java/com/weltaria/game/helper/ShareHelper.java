/*
 * Builds one plain-text share from a title and a link and opens the system chooser from the
 * application context.
 */
package com.weltaria.game.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.weltaria.common.UserApp;

/**
 * Shares the app: the title and the link go out as one text through the system chooser.
 */
public class ShareHelper {

    /**
     * type, imagePath and extras are passed by callers that share pictures too; the text share
     * reads only the title and the url.
     */
    public static void shareApp(int type, String imagePath, String title, String url, String[] extras) {
        // Chooses the text: without a url it is the title alone, without a title the url alone,
        // and with both, title T and url U give "T\nU".
        String text = TextUtils.isEmpty(url) ? title : (TextUtils.isEmpty(title) ? url : title + "\n" + url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK is needed because the chooser is started from the application context rather
        // than from an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UserApp.curApp().startActivity(chooser);
    }
}
