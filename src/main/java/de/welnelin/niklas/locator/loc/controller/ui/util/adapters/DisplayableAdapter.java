package de.welnelin.niklas.locator.loc.controller.ui.util.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Displayable;

/**
 * Adapter for displaying data in a spinner list
 * Supports bold font and colored text view
 * 
 */
public final class DisplayableAdapter extends ArrayAdapter<Displayable> {
	
	private final boolean textViewBold;
	private final int textColor;
	
	/**
	 * @param context
	 * @param displayables
	 */
	public DisplayableAdapter(Context context, Displayable[] displayables) {
		super(context, R.layout.displayable_view, displayables);
		// Without an explicit color, text is drawn black.
		textViewBold = false;
		textColor = Color.BLACK;
	}
	
	/**
	 * @param context
	 * @param displayables
	 * @param textViewBold
	 */
	public DisplayableAdapter(Context context, Displayable[] displayables, boolean textViewBold) {
		super(context, R.layout.displayable_view, displayables);
		this.textViewBold = textViewBold;
		textColor = Color.BLACK;
	}
	
	/**
	 * @param context
	 * @param displayables
	 * @param textColor
	 */
	public DisplayableAdapter(Context context, Displayable[] displayables, int textColor) {
		super(context, R.layout.displayable_view, displayables);
		textViewBold = false;
		this.textColor = textColor;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on the root of displayable_view being a TextView; ArrayAdapter with only
		// a layout resource already throws IllegalStateException otherwise.
		TextView textView = (TextView)super.getView(position, convertView, parent);
		setTextViewBoldIfNecessary(textView);
		// The color is set on every call, so recycled convertViews always show this adapter's
		// color.
		textView.setTextColor(textColor);
		return textView;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Only the bold setting is applied to drop-down rows; their text color stays as the layout
		// gives it.
		TextView textView = (TextView)super.getView(position, convertView, parent);
		setTextViewBoldIfNecessary(textView);
		return textView;
	}
	
	/**
	 * Sets the view type bold, if configured
	 * @param view
	 */
	private void setTextViewBoldIfNecessary(View view) {
		// Bold is only ever set, never reset; this is consistent because the flag is final and
		// recycled views come from this same adapter.
		if (textViewBold) {
			((TextView)view).setTypeface(null, Typeface.BOLD);
		}
	}

}
