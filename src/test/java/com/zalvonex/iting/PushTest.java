/*
 * Checks the message handler that PushAgent returns once the application has set it up. A custom
 * message is shown as a toast after idle. A message with builder_id 1 yields a notification built
 * from R.layout.notification_view that carries the message's ticker, title and text.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Push (job 34): the test is the push host, handing messages to the handler MainApplication
 * registered with PushAgent.
 */
public class PushTest extends JobTest {

    @Test
    public void customMessageToastsAndBuilderOneUsesTheAppsLayout() {
        // The handler is taken from PushAgent, not built here, so the one the application
        // registered is tested.
        UmengMessageHandler handler = PushAgent.getInstance(app).getMessageHandler();
        UMessage message = new UMessage();
        message.custom = "今晚八点有新故事";
        handler.dealWithCustomMessage(app, message);
        // The toast only exists after idle, so the handler posts it instead of showing it at once.
        idle();
        assertEquals("今晚八点有新故事", ShadowToast.getTextOfLatestToast());

        message.builder_id = 1;
        message.title = "新绘本";
        message.text = "小熊的一天上线了";
        message.ticker = "新绘本上线";
        // builder_id 1 makes the handler use the app's own notification layout.
        Notification notification = handler.getNotification(app, message);
        assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
        assertEquals("新绘本上线", notification.tickerText.toString());
        // apply inflates the RemoteViews into a real view so the title and text views can be read.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("新绘本", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("小熊的一天上线了", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
    }
}
