/*
 * Binds each Message2 row and nests a child list inside it. childrencount chooses the layout. Zero
 * shows the title, a short date, the content and a detail link; any other value hides those and
 * shows only the title bar. Both branches set the image height and a news1 click listener. Every
 * row gets a ChildAdapter over its children, and all clicks lead to WebActivity through the stored
 * MessageActivity.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.commons.util.DensityUtil;
import com.zalmevex.commons.util.ListViewUtil;
import com.zalmevex.cdzy.model.message.model.Message2;
import com.zalmevex.cqjd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

class MessageAdapter extends QuickAdapter {

    /**
     * Package-private so that the click listeners and ChildAdapter can start activities from it.
     */
    final MessageActivity activity;

    MessageAdapter(MessageActivity activity,Context context, int resLayout, List data) {
        super(context, resLayout, data);
        this.activity = activity;
    }

    protected void bindNews(BaseAdapterHelper holder, Message2 newsInfo) {
        holder.setText(R.id.news_title1, newsInfo.getTitle());
        holder.setText(R.id.datetime, newsInfo.getPosttime());
        SimpleDraweeView newsImage = holder.getView(R.id.news_image1);
        newsImage.setImageURI(Uri.parse(newsInfo.getImg()));
        // Both branches set all five visibilities, so a recycled row from the other branch is
        // fully reset.
        if(newsInfo.getChildrencount()==0) {
            //无子通知：显示标题、日期与内容
            holder.setVisible(R.id.title,true);
            holder.setVisible(R.id.date,true);
            holder.setVisible(R.id.message,true);
            holder.setVisible(R.id.see_message,true);
            holder.setVisible(R.id.linear_title,false);
            // The height is set in both branches, and requestLayout applies the changed
            // LayoutParams.
            newsImage.getLayoutParams().height = DensityUtil.dip2px(activity.getContext(), 150);
            newsImage.requestLayout();
            // posttime must match yyyy-MM-dd HH:mm:ss. If parsing fails, the calendar keeps the
            // current time, so today's month and day are shown.
            SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            try{
                calendar.setTime(mDateFormat.parse(newsInfo.getPosttime()));
            }catch (ParseException e){
                e.printStackTrace();
            }
            holder.setText(R.id.title,newsInfo.getTitle());
            //注，月份是从0开始的
            holder.setText(R.id.date, (calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日");
            holder.setText(R.id.message,newsInfo.getContent());
            // see_message here and news1 on the next line both open the same message URL in
            // WebActivity.
            holder.setOnClickListener(R.id.see_message, new MessageItemClickListener(this, newsInfo));
            holder.setOnClickListener(R.id.news1, new MessageMoreClickListener(this, newsInfo));
        }else{
            //有子通知：只显示标题栏
            holder.setVisible(R.id.title,false);
            holder.setVisible(R.id.date,false);
            holder.setVisible(R.id.message,false);
            holder.setVisible(R.id.see_message,false);
            holder.setVisible(R.id.linear_title,true);
            newsImage.getLayoutParams().height = DensityUtil.dip2px(activity.getContext(), 150);
            newsImage.requestLayout();
            // In this branch news1 is the only row click target, and it opens the message URL.
            holder.setOnClickListener(R.id.news1, new MessageLinkClickListener(this, newsInfo));
        }
        ListView children = holder.getView(R.id.listView);
        // The child list is bound from getChildren() in both branches, whatever childrencount
        // says.
        children.setAdapter(new ChildAdapter(this, activity.getContext(), R.layout.message_child_item, newsInfo.getChildren()));
        // Called after setAdapter so the height is computed from the new child rows.
        ListViewUtil.setListViewHeightBasedOnChildren(children);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object item) {
        bindNews(helper, ((Message2) item));
    }
}
