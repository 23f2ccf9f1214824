package com.almero.app.widgetnote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric as the phone. It puts a note into the NotePad stand-in, places one widget,
 * prints what the widget shows, taps it, prints the expanded note and saves a screenshot as
 * target/memo_expand.png. Run with: mvn -B test -Dtest=WidgetStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetStart extends HostSetup {

	@Test
	public void start() throws Exception {
		note(1, "Shopping", "Milk, bread and eggs.\nRecipes: www.example.com", System.currentTimeMillis());
		int widgetId = placeWidget();
		System.out.println("Widget shows: " + widgetText(widgetId, R.id.widget_title) + " / " + widgetText(widgetId, R.id.widget_text));

		MemoExpand memo = Robolectric.buildActivity(MemoExpand.class, tap(widgetId, R.id.widget_note)).setup().get();
		System.out.println("MemoExpand title: " + text(memo, R.id.memo_expand_base_title));
		System.out.println("MemoExpand date:  " + text(memo, R.id.memo_expand_base_datetime));
		System.out.println("MemoExpand text:  " + memo.expandTextView.getText());
		System.out.println("MemoExpand count: " + text(memo, R.id.memo_page_cnt));

		View screen = memo.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/memo_expand.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/memo_expand.png");
	}
}
