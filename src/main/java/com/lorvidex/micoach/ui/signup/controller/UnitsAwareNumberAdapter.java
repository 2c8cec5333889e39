/*
 * Feeds a spinner with evenly spaced Double values whose range, spacing and labels all come from a
 * formatter. Each count or item query rebuilds the range from the formatter. So after the
 * formatter's units change, a data-set-changed notification is enough for the list to follow.
 */
package com.lorvidex.micoach.ui.signup.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class UnitsAwareNumberAdapter extends BaseAdapter {

    private Context context;

    private UnitsAwareFormatter<Double> formatter;

    /**
     * Holds the range from the most recent getCount or getItem call, and is null before either has
     * run.
     */
    private NumberAdapterParameter params;

    public UnitsAwareNumberAdapter(Context context, UnitsAwareFormatter<Double> formatter) {
        this.context = context;
        this.formatter = formatter;
    }

    @Override
    public int getCount() {
        this.params = this.formatter.createParams();
        // Floors the span divided by the step, so the top bound is left out. For example, metric
        // height gives (300 - 50) / 1 = 250 items, 50 to 299, and imperial weight gives floor(170
        // / 0.4536) = 374.
        return (int) (Math.floor((this.params.getTo() - this.params.getFrom()) / this.formatter.getStep()));
    }

    @Override
    public Double getItem(int position) {
        this.params = this.formatter.createParams();
        // On the metric height range, position 10 gives 50 + 1 * 10 = 60.0.
        return this.params.getFrom() + this.formatter.getStep() * position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View result = convertView;
        ViewHolder viewHolder;

        // Inflates a new row only when no recycled view is given, and keeps its text view in the
        // tag so reused rows skip the lookup.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            result = inflater.inflate(R.layout.spinner_list_item_noheader, parent, false);
            viewHolder = new ViewHolder((TextView) result.findViewById(R.id.spinner_item_text));
            result.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) result.getTag();
        }
        Double item = getItem(position);
        viewHolder.getTextView().setText(convertValue(item));

        return result;
    }

    private String convertValue(Double value) {
        return this.formatter.format(value);
    }

    public UnitsAwareFormatter<Double> getFormatter() {
        return this.formatter;
    }

    public NumberAdapterParameter getParams() {
        return this.params;
    }

    private class ViewHolder {

        private TextView textView;

        public ViewHolder(TextView textView) {
            this.textView = textView;
        }

        public TextView getTextView() {
            return this.textView;
        }
    }
}
