/*
 * Adapts a mixed Object array of row models to list views. getView dispatches on the row's simple
 * class name to one of three builders. Each builder inflates a layout, stores a view holder as the
 * view's tag and fills it from the model. Activities read that tag back to update a row in place,
 * and isEnabled reads the enabled flag of GenericRow rows.
 */
package com.classic.Pool.Settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.Pool.R;

public class GenericRowAdapter extends ArrayAdapter<Object> {

	/**
	 * The same array the activity holds, so its changes to elements show on the next getView.
	 */
	Object rows[] = null;
	View.OnClickListener clickListener = null;
	Activity context;

	/**
	 * position is recorded by the check and chat builders.
	 */
	public abstract class GenericRowViewHolder {
		int position;
	}

	public class IconRowViewHolder extends GenericRowViewHolder {
		ImageView image;
		ImageView image2 = null;
		TextView text;
		TextView text02 = null;
	}

	public class ChkRowViewHolder extends GenericRowViewHolder {
		ImageView img;
		TextView text;
		TextView text02;
		boolean checked;

		public void toggle() {
			setChecked(!checked);
		}

		/**
		 * Keeps the check image in step with the flag.
		 */
		public void setChecked(boolean val) {
			checked = val;
			img.setImageResource((val) ? R.drawable.check : R.drawable.uncheck);
		}
	}

	public class ChatRowViewHolder extends GenericRowViewHolder {
		TextView fromText;
		TextView msgText;
	}

	public GenericRowAdapter(Activity context, Object[] rows,
			View.OnClickListener listener) {
		// getView is overridden, so this layout id only serves the superclass default.
		super(context, R.layout.chkrow, rows);
		this.context = context;
		this.rows = rows;
		this.clickListener = listener;
	}

	@Override
	public boolean isEnabled(int position) {
		// Out-of-range or non-GenericRow entries fall back to the ArrayAdapter default.
		if (rows != null && position < rows.length
				&& rows[position] instanceof GenericRow)
			return ((GenericRow) rows[position]).enabled;
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Matching is on the simple name, so a subclass with another name matches no branch and
		// convertView is returned unchanged.
		String clsName = rows[position].getClass().getSimpleName();
		if (clsName.compareTo("ChkRow") == 0)
			convertView = getViewChkRow(position, convertView, clickListener);
		if (clsName.compareTo("IconRow") == 0)
			convertView = getViewIconRow(position, convertView, clickListener);
		if (clsName.compareTo("ChatRow") == 0)
			convertView = getViewChatRow(position, convertView, clickListener);
		return convertView;
	}

	protected View getViewChkRow(int position, View convertView,
			View.OnClickListener listener) {
		// Rows are always inflated fresh; convertView is not recycled
		View rowView = null;
		ChkRow row = (ChkRow) rows[position];
		ChkRowViewHolder viewHolder;

		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A textID02 other than -1 selects the two-text layout and the lookup of rowText02.
			rowView = inflater.inflate(
					((row.textID02 != -1) ? R.layout.chkrow2 : R.layout.chkrow),
					null, false);
			viewHolder = new ChkRowViewHolder();
			viewHolder.position = position;
			viewHolder.img = (ImageView) rowView.findViewById(R.id.rowCB);
			viewHolder.text = (TextView) rowView.findViewById(R.id.rowText);
			if (row.textID02 != -1)
				viewHolder.text02 = (TextView) rowView
						.findViewById(R.id.rowText02);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ChkRowViewHolder) rowView.getTag();
		}
		viewHolder.setChecked(row.checked);
		viewHolder.text.setText(context.getString(row.textID));
		if (!row.enabled)
			viewHolder.text.setTextColor(0x78FFFFFF);
		if (row.textID02 != -1)
			viewHolder.text02.setText(context.getString(row.textID02));

		return rowView;
	}

	protected View getViewIconRow(int position, View convertView,
			View.OnClickListener listener) {
		View rowView = null;
		IconRow row = (IconRow) rows[position];
		IconRowViewHolder viewHolder;

		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A non-null text02 selects the two-text icon layout.
			rowView = inflater.inflate(
					((row.text02 != null) ? R.layout.iconrow2
							: R.layout.iconrow), null, false);
			viewHolder = new IconRowViewHolder();
			viewHolder.image = (ImageView) rowView.findViewById(R.id.rowIcon);
			viewHolder.image2 = (ImageView) rowView.findViewById(R.id.rowIcon2);
			viewHolder.text = (TextView) rowView.findViewById(R.id.rowText);
			if (row.text02 != null)
				viewHolder.text02 = (TextView) rowView
						.findViewById(R.id.rowText02);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (IconRowViewHolder) rowView.getTag();
		}

		if (row.iconID != -1)
			viewHolder.image.setImageResource(row.iconID);
		// An iconID2 of -1 hides the second icon with GONE, so it takes no space.
		if (row.iconID2 != -1) {
			viewHolder.image2.setImageResource(row.iconID2);
			viewHolder.image2.setVisibility(View.VISIBLE);
		} else
			viewHolder.image2.setVisibility(View.GONE);
		viewHolder.text.setText(row.text);
		if (!row.enabled)
			viewHolder.text.setTextColor(0x78FFFFFF);
		if (row.text02 != null)
			viewHolder.text02.setText(row.text02);

		return rowView;
	}

	protected View getViewChatRow(int position, View convertView,
			View.OnClickListener listener) {
		View rowView = null;
		ChatRow row = (ChatRow) rows[position];
		ChatRowViewHolder viewHolder;

		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.chatrow0, null, false);
			viewHolder = new ChatRowViewHolder();
			viewHolder.position = position;
			viewHolder.fromText = (TextView) rowView
					.findViewById(R.id.fromText);
			viewHolder.msgText = (TextView) rowView.findViewById(R.id.msgText);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ChatRowViewHolder) rowView.getTag();
		}

		viewHolder.fromText.setText(row.fromText);
		// fromID 0 gets one opaque colour and every other sender another.
		viewHolder.fromText.setTextColor((row.fromID == 0) ? 0xFFEE5500
				: 0xFF339900);
		viewHolder.msgText.setText(row.msgText);
		return rowView;
	}
}
