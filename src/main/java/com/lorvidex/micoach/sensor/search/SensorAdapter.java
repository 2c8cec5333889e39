/*
 * Backs the found-devices list with an in-memory list of sensors, adding each sensor at most once
 * and rebinding recycled row views through a holder. Each add or clear notifies the list view so
 * it redraws.
 */
package com.lorvidex.micoach.sensor.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.ArrayList;
import java.util.List;

public class SensorAdapter extends BaseAdapter {

    private Context context;
    private List<Sensor> list;

    public SensorAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<Sensor>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Sensor getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the sensor's hash code widened to long.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ViewHolder tag;
        // New rows are inflated and given a holder for their two text views; recycled rows reuse
        // the holder stored in their tag.
        if (result == null) {
            result = (((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.sensor_search_list_item, parent, false));
            tag = new ViewHolder((TextView) result.findViewById(R.id.device_name),
                    (TextView) result.findViewById(R.id.device_details));
            result.setTag(tag);
        } else {
            tag = (ViewHolder) result.getTag();
        }
        Sensor item = getItem(position);
        // Without a serial number the row shows the name and the address; with one it shows only
        // the serial. Visibility is set in both branches because a recycled row may still carry
        // the other state.
        if (item.getSerialNumber() == null || item.getSerialNumber().isEmpty()) {
            tag.deviceName.setText(item.getName());
            tag.deviceDetails.setText(item.getAddress());
            tag.deviceDetails.setVisibility(View.VISIBLE);
        } else {
            tag.deviceName.setText(item.getSerialNumber());
            tag.deviceDetails.setVisibility(View.GONE);
        }
        return result;
    }

    public void addUniuqe(Sensor sensor) {
        // Duplicates are judged by Sensor.equals through contains; the list view is notified even
        // when nothing was added.
        if (!list.contains(sensor)) {
            list.add(sensor);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {

        private TextView deviceName;
        private TextView deviceDetails;

        public ViewHolder(TextView deviceName, TextView deviceDetails) {
            super();
            this.deviceName = deviceName;
            this.deviceDetails = deviceDetails;
        }
    }
}
