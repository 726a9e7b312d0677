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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youxibang.gameemulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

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

	/** A caller's row with the views ItemAdapter fills: name, sub_name and icon. */
	static View row(Context context) {
		LinearLayout row = new LinearLayout(context);
		int[] ids = { R.id.name, R.id.sub_name };
		for (int id : ids) {
			TextView text = new TextView(context);
			text.setId(id);
			row.addView(text);
		}
		ImageView icon = new ImageView(context);
		icon.setId(R.id.icon);
		row.addView(icon);
		return row;
	}

	/** A caller lists three platforms; the list recycles one row through all of them. */
	@SuppressWarnings("unchecked")
	@Test
	public void rowsShowEachItem() {
		Context context = RuntimeEnvironment.getApplication();
		ColorDrawable gbaIcon = new ColorDrawable(0xff00ff00);
		// the app has no row layout for ItemAdapter: this caller hands in its own rows (as recycled views)
		ItemAdapter adapter = new ItemAdapter(context, 0);
		adapter.add(item("NDS", "Nintendo DS", R.drawable.nds, null, true));
		adapter.add(item("GBA", null, 0, gbaIcon, true));
		adapter.add(item("FC", "Famicom", R.drawable.fc, null, false));
		ListView list = new ListView(context);
		list.setAdapter(adapter);

		View row = adapter.getView(0, row(context), list);
		TextView name = (TextView) row.findViewById(R.id.name);
		TextView subName = (TextView) row.findViewById(R.id.sub_name);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		assertEquals("NDS", name.getText().toString());
		assertEquals("Nintendo DS", subName.getText().toString());
		assertEquals(R.drawable.nds, shadowOf(icon.getDrawable()).getCreatedFromResId());

		assertSame(row, adapter.getView(1, row, list));
		assertEquals("GBA", name.getText().toString());
		assertEquals(View.GONE, subName.getVisibility());
		assertSame(gbaIcon, icon.getDrawable());

		adapter.getView(2, row, list);
		assertFalse(adapter.isEnabled(2));
		assertTrue(adapter.isEnabled(0));
		assertFalse(name.isEnabled());
		assertEquals(View.VISIBLE, subName.getVisibility());
		assertNull(icon.getDrawable());
	}
}
