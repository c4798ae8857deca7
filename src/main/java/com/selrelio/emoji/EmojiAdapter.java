/*
 * Supplies one page of an emoji grid by showing a fixed number of cells taken from a window of the
 * shared map that EmojiManager builds. The map's entries are copied once into two parallel lists,
 * and each cell position is shifted by the page offset to index them, so the cell count stays
 * fixed even on a last page that is only partly filled.
 */
package com.selrelio.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrelio.gifface.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Map<String, String> emojis;
    /**
     * Parallel to keys: entry i of each list comes from the same map entry, in the map's iteration
     * order.
     */
    private List<String> iconNames = new ArrayList<String>();
    private List<String> keys = new ArrayList<String>();
    private int cellCount;
    private int pageIndex;

    public EmojiAdapter(Context context, int pageIndex, int cellCount) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cellCount = cellCount;
        this.pageIndex = pageIndex;
        emojis = EmojiManager.getInstance().getEmojis();
        loadEmojis();
    }

    static class ViewHolder {
        public ViewHolder(ImageView icon) {
            this.icon = icon;
        }

        public ImageView icon;
    }

    private void loadEmojis() {
        for (Map.Entry<String, String> entry : emojis.entrySet()) {
            iconNames.add(entry.getValue());
            keys.add(entry.getKey());
        }
    }

    @Override
    public int getCount() {
        return cellCount;
    }

    @Override
    public Object getItem(int position) {
        // Page offset plus cell: with 21 cells per page, page 2, cell 5 reads entry 47, and a cell
        // past the map's end holds no item.
        int index = cellCount * pageIndex + position;
        if (index < emojis.size()) {
            return keys.get(index);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.emoji_cell, null);
            // The inflated layout's root must be the ImageView itself, since the view is cast to
            // it.
            viewHolder = new ViewHolder((ImageView) view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        int index = cellCount * pageIndex + position;

        if (index < emojis.size()) {
            // Looks up at run time the drawable named by the prefix plus the icon name;
            // getIdentifier yields 0 when no such drawable exists.
            int resid = context.getResources().getIdentifier("f_static_" + iconNames.get(index), "drawable", context.getPackageName());
            viewHolder.icon.setImageResource(resid);
            // Stores the emoji key on the icon under the icon's own view id, so code holding the
            // icon can read the key back with getTag(getId()).
            viewHolder.icon.setTag(viewHolder.icon.getId(), keys.get(index));
        } else {
            viewHolder.icon.setBackgroundResource(android.R.color.transparent);
        }

        return view;
    }

}
