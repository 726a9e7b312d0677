/*
 * Checks under Robolectric that ItemAdapter binds each ListItem's title, subtitle, icon and
 * availability into rows of the list_item layout. Items built by the item helper go into a real
 * ListView, which is measured and laid out so the adapter creates rows. One of those rows is then
 * handed back to getView for another item, to show that binding overwrites whatever the row held
 * before.
 */
package com.garletia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youxibang.gameemulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

	/**
	 * The final parameters are captured by the anonymous ListItem, so each getter always returns
	 * the value the item was built with.
	 */
	static ListItem item(final String title, final String subtitle, final int iconResId, final Drawable icon,
			final boolean available) {
		return new ListItem() {
			public boolean isAvailable() { return available; }
			public String getTitle() { return title; }
			public String getSubtitle() { return subtitle; }
			public int getIconResId() { return iconResId; }
			public Drawable getIcon() { return icon; }
		};
	}

	/** A caller lists three platforms on the shipped row layout; a row the list made is recycled for another item. */
	@SuppressWarnings("unchecked")
	@Test
	public void rowsShowEachItem() {
		Context context = RuntimeEnvironment.getApplication();
		ColorDrawable gbaIcon = new ColorDrawable(0xff00ff00);
		ItemAdapter adapter = new ItemAdapter(context, R.layout.list_item);
		// The three items cover the cases: NDS gives its icon by resource id, GBA gives a drawable
		// with resource id 0 and no subtitle, and FC is not available.
		adapter.add(item("NDS", "Nintendo DS", R.drawable.nds, null, true));
		adapter.add(item("GBA", null, 0, gbaIcon, true));
		adapter.add(item("FC", "Famicom", R.drawable.fc, null, false));
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		// Exact 480 by 800 specs followed by layout make the ListView ask the adapter for its
		// rows; at that height all three fit, so child i shows item i.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(3, list.getChildCount());

		View row = list.getChildAt(0);
		TextView name = (TextView) row.findViewById(R.id.name);
		TextView subName = (TextView) row.findViewById(R.id.sub_name);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		assertEquals("NDS", name.getText().toString());
		assertEquals("Nintendo DS", subName.getText().toString());
		// The shadow records which resource a drawable was loaded from, proving the NDS icon came
		// from R.drawable.nds.
		assertEquals(R.drawable.nds, shadowOf(icon.getDrawable()).getCreatedFromResId());

		View gba = list.getChildAt(1);
		assertEquals("GBA", ((TextView) gba.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, gba.findViewById(R.id.sub_name).getVisibility());
		// assertSame shows the GBA drawable object itself is set on the ImageView.
		assertSame(gbaIcon, ((ImageView) gba.findViewById(R.id.icon)).getDrawable());

		TextView fcName = (TextView) list.getChildAt(2).findViewById(R.id.name);
		assertEquals("FC", fcName.getText().toString());
		assertFalse(fcName.isEnabled());
		assertFalse(adapter.isEnabled(2));
		assertTrue(adapter.isEnabled(0));

		// the NDS row recycled for FC: disabled, its subtitle replaced, its icon cleared
		assertSame(row, adapter.getView(2, row, list));
		assertEquals("FC", name.getText().toString());
		assertFalse(name.isEnabled());
		assertEquals("Famicom", subName.getText().toString());
		assertNull(icon.getDrawable());
	}
}
