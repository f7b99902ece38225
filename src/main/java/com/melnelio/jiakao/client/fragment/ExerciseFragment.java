/*
 * Shows one exam question as the header of a ListView whose rows are that question's comments,
 * loaded from the network in stages. A wrong answer requests jinghua comments; if they leave fewer
 * than three rows, normal comments are fetched from cursor 0, and later pages load when the list
 * is scrolled to its bottom. Replies arrive as Messages on mHandler, told apart by their what
 * code, and are ignored when they carry another question's id. The reply button posts a comment
 * directly, logs a guest in first when the account is not yet on the server, or opens
 * LoginActivity when no one is logged in.
 */
package com.melnelio.jiakao.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.melnelio.app.account.AccountManager;
import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.activity.LoginActivity;
import com.melnelio.jiakao.client.adpter.QuestionCommentAdapter;
import com.melnelio.jiakao.client.entity.Comment;
import com.melnelio.jiakao.client.entity.CommentContainer;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;
import com.melnelio.jiakao.client.net.CommentManager;
import com.melnelio.jiakao.client.widget.QuestionView;
import com.melnelio.jiakao.client.widget.ReplyDialog;
import com.melnelio.util.ToastManage;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 显示练习答题的Fragment
 */
public class ExerciseFragment extends Fragment implements QuestionView.OnAnswerSelectedListener {
    public final static String TAG = "exercise_fragment";
    private ListView containerLv = null; //用来显示评论,每一行是一个条目，条目可能是问题的条目，点赞的条目
    private QuestionView mQuestionView = null;//通过这个控件展示问题
    private ExaminationQuestion mQuestion = null; //一个问题实体，里面包含问题的Id
    /**
     * The adapter is given this same list object, so adding to it or clearing it here changes what
     * the adapter shows.
     */
    private List<Comment> mComments = new LinkedList<>(); //评论集合

    private QuestionCommentAdapter mAdapter;
    /**
     * Cursor for the next page of normal comments, taken from the last page loaded; 0 means the
     * first page.
     */
    private long mNormalCommentCursor = 0;
    /**
     * Cursor of the page request in flight, or -1 when none is; while it equals
     * mNormalCommentCursor, a second request for that page is blocked.
     */
    private long mNormalCommentIsLoadingCursor = -1;

    private Button mReplyBt;

    //当正处于评论时候需要登录了，那么记录下当前选择的评论，记录下问题的Id
    private String mReplyComment;
    /**
     * Together with mReplyComment, keeps a comment typed while the account was not yet on the
     * server, so it can be sent once the guest login succeeds (message 3).
     */
    private long mReplyQuestionId = 0;

    private Set<QuestionView.OnAnswerSelectedListener> mListeners = new HashSet<>();

    /**
     * Listeners are attached to the question view only when the view is created, so they must be
     * added before onCreateView.
     */
    public void addListenr( QuestionView.OnAnswerSelectedListener listener){
        mListeners.add(listener);
    }

    /**
     * The adapter and handler are created here, before onCreateView uses them; comments start
     * hidden so no placeholder row shows.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        mAdapter = new QuestionCommentAdapter(getContext());
        mAdapter.setComment(mComments);
        mAdapter.setShowComments(false);
        initHandler();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise, container, false);
        listviewInit(view);
        replyInit(view);
        return view;

    }

    private void listviewInit(View view) {
        containerLv = (ListView) view.findViewById(R.id.container);
        containerLv.setAdapter(mAdapter);

        mQuestionView = (QuestionView) LayoutInflater.from(getContext()).inflate(R.layout.list_item_question, null, false);

        //设置几个监听器（我自己，和通过add传递过来的）
        for(QuestionView.OnAnswerSelectedListener listener:mListeners){
            mQuestionView.addListener(listener);
        }
        // The fragment listens as well, so a wrong answer starts the comment load in
        // onAnswerNotRight.
        mQuestionView.addListener(this);

        // Applies a question that was set before the view existed.
        if (mQuestion != null) {
            mQuestionView.setQuestion(mQuestion);
        }
        containerLv.addHeaderView(mQuestionView);

        containerLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        isListViewReachBottomEdge(view);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void isListViewReachBottomEdge(final AbsListView listView) {
        boolean result = false;
        // getCount includes the question header; the list is at its end only when the last row is
        // visible and its bottom lies within the list's height.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            // Child views are indexed from the first visible row, so the difference of the two
            // positions picks the last visible child.
            View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= bottomChildView.getBottom()) {
                result = true;
            } else {
                result = false;
            }
        }
        if (result) {
            // Records this cursor as loading before the request; the marker returns to -1 when the
            // page arrives as message 8.
            if(this.mNormalCommentCursor != this.mNormalCommentIsLoadingCursor){//防止重复加载评论
                this.mNormalCommentIsLoadingCursor = this.mNormalCommentCursor;
                CommentManager.getNoramlCommentFromNet(this.mQuestion.getQuestionId(),mHandler,this.mNormalCommentCursor);
            }
        }
    }

    private void replyInit(View view) {

        mReplyBt = (Button) view.findViewById(R.id.comment_input);

        mReplyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean bLogined = AccountManager.getManager().isLogined();
                // Read when the reply button is pressed, not when the dialog's commit button is
                // pressed.
                final boolean bInited = AccountManager.getManager().isInited();
                if (bLogined) {
                    mReplyBt.clearFocus();
                    final ReplyDialog replyDialog = new ReplyDialog(getContext());
                    replyDialog.setHintText("评论").
                            setOnBtnCommitClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    replyDialog.dismiss();

                                    Log.d(TAG, replyDialog.getContent());

                                    if (bInited) {
                                        //服务器上有这个账号发布评论
                                        CommentManager.sendComment(mQuestion.getQuestionId(), replyDialog.getContent(), mHandler);
                                    } else {
                                        //服务器上没有这个账号，先尝试自动原位登录
                                        final AccountManager accountManager = AccountManager.getManager();
                                        mReplyComment = replyDialog.getContent();
                                        mReplyQuestionId = mQuestion.getQuestionId();
                                        // The login outcome arrives on mHandler as message 3 or 4,
                                        // and message 3 sends the saved comment.
                                        accountManager.login(getContext(),mHandler);
                                    }




                                }
                            }).show();

                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    // After logging in, the user has to press the reply button again;
                    // onActivityResult here only passes the result to the superclass.
                    ExerciseFragment.this.startActivityForResult(intent, 3);
                }


            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    Handler mHandler;

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message codes: 6 jinghua comments, 8 a page of normal comments, 7 a failed load,
                // 10 and 11 the outcome of posting, 3 and 4 the outcome of guest login.
                switch (msg.what) {

                    case 7:
                        ToastManage.showShort(getContext(), "加载评论失败");
                        // Retries from cursor 0 and leaves the loading marker as it was.
                        CommentManager.getNoramlCommentFromNet(mQuestion.getQuestionId(), mHandler, 0);
                        break;

                    case 8: {
                        long question_id = msg.getData().getLong("questionId");
                        CommentContainer commentContainer = (CommentContainer) msg.getData().getSerializable("comments");
                        // A reply for a question that has since been replaced is ignored, so its
                        // comments never mix into the new list.
                        if (mQuestion.getQuestionId() == question_id) {
                            mComments.addAll(commentContainer.getComments());
                            mAdapter.setShowComments(true);
                            mAdapter.notifyDataSetChanged();
                            mNormalCommentCursor = commentContainer.getCurosor();
                            mNormalCommentIsLoadingCursor = -1;
                        }
                    }
                    break;
                    case 10:
                        ToastManage.showShort(getContext(), "评论成功，稍后将会展示");
                        break;
                    case 11:
                        ToastManage.showShort(getContext(), "发表评论失败，请稍后重试");
                        break;
                    //当通过请求精华获得数据并返回
                    case 6: {
                        long question_id = msg.getData().getLong("questionId");
                        CommentContainer commentContainer = (CommentContainer) msg.getData().getSerializable("comments");
                        if (mQuestion.getQuestionId() == question_id) {

                            mComments.addAll(commentContainer.getComments());
                            mAdapter.setShowComments(true);
                            mAdapter.notifyDataSetChanged();

                            // With no jinghua comments the count is 1 (the placeholder row) and
                            // with one it is 2 (ad row plus comment), so both fetch the first
                            // normal page; two comments make 3 rows and stop here.
                            if (mAdapter.getCount() < 3) {
                                CommentManager.getNoramlCommentFromNet(mQuestion.getQuestionId(), mHandler, 0);
                            }
                        }

                    }
                    break;

                    case 4:
                        ToastManage.showShort(getContext(),"游客登录失败");
                        break;
                    case 3:
                        ToastManage.showShort(getContext(),"游客登录成功");
                        CommentManager.sendComment(mReplyQuestionId, mReplyComment, mHandler);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Switching questions empties the comment list and resets both cursors, so the next load
     * starts at cursor 0 and an old in-flight marker no longer blocks it. The views are updated
     * only once onAttach has created the adapter.
     */
    public void setQuestion(ExaminationQuestion question) {
        if (mAdapter != null) {
            mQuestionView.setQuestion(question);
            mComments.clear();
            mAdapter.setShowComments(false);
            mAdapter.notifyDataSetChanged();

        }
        mQuestion = question;
        this.mNormalCommentCursor = 0;
        this.mNormalCommentIsLoadingCursor = -1;

    }

    @Override
    public void onAnswerRight(ExaminationQuestion currentQuestion, int currentAnswer) {
    }

    /**
     * The jinghua reply arrives as message 6, which may go on to load normal comments.
     */
    @Override
    public void onAnswerNotRight(ExaminationQuestion currentQuestion, int currentAnswer) {
        //答错了那么就加载评论
        CommentManager.getJinghuaCommentFromNet(currentQuestion.getQuestionId(), mHandler);
    }
}
