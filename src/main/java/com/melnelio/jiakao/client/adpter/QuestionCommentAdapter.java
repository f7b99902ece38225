/*
 * Feeds a comment ListView, mixing banner-ad rows in among comments, and shows a single
 * placeholder row when comments are to be shown but none exist. getCount and getItem follow one
 * layout rule keyed on mAdInterval: each row whose position is a multiple of it is an ad, and the
 * rows between map to consecutive comments. getView picks the empty, ad or comment layout and
 * reuses a recycled view only for comment rows. setCommentView fills a comment row from the
 * Comment that getItem returns.
 */
package com.melnelio.jiakao.client.adpter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.entity.Comment;
import com.melnelio.jiakao.client.widget.QuestionView;
import com.melnelio.util.ad.txad.AdManager;

import java.util.ArrayList;
import java.util.List;

public class QuestionCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Comment> mComments;
    private boolean mShowComments = false;
    private List<QuestionView.OnAnswerSelectedListener> mListeners = new ArrayList<>();

    public QuestionCommentAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference, so items the caller adds later appear once
     * notifyDataSetChanged is called.
     */
    public void setComment(List<Comment> comments) {
        mComments = comments;
    }

    public void setShowComments(boolean bShow) {
        mShowComments = bShow;
    }

    @Override
    public int getCount() {
        int count;
        // With no comments the list shows one placeholder row only after setShowComments(true),
        // otherwise nothing.
        if (mComments.size() == 0) {
            count = mShowComments ? 1 : 0;
        } else {
            int commentCount = mComments.size();
            // adCount is the ceiling of commentCount / 7, one ad per block of seven comments: 7
            // comments give 1 ad and 8 rows, 8 comments give 2 ads and 10 rows.
            int adCount = (commentCount + mAdInterval - 2) / (mAdInterval - 1);
            count = commentCount + adCount;
        }

        return count;
    }

    /**
     * Rows 0, 8, 16 and so on are ads, which leaves seven comment rows in each block of eight.
     */
    private static final int mAdInterval = 8;

    @Override
    public Object getItem(int position) {
        Object item;
        if (position % mAdInterval == 0) {
            item = null;
        } else {
            // Subtracts the ads at or before this row: position 9 has prevAdCount 2 and maps to
            // comment index 7, and position 1 maps to index 0.
            int prevAdCount = position / mAdInterval + 1;
            if (position - prevAdCount >= mComments.size()) {
                System.out.print(position +"yiogng" +mComments.size());
            }
            item = mComments.get(position - prevAdCount);
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (mComments.size() == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_empty, parent, false);
        } else if (convertView == null || convertView.getId() != R.id.comment_item || position % mAdInterval == 0) {
            if(position % mAdInterval == 0){
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_ad, parent, false);
                // mContext has to be an Activity here, because it is cast to one for the banner
                // call.
                AdManager.ShowBannerAd((Activity)mContext,(ViewGroup) view);
            }else {
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, parent, false);
                setCommentView(view, position);
            }
        } else {
            view = convertView;
            setCommentView(view, position);

        }

        return view;
    }



    private void setCommentView(View view, int postion) {

        SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView jinghua = (ImageView) view.findViewById(R.id.jinghua);
        ImageView likeIco = (ImageView) view.findViewById(R.id.like_iv);
        TextView likeCount = (TextView) view.findViewById(R.id.like_count);
        TextView content = (TextView) view.findViewById(R.id.content);
        Comment comment = (Comment) getItem(postion);
        if(comment==null){
            System.out.print(0);
        }
        // With no account or avatar the image is cleared, so a recycled row never keeps the
        // previous comment's picture; the name is likewise set to empty below.
        if (comment.getAccount() != null && comment.getAccount().getAvatar() != null) {
            avatar.setImageURI(Uri.parse(comment.getAccount().getAvatar()));
        } else {
            avatar.setImageURI((Uri) null);
        }

        if (comment.getJinhua()) {
            jinghua.setVisibility(View.VISIBLE);
        } else {
            jinghua.setVisibility(View.GONE);
        }

        likeCount.setText(comment.getLikeCount() + "");
        content.setText(comment.getContent());
        if (comment.getAccount() != null) {
            name.setText(comment.getAccount().getName());
        } else {
            name.setText("");
        }


    }


}
