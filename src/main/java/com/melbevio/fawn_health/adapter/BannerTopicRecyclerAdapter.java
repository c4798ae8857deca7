/*
 * Supplies topic cards for a list that looks endless when there are two or more topics. The
 * adapter reports a huge virtual item count and maps each virtual position back onto the backing
 * list with a modulo, so rows repeat the topics in order. It gives the layout, holder and binding
 * for each row, loading the topic image and cover with Glide. Tapping a card opens
 * TopicDetailActivity for that topic.
 */
package com.melbevio.fawn_health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.demo.nestedscroll_demo.adapter.ClickableAdapter;
import com.demo.nestedscroll_demo.util.ListUtils;
import com.melbevio.fawn_health.R;
import com.melbevio.fawn_health.activity.TopicDetailActivity;
import com.melbevio.fawn_health.model.TopicModel;

import java.util.List;

public class BannerTopicRecyclerAdapter extends ClickableAdapter<BannerTopicRecyclerAdapter.ViewHolder> {

    private final List<TopicModel> data;

    public BannerTopicRecyclerAdapter(Context context, List<TopicModel> data) {
        super(context);
        this.data = data;
    }

    /**
     * The true number of topics, as opposed to the virtual count the list is given.
     */
    public int getItemCountReal() {
        return ListUtils.size(data);
    }

    @Override
    public int getItemCount() {
        int count = getItemCountReal();
        // Two or more topics report Integer.MAX_VALUE rows so scrolling never reaches an end. One
        // topic reports 1 and zero reports 0, so a lone card does not repeat.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public TopicModel getItem(int position) {
        // Wraps a virtual position onto the list: with 3 topics, position 7 gives 7 % 3 = 1, the
        // second topic.
        return data.get(position % getItemCountReal());
    }

    @Override
    public ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void setView(ViewHolder holder, int position) {
            TopicModel item = getItem(position % getItemCountReal());

            // The card and its button both open the detail screen, passing the wrapped topic's id
            // under "topic_id".
            holder.itemView.setOnClickListener(v -> {
                Intent i = new Intent(context, TopicDetailActivity.class);
                i.putExtra("topic_id", data.get(position % getItemCountReal()).getTopicId());
                context.startActivity(i);
            });
            holder.btn_topic_in.setOnClickListener(v -> {
                Intent i = new Intent(context, TopicDetailActivity.class);
                i.putExtra("topic_id", data.get(position % getItemCountReal()).getTopicId());
                context.startActivity(i);
            });
            holder.tv_topic_content.setText(item.getTopicContent());
            Glide.with(context).load(item.getTopicImg()).into(holder.iv_topic_img);
            Glide.with(context).load(item.getCoverUrl()).into(holder.iv_avatar);

    }
    @Override
    public int getViewResourceId(int viewType) {
        return R.layout.item_topic;
    }

    class ViewHolder extends ClickableAdapter.ClickableViewHolder
    {
        Button btn_topic_in;
        TextView tv_topic_content;
        ImageView iv_topic_img, iv_avatar;

        ViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once, when the holder is built, and kept for every later
            // bind.
            btn_topic_in = (Button) itemView.findViewById(R.id.btn_topic_in);
            tv_topic_content = (TextView) itemView.findViewById(R.id.tv_topic_content);
            iv_topic_img = (ImageView) itemView.findViewById(R.id.iv_topic_img);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);

        }
    }
}
