// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare): show() opens the
// system share sheet carrying the title, text and url.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    public void disableSSOWhenAuthorize() {
        // The system share sheet does no authorization.
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        // The share sheet carries only the title, text and url.
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        // The share sheet carries only the title, text and url.
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        // The share sheet carries only the title, text and url.
    }

    public void setSite(String site) {
        // The share sheet carries only the title, text and url.
    }

    public void setSiteUrl(String siteUrl) {
        // The share sheet carries only the title, text and url.
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
